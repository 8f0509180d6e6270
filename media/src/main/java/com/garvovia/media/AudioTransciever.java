/*
 * Relays RTP audio between two sockets: a caller-side socket handed in by the creator and a
 * target-side socket that this class binds itself. The constructor binds the target socket and
 * creates an AudioReceiver on it. generateSdp advertises that socket's port and starts its RTCP
 * receiver. initialize parses the target's SDP answer and points the outgoing RTP and RTCP packets
 * at it. start registers this object as the receiver's packet listener. From then on,
 * packetReceived copies each payload into the opposite side's pre-built sender packet, and stop
 * closes the target socket.
 */
package com.garvovia.media;

import com.garvovia.utilities.ApplicationLogger;
import com.sun.mc.softphone.media.AudioReceiver;
import com.sun.voip.MediaInfo;
import com.sun.voip.RtcpSenderPacket;
import com.sun.voip.RtpSenderPacket;
import com.sun.voip.RtpSocket;
import com.sun.voip.SdpInfo;
import com.sun.voip.SdpManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.text.ParseException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * AudioTransciever receives packets at one RtpSocket and sends them on the other
 * <br>targetRtpSocket <-> callerRtpSocket
 * <br>1)create AudioTransciever at cti end and begin its listening on two interfaces for incomming RTP packets
 * <br>--myrtpListenPort with targetRtpSocket
 * <br>--clientRtpListenPort with callerRtpSocket
 * <br>2)send generateSdp to a target (generated string and myrtpListenPort)
 * <br>3)initialize() received SDP answer from target listening on target rtp & rtcp interface
 * <br>4)start/stop transciver
 */
public class AudioTransciever implements IPacketListener {

    private Logger log = ApplicationLogger.getLogger();
    private String localAddress;
    private int localAudioPort;

    //UAS communication socket
    private RtpSocket targetRtpSocket;
    //UAC communication socket
    private RtpSocket callerRtpSocket;

    //audioReceiver which runs on UAS socket
    private AudioReceiver audioReceiver;
    
    //audio negotioating properties
    private MediaInfo mediaInfo;
    private SdpManager sdpManager;

    private int lastAudioPort = 0;

    //UAS communication fields
    private int targetSideSynchronizationSource;
    private RtpSenderPacket targetRtpSenderPacket;
    private byte[] targetRtpSenderData;
    private SocketAddress targetRemoteIsa;
    private RtcpSenderPacket targetRtcpSenderPacket;

    //UAC communication fields
    private int callerSideSynchronizationSource;
    private RtpSenderPacket callerRtpSenderPacket;
    private byte[] callerRtpSenderData;
    private SocketAddress callerRemoteIsa;
    private RtcpSenderPacket callerRtcpSenderPacket;
    
    private SdpInfo remoteSdpInfo;
    private boolean started;

    /**
     * Transciever listens on targetRtpSocket and forwards packets between it and callerRtpSocket
     */
    public AudioTransciever(String address, int port, MediaInfo mediaInfo,RtpSocket callerRtpSocket,RtpSenderPacket callerRtpSenderPacket) throws IOException {
        this.localAddress = address;
        this.localAudioPort = port;
        this.mediaInfo = mediaInfo;
        this.callerRtpSocket = callerRtpSocket;
        this.callerRtpSenderPacket=callerRtpSenderPacket;
        // The caller's outgoing byte array is held here so that packetReceived can write forwarded
        // payloads into it without asking the packet for it each time.
        this.callerRtpSenderData=callerRtpSenderPacket.getData();

        Vector<MediaInfo> supportedMedia = new Vector<MediaInfo>();
        supportedMedia.add(mediaInfo);
        // The manager gets a list holding only this one MediaInfo, so generated offers describe
        // just that medium.
        sdpManager = new SdpManager(supportedMedia);

        if (localAudioPort == 0) {
            localAudioPort = lastAudioPort;
        }

        log.info("audioPort is " + localAudioPort);

        try {
            // Binding to the wildcard address receives on every local interface. The address
            // written into the SDP comes from localAddress instead (see generateSdp).
            InetAddress addr = InetAddress.getByName("0.0.0.0");
            //targetRtpSocket responsible for listening on TARGET-side (UAS)
            targetRtpSocket = new RtpSocket(addr, localAudioPort);
            log.info("rtp socket listens on " + targetRtpSocket.getInetSocketAddress());

            // Stores the port the bound socket reports, which can differ from the requested
            // localAudioPort.
            lastAudioPort = targetRtpSocket.getInetSocketAddress().getPort();

            //we create audio receiver runn on targetRtpSocket for incomming data
            if (audioReceiver != null) {
                audioReceiver.done();
            }
            audioReceiver = new AudioReceiver(targetRtpSocket, null,null);
            log.info("new audioReceiver... " + audioReceiver);
        } catch (SocketException e) {
            throw new IOException(e.getMessage());
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        }


        //**TARGET SIDE PROPERTIES INITIALIZATION
        targetRtpSenderPacket = new RtpSenderPacket(
                mediaInfo.getEncoding(),
                mediaInfo.getSampleRate(),
                mediaInfo.getChannels());

        targetRtpSenderPacket.setRtpPayload(mediaInfo.getPayload());
        targetRtpSenderPacket.setMark();

        targetRtpSenderData = targetRtpSenderPacket.getData();

        targetSideSynchronizationSource = targetRtpSenderPacket.getSynchronizationSource();
        callerSideSynchronizationSource = callerRtpSenderPacket.getSynchronizationSource();
    }
    

    /**
     * Only one answer is parsed while remoteSdpInfo is set; start() clears that field, after which
     * a later call parses again. Must run before start(), which passes remoteSdpInfo to the
     * receiver.
     */
    public void initialize(String remoteSdpData) {
        if (remoteSdpInfo != null) {
            return;
        }
        try {
            remoteSdpInfo = SdpManager.parseSdp(remoteSdpData);
        } catch (ParseException e) {
            // Nothing is set up, so a later initialize() can still take a valid answer.
            e.printStackTrace();
            return;
        }

        //**TARGET SIDE PROPERTIES SECOND PART INITIALIZATION
        targetRemoteIsa = new InetSocketAddress(remoteSdpInfo.getRemoteHost(), remoteSdpInfo.getRemotePort());
        log.info("target ISA " + targetRemoteIsa);

        targetRtpSenderPacket.setSocketAddress(targetRemoteIsa);
        log.info("Sending to " + targetRemoteIsa);

        // RTCP reports use the same synchronization source as the target RTP stream.
        targetRtcpSenderPacket = new RtcpSenderPacket(targetRtpSenderPacket.getSynchronizationSource());
        // RTCP goes to the RTP port plus one; for example, an answer giving port 4000 sends RTCP
        // to 4001.
        InetSocketAddress isa = new InetSocketAddress(remoteSdpInfo.getRemoteHost(), remoteSdpInfo.getRemotePort() + 1);
        targetRtcpSenderPacket.setSocketAddress(isa);
    }

    /**
     * Requires initialize to have succeeded first, since the receiver is set up from
     * remoteSdpInfo. Packets reach packetReceived only after addPacketListener.
     */
    public void start() {
        audioReceiver.initialize(mediaInfo, remoteSdpInfo);
        audioReceiver.addPacketListener(this);
        started = true;
        remoteSdpInfo = null;
        log.info("Audio transciever started");
    }

    /**
     * Listener removal and done() happen only after start(); the socket is closed either way. The
     * loop polls every 100 ms until the socket reports closed. Afterwards targetRtpSocket is null,
     * so generateSdp must be called before stop.
     */
    public void stop() {
        if (started) {
            started = false;
            audioReceiver.removePacketListener(this);
            audioReceiver.done();
        }

        if (targetRtpSocket != null) {
            targetRtpSocket.close();
            if (!targetRtpSocket.isClosed()) {
                log.debug("Waiting for Rtp socket to close");

                while (!targetRtpSocket.isClosed()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        }
                }
                log.info("Rtp socket closed");
            }
            targetRtpSocket = null;
        }
    }
    
    @Override
    public void packetReceived(byte[] rtpPacketData, RtpSocket sourceSocket) {
        
        // The RTP fixed header is 12 bytes. Anything shorter has no payload to copy and would make
        // the copy length negative.
        if (rtpPacketData == null || rtpPacketData.length < 12) {
            log.debug("Ignoring RTP packet without a complete header");
            return;
        }

        // Direction follows the delivering socket: caller packets go to the target and target
        // packets go to the caller. Packets from any other socket are dropped.
        if (sourceSocket.equals(callerRtpSocket)) {
            // This check keeps the copy inside the outgoing buffer. For example, a 172-byte packet
            // (12-byte header plus 160 bytes of payload) fits a 172-byte buffer, but a 180-byte
            // packet is dropped.
            if (rtpPacketData.length > targetRtpSenderData.length) {
                log.debug("Ignoring RTP packet larger than the sender buffer: " + rtpPacketData.length);
                return;
            }
            //copy the payload behind the 12-byte RTP header into the outgoing packet
            System.arraycopy(rtpPacketData, 12, targetRtpSenderData, 12, rtpPacketData.length - 12);
            // Bytes 0–11 of the outgoing buffer keep the sender packet's own header, so only the
            // payload of the incoming packet is passed on, not its header.
            targetRtpSenderPacket.setBuffer(targetRtpSenderData);
            // Setting the length to the incoming size makes the outgoing packet carry exactly as
            // many payload bytes as arrived.
            targetRtpSenderPacket.setLength(rtpPacketData.length);

            sendPacket(targetRtpSocket, targetRtpSenderPacket);
        }
        else if (sourceSocket.equals(targetRtpSocket)) {
            // The same buffer-size rule applies to packets going the other way, this time checked
            // against the caller-side buffer.
            if (rtpPacketData.length > callerRtpSenderData.length) {
                log.debug("Ignoring RTP packet larger than the sender buffer: " + rtpPacketData.length);
                return;
            }
            //copy the payload behind the 12-byte RTP header into the outgoing packet
            System.arraycopy(rtpPacketData, 12, callerRtpSenderData, 12, rtpPacketData.length - 12);
            callerRtpSenderPacket.setBuffer(callerRtpSenderData);
            callerRtpSenderPacket.setLength(rtpPacketData.length);

            sendPacket(callerRtpSocket, callerRtpSenderPacket);
        }        
    }
    
    /**
     * The advertised address combines the configured localAddress with the port actually bound by
     * the datagram socket. Producing the offer also starts the RTCP receiver on the target socket.
     */
    public synchronized String generateSdp(String callee) throws IOException {
        InetSocketAddress isa = new InetSocketAddress(localAddress, targetRtpSocket.getDatagramSocket().getLocalPort());
        log.info("generateSdp:  Our isa " + isa + " callee " + callee);                
        
        
        String ourSdp = sdpManager.generateSdp(callee, isa);
        log.debug("generateSdp:  Our sdp:  " + ourSdp);
        
        targetRtpSocket.startRtcpReceiver();

        return ourSdp;
    }
    

    /**
     * After a successful send, the sent length is passed to updateRtpHeader before the sender
     * packet is reused for the next forwarded payload. On an IOException with a non-null packet,
     * it logs the error and returns false without that update.
     */
    private boolean sendPacket(RtpSocket rtpSocket, RtpSenderPacket rtpPacket) {

        try {
            rtpSocket.send(rtpPacket);
        } catch (IOException e) {
            if (rtpPacket != null) {
                log.error("Unable to send data! ", e);
                return false;
            }
        }
        rtpPacket.updateRtpHeader(rtpPacket.getLength());
        return true;
    }
}
