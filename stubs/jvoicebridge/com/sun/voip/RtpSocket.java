// Stand-in for jVoiceBridge's com.sun.voip.RtpSocket, which no registry serves.
package com.sun.voip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * UDP socket for RTP, with RTCP received on the port above it.
 */
public class RtpSocket {

	private DatagramSocket datagramSocket;
	private DatagramSocket rtcpSocket;

	/**
	 * Port 0 binds any free port.
	 */
	public RtpSocket(InetAddress address, int port) throws SocketException {
		datagramSocket = new DatagramSocket(new InetSocketAddress(address, port));
	}

	public InetSocketAddress getInetSocketAddress() {
		return (InetSocketAddress) datagramSocket.getLocalSocketAddress();
	}

	public DatagramSocket getDatagramSocket() {
		return datagramSocket;
	}

	/**
	 * Sends getLength() bytes of the packet's data to its socket address.
	 */
	public void send(RtpSenderPacket packet) throws IOException {
		datagramSocket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
	}

	/**
	 * Receives RTCP on port + 1 until the socket is closed; the reports are read and dropped.
	 */
	public synchronized void startRtcpReceiver() throws SocketException {
		if (rtcpSocket != null) {
			return;
		}
		InetSocketAddress isa = getInetSocketAddress();
		final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(isa.getAddress(), isa.getPort() + 1));
		rtcpSocket = socket;
		Thread receiver = new Thread("RTCP receiver " + socket.getLocalPort()) {
			public void run() {
				byte[] data = new byte[1500];
				try {
					while (true) {
						socket.receive(new DatagramPacket(data, data.length));
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		receiver.setDaemon(true);
		receiver.start();
	}

	public synchronized void close() {
		datagramSocket.close();
		if (rtcpSocket != null) {
			rtcpSocket.close();
		}
	}

	public boolean isClosed() {
		return datagramSocket.isClosed();
	}
}
