package com.garvovia.media;

/**
 * Class representing dtmf event
 * 
 */
public class DtmfEvent {

	public static final byte DTMF_END_BIT = (byte)0x80;

	private byte[] buffer;
	private int bufferSize;
	private int event;
	private int duration;
	private int volume;
	private boolean end;

	/**
	 * Reads a four-byte event at offset, so the buffer needs at least offset + 4 bytes.
	 */
	public DtmfEvent(byte[] buffer, int offset) {
		this.buffer = buffer;

		this.bufferSize = buffer.length;

        this.event = buffer[offset];
        // The end flag is the top bit of the second byte.
        this.end = (buffer[offset+1] & DTMF_END_BIT) != 0;
        // Volume keeps the low six bits of the second byte, giving 0 to 63.
        this.volume = buffer[offset+1] & 0x3f;
        // Duration is the unsigned 16 bits of the third and fourth bytes.
        this.duration = ((buffer[offset+2] & 0xff) << 8) | (buffer[offset+3] & 0xff);
	}

	public boolean isEnd() {
		return end;
	}

	public int getEvent() {
		return event;
	}

	public int getDuration() {
		return duration;
	}

	public int getVolume() {
		return volume;
	}

}
