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
 * Class providing transciever functionality. It connets receiver with two rtp sockets. 
 * One of them is caller RTP socket, another one is target RTP socket.
 *
 */
public class AudioTransciever implements IPacketListener {
	
	/**
	 * The logger is chosen once per instance, so its name follows the service class on the stack
	 * when the transceiver is built.
	 */
	private Logger log = ApplicationLogger.getLogger();
	
	private String localAddress;
	private int localAudioPort;
	private RtpSocket targetRtpSocket;
	private RtpSocket callerRtpSocket;
	private AudioReceiver audioReceiver;
	private MediaInfo mediaInfo;
	
	private SdpManager sdpManager;
	private int lastAudioPort = 0;
	
	private int targetSideSynchronizationSource;
	private RtpSenderPacket targetRtpSenderPacket;
	private byte[] targetRtpSenderData;
	private SocketAddress targetRemoteIsa;
	private RtcpSenderPacket targetRtcpSenderPacket;
	
	private int callerSideSynchronizationSource;
	private RtpSenderPacket callerRtpSenderPacket;
	private byte[] callerRtpSenderData;
	private SocketAddress callerRemoteIsa;
	private RtcpSenderPacket callerRtcpSenderPacket;
	
	private SdpInfo remoteSdpInfo;

	private boolean started;

	/**
	 * Creates the target RTP socket and an instance of audio receiver
	 * bound to it that is used to read and wrire data
	 * 
	 * @param address - local host address used in generated SDP
	 * @param port - local port of the target RTP socket
	 * @param mediaInfo - media used for sending and SDP generation
	 * @param callerRtpSocket - RTP socket of the caller side
	 * @param callerRtpSenderPacket - packet used to send data to the caller side
	 * @throws IOException
	 */
	public AudioTransciever(String address, int port, MediaInfo mediaInfo, 
							RtpSocket callerRtpSocket, RtpSenderPacket callerRtpSenderPacket) throws IOException {
		localAddress = address;
		localAudioPort = port;
		this.mediaInfo = mediaInfo;
		this.callerRtpSocket = callerRtpSocket;
		this.callerRtpSenderPacket = callerRtpSenderPacket;
		callerRtpSenderData = callerRtpSenderPacket.getData();
		
		Vector<MediaInfo> supportedMedia = new Vector<MediaInfo>();
		supportedMedia.add(mediaInfo);
		sdpManager = new SdpManager(supportedMedia);
		
		if (localAudioPort == 0) {
			localAudioPort = lastAudioPort;
		}
		log.debug("audioPort is " + localAudioPort);
		
		try {
			// Binds on the wildcard address so packets arrive on any local interface; localAddress
			// only goes into the generated SDP.
			InetAddress addr = InetAddress.getByName("0.0.0.0");
			targetRtpSocket = new RtpSocket(addr, localAudioPort);
			log.info("rtp socket listens on " + targetRtpSocket.getInetSocketAddress());
			// Records the port the socket actually bound to.
			lastAudioPort = targetRtpSocket.getInetSocketAddress().getPort();
			if (audioReceiver != null) {
				audioReceiver.done();
			}
			audioReceiver = new AudioReceiver(targetRtpSocket, null, null);
			log.info("new audioReceiver... " + audioReceiver);
		} catch (SocketException e) {
			throw new IOException(e.getMessage());
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		}

		targetRtpSenderPacket = new RtpSenderPacket(mediaInfo.getEncoding(), mediaInfo.getSampleRate(), 
				mediaInfo.getChannels());
		targetRtpSenderPacket.setRtpPayload(mediaInfo.getPayload());
		targetRtpSenderPacket.setMark();
		targetRtpSenderData = targetRtpSenderPacket.getData();
		targetSideSynchronizationSource = targetRtpSenderPacket.getSynchronizationSource();
		callerSideSynchronizationSource = callerRtpSenderPacket.getSynchronizationSource();
	}

	public void initialize(String remoteSdpData) {
		
		// Only the first call parses the SDP. start() clears remoteSdpInfo, so a call after
		// start() parses again.
		if (remoteSdpInfo != null){
			// it is already initialized
			return;
		}
		
		try {
			remoteSdpInfo = SdpManager.parseSdp(remoteSdpData);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		targetRemoteIsa = new InetSocketAddress(remoteSdpInfo.getRemoteHost(), remoteSdpInfo.getRemotePort());
		log.info("target ISA " + targetRemoteIsa);
		targetRtpSenderPacket.setSocketAddress(targetRemoteIsa);
		log.debug("Sending to " + targetRemoteIsa);
		targetRtcpSenderPacket = new RtcpSenderPacket(targetRtpSenderPacket.getSynchronizationSource());
		// RTCP goes to the port just above the remote RTP port, e.g. media on 5004 sends reports
		// to 5005.
		InetSocketAddress isa = new InetSocketAddress(remoteSdpInfo.getRemoteHost(), remoteSdpInfo.getRemotePort()+1);
		targetRtcpSenderPacket.setSocketAddress(isa);
	}

	/**
	 * Start transciever
	 */
	public void start() {
		// initialize() must have run first so the receiver gets the remote SDP, which is dropped
		// once handed over.
		audioReceiver.initialize(mediaInfo, remoteSdpInfo);
		audioReceiver.addPacketListener(this);
		started = true;
		remoteSdpInfo = null;
		log.info("Audio transciever started");
	}
	
	/**
	 * Stop transciever
	 */
	public void stop() {
		if (started) {
			started = false;
			audioReceiver.removePacketListener(this);
			audioReceiver.done();
		}

		if (targetRtpSocket != null) {
			targetRtpSocket.close();
			// Polls every 100 ms until the socket reports closed; interrupts are swallowed, so
			// this blocks until it does.
			if (!targetRtpSocket.isClosed()) {
				log.debug("Waiting for Rtp socket to close");
				while (!targetRtpSocket.isClosed()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				log.debug("Rtp socket closed");
			}
			targetRtpSocket = null;
		}
	}

	@Override
	public void packetReceived(byte[] rtpPacketData, RtpSocket sourceSocket) {
		
		// transcieve
		if (rtpPacketData == null || rtpPacketData.length < 12) {
			return;
		}
		// Caller packets are relayed out of the target socket and target packets out of the caller
		// socket; packets from any other socket are ignored.
		if (sourceSocket.equals(callerRtpSocket)) {
			// A packet larger than the outgoing buffer would overrun the copy below, so it is
			// dropped.
			if (rtpPacketData.length > targetRtpSenderData.length) {
				log.debug("Dropping RTP packet of " + rtpPacketData.length + " bytes");
				return;
			}
			// Only the payload after the 12-byte header is copied, so the outgoing packet keeps
			// its own sequence, timestamp and SSRC.
			System.arraycopy(rtpPacketData, 12, targetRtpSenderData, 12, rtpPacketData.length-12);
			targetRtpSenderPacket.setBuffer(targetRtpSenderData);
			targetRtpSenderPacket.setLength(targetRtpSenderData.length);
			sendPacket(targetRtpSocket, targetRtpSenderPacket);
		}
		else if (sourceSocket.equals(targetRtpSocket)) {
			if (rtpPacketData.length > callerRtpSenderData.length) {
				log.debug("Dropping RTP packet of " + rtpPacketData.length + " bytes");
				return;
			}
			System.arraycopy(rtpPacketData, 12, callerRtpSenderData, 12, rtpPacketData.length-12);
			callerRtpSenderPacket.setBuffer(callerRtpSenderData);
			callerRtpSenderPacket.setLength(callerRtpSenderData.length);
			sendPacket(callerRtpSocket, callerRtpSenderPacket);
		}
		
	}

	/**
	 * This method generates SDP for creating call
	 * 
	 * @param callee
	 *            - dialed number
	 * @return ourSdp - SDP with port number
	 * @throws IOException
	 */
	public synchronized String generateSdp(String callee) throws IOException {

		// The SDP advertises the port the socket actually bound, not the constructor argument.
		InetSocketAddress isa = new InetSocketAddress(localAddress,
				targetRtpSocket.getDatagramSocket().getLocalPort());
		log.info("generateSdp:  Our isa " + isa + " callee "
				+ callee);
		String ourSdp = sdpManager.generateSdp(callee, isa);
		log.debug("generateSdp:  Our sdp:  " + ourSdp);
		// RTCP receiving begins only once our SDP has been produced.
		targetRtpSocket.startRtcpReceiver();
		return ourSdp;
	}

	/**
	 * Helper method for sending packet
	 * 
	 * @param rtpPacket
	 *            - RTP packet to send
	 * @return - result of the send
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
