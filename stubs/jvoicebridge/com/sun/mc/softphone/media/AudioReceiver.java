// Stand-in for jVoiceBridge's com.sun.mc.softphone.media.AudioReceiver, which no registry serves.
package com.sun.mc.softphone.media;

import com.garvovia.media.IPacketListener;
import com.sun.voip.MediaInfo;
import com.sun.voip.RtpSocket;
import com.sun.voip.SdpInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives RTP packets on one socket and hands each to every packet listener.
 */
public class AudioReceiver {

	private RtpSocket rtpSocket;
	private CopyOnWriteArrayList<IPacketListener> listeners = new CopyOnWriteArrayList<IPacketListener>();
	private volatile boolean done;

	public AudioReceiver(RtpSocket rtpSocket, Object x, Object y) {
		this.rtpSocket = rtpSocket;
	}

	/**
	 * Starts the receiving thread.
	 */
	public void initialize(MediaInfo mediaInfo, SdpInfo remoteSdpInfo) {
		Thread receiver = new Thread("AudioReceiver " + rtpSocket.getInetSocketAddress()) {
			public void run() {
				receive();
			}
		};
		receiver.setDaemon(true);
		receiver.start();
	}

	private void receive() {
		DatagramSocket socket = rtpSocket.getDatagramSocket();
		byte[] data = new byte[1500];
		try {
			// The timeout lets the loop see done() while no packet arrives.
			socket.setSoTimeout(200);
			while (!done) {
				DatagramPacket packet = new DatagramPacket(data, data.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				byte[] received = Arrays.copyOf(data, packet.getLength());
				for (IPacketListener listener : listeners) {
					listener.packetReceived(received, rtpSocket);
				}
			}
		} catch (IOException e) {
			// socket closed
		}
	}

	public void addPacketListener(IPacketListener listener) {
		listeners.add(listener);
	}

	public void removePacketListener(IPacketListener listener) {
		listeners.remove(listener);
	}

	public void done() {
		done = true;
	}
}
