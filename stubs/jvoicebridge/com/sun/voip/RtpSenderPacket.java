// Stand-in for jVoiceBridge's com.sun.voip.RtpSenderPacket, which no registry serves.
package com.sun.voip;

import java.net.SocketAddress;
import java.util.Random;

/**
 * Outgoing RTP packet: a 12-byte header (version 2, random synchronization source) followed by
 * room for 20 ms of audio, e.g. 160 bytes for 8 kHz mono PCMU.
 */
public class RtpSenderPacket {

	public static final int HEADER_LENGTH = 12;

	private byte[] buffer;
	private int length;
	private int bytesPerSample;
	private short sequenceNumber;
	private int timestamp;
	private int synchronizationSource;
	private SocketAddress socketAddress;

	public RtpSenderPacket(String encoding, int sampleRate, int channels) {
		// PCMU and PCMA carry one byte per sample, linear PCM two.
		bytesPerSample = (encoding.equals("PCMU") || encoding.equals("PCMA") ? 1 : 2) * channels;
		buffer = new byte[HEADER_LENGTH + sampleRate / 50 * bytesPerSample];
		length = buffer.length;
		Random random = new Random();
		sequenceNumber = (short) random.nextInt();
		timestamp = random.nextInt();
		synchronizationSource = random.nextInt();
		buffer[0] = (byte) 0x80;
		writeHeader();
	}

	private void writeHeader() {
		buffer[2] = (byte) (sequenceNumber >> 8);
		buffer[3] = (byte) sequenceNumber;
		for (int i = 0; i < 4; i++) {
			buffer[4 + i] = (byte) (timestamp >> (24 - 8 * i));
			buffer[8 + i] = (byte) (synchronizationSource >> (24 - 8 * i));
		}
	}

	public byte[] getData() {
		return buffer;
	}

	public int getSynchronizationSource() {
		return synchronizationSource;
	}

	public void setRtpPayload(byte payload) {
		buffer[1] = (byte) ((buffer[1] & 0x80) | (payload & 0x7f));
	}

	public void setMark() {
		buffer[1] |= (byte) 0x80;
	}

	public void setSocketAddress(SocketAddress socketAddress) {
		this.socketAddress = socketAddress;
	}

	public SocketAddress getSocketAddress() {
		return socketAddress;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Prepares the header of the next packet after one of the given length was sent: next
	 * sequence number, timestamp moved on by the samples sent, marker cleared.
	 */
	public void updateRtpHeader(int length) {
		sequenceNumber++;
		timestamp += (length - HEADER_LENGTH) / bytesPerSample;
		buffer[1] &= 0x7f;
		writeHeader();
	}
}
