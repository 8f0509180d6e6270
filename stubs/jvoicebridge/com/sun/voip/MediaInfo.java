// Stand-in for jVoiceBridge's com.sun.voip.MediaInfo, which no registry serves.
package com.sun.voip;

/**
 * One media format: RTP payload type, encoding name, sample rate and channels.
 */
public class MediaInfo {

	private byte payload;
	private String encoding;
	private int sampleRate;
	private int channels;

	public MediaInfo(byte payload, String encoding, int sampleRate, int channels) {
		this.payload = payload;
		this.encoding = encoding;
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public byte getPayload() {
		return payload;
	}

	public String getEncoding() {
		return encoding;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannels() {
		return channels;
	}
}
