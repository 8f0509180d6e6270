/*
 * Runs AudioTransciever between two loopback UDP sockets. Target plays the remote party named in
 * the SDP answer; caller plays the party reached through callerRtpSocket and
 * callerRtpSenderPacket. The transciever's own port is read from the m=audio line of its generated
 * SDP, and an AudioReceiver on callerRtpSocket feeds it packets as a listener. The test sends in
 * both directions, checks which lengths are relayed and which header fields change, and finally
 * checks that stop() releases the transciever's port. Every receive waits at most 5 seconds, so a
 * lost packet fails the test instead of hanging it.
 */
package com.garvovia.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.mc.softphone.media.AudioReceiver;
import com.sun.voip.MediaInfo;
import com.sun.voip.RtpSenderPacket;
import com.sun.voip.RtpSocket;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class AudioTranscieverTest {

    /**
     * 172 bytes is the 12-byte RTP header plus 160 payload bytes; the test expects exactly this
     * length to be relayed and one byte more to be dropped.
     */
    private static final int PACKET_LENGTH = 172;

    private final InetAddress loopback = InetAddress.getLoopbackAddress();

    /**
     * Builds an RTP-shaped packet. First byte 0x80 is version 2 with no padding, extension or
     * CSRC; second byte 0 clears the marker and gives payload type 0. Sequence, timestamp and
     * synchronization source all carry the fill byte. The guard skips the header bytes for lengths
     * 0 and 1, which have no index 1.
     */
    private byte[] rtpPacket(int length, byte fill) {
        byte[] data = new byte[length];
        Arrays.fill(data, fill);
        if (length > 1) {
            data[0] = (byte) 0x80;
            data[1] = 0;
        }
        return data;
    }

    private void send(DatagramSocket from, byte[] data, InetSocketAddress to) throws Exception {
        from.send(new DatagramPacket(data, data.length, to));
    }

    private byte[] receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        socket.receive(packet);
        // Trims the 2048-byte buffer to the datagram's real length, so length assertions see the
        // size that was sent.
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    // A socket closed while a thread receives on it lets its port go once that thread has left.
    private boolean portFreed(int port) throws Exception {
        // Tries up to 50 times at 100 ms intervals, about 5 s in all. A bind that succeeds is
        // closed at once so the port stays free, and false means the port stayed taken the whole
        // time.
        for (int attempt = 0; attempt < 50; attempt++) {
            try {
                new DatagramSocket(port).close();
                return true;
            } catch (BindException e) {
                Thread.sleep(100);
            }
        }
        return false;
    }

    @Test
    public void relaysBetweenTargetAndCaller() throws Exception {
        try (DatagramSocket caller = new DatagramSocket(0, loopback);
             DatagramSocket target = new DatagramSocket(0, loopback)) {
            caller.setSoTimeout(5000);
            target.setSoTimeout(5000);

            RtpSocket callerRtpSocket = new RtpSocket(loopback, 0);
            RtpSenderPacket callerRtpSenderPacket = new RtpSenderPacket(MediaSettings.ENCODING,
                    MediaSettings.SPEAKER_SAMPLE_RATE, MediaSettings.SPEAKER_CHANNELS);
            // Packets relayed toward the caller are addressed through this packet, so they land on
            // the caller socket.
            callerRtpSenderPacket.setSocketAddress(caller.getLocalSocketAddress());
            MediaInfo mediaInfo = new MediaInfo((byte) 0, MediaSettings.ENCODING,
                    MediaSettings.SPEAKER_SAMPLE_RATE, MediaSettings.SPEAKER_CHANNELS);

            AudioTransciever transciever = new AudioTransciever("127.0.0.1", 0, mediaInfo,
                    callerRtpSocket, callerRtpSenderPacket);
            String sdp = transciever.generateSdp("1001");
            // For an SDP holding "m=audio 40000 RTP/AVP 0", splitting on "m=audio " and then on a
            // space leaves 40000.
            int port = Integer.parseInt(sdp.split("m=audio ")[1].split(" ")[0]);
            assertTrue(sdp.contains("c=IN IP4 127.0.0.1"));
            // A text that is not SDP is passed first; the test still expects the valid answer that
            // follows to make the target's port the destination.
            transciever.initialize("not an answer");
            transciever.initialize("v=0\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + target.getLocalPort()
                    + " RTP/AVP 0\r\n");
            transciever.start();

            AudioReceiver callerReceiver = new AudioReceiver(callerRtpSocket, null, null);
            callerReceiver.initialize(mediaInfo, null);
            callerReceiver.addPacketListener(transciever);

            // from the target: the short and the long packet are dropped, the next one reaches the caller
            InetSocketAddress transcieverAddress = new InetSocketAddress(loopback, port);
            // 11 bytes is one short of the 12-byte RTP header and 173 is one more than
            // PACKET_LENGTH. The test expects neither to arrive, so the first datagram the caller
            // receives must be the 172-byte one.
            send(target, rtpPacket(11, (byte) 1), transcieverAddress);
            send(target, rtpPacket(PACKET_LENGTH + 1, (byte) 2), transcieverAddress);
            byte[] sent = rtpPacket(PACKET_LENGTH, (byte) 3);
            send(target, sent, transcieverAddress);
            byte[] relayed = receive(caller);
            assertEquals(PACKET_LENGTH, relayed.length);
            // Bytes from 12 on, the payload, must arrive unchanged, while the header bytes may
            // differ.
            assertArrayEquals(Arrays.copyOfRange(sent, 12, PACKET_LENGTH), Arrays.copyOfRange(relayed, 12, PACKET_LENGTH));
            // Bytes 8 to 11 hold the synchronization source. They must be callerRtpSenderPacket's,
            // not the fill value 3 the target sent there.
            assertEquals(callerRtpSenderPacket.getSynchronizationSource(), ByteBuffer.wrap(relayed, 8, 4).getInt());
            // A 40-byte packet lies between the two limits and is relayed at its own length.
            send(target, rtpPacket(40, (byte) 5), transcieverAddress);
            assertEquals(40, receive(caller).length);

            // from the caller side: reaches the target
            send(caller, rtpPacket(PACKET_LENGTH, (byte) 4), callerRtpSocket.getInetSocketAddress());
            relayed = receive(target);
            assertEquals(4, relayed[PACKET_LENGTH - 1]);
            // The test expects the marker bit set on this first packet toward the target, although
            // the caller sent byte 1 as 0.
            assertEquals(0x80, relayed[1] & 0x80);
            send(caller, rtpPacket(40, (byte) 6), callerRtpSocket.getInetSocketAddress());
            assertEquals(40, receive(target).length);

            // Order matters: the receiver loop stops first, then the transciever, then the socket
            // closes; only after this can portFreed see the transciever's port released.
            callerReceiver.done();
            transciever.stop();
            callerRtpSocket.close();
            assertTrue(portFreed(port));
        }
    }
}
