/*
 * Fixed media settings: speaker and microphone both use 8000 Hz mono PCMU, with telephone-event
 * support on and Speex tuning values.
 */
package com.garvovia.media;

/**
 * Class providing setting encodings and other media setting
 * 
 */
public class MediaSettings {

	public static final boolean SUPPORT_TELEPHONE_EVENT = true;

	/**
	 * 8000 Hz mono is the standard clock rate for PCMU.
	 */
	public static final int SPEAKER_SAMPLE_RATE = 8000;
	public static final int SPEAKER_CHANNELS = 1;
	public static final String ENCODING = "PCMU";
	
	public static final int MICROPHONE_SAMPLE_RATE = 8000;
	public static final int MICROPHONE_CHANNELS = 1;
	public static final String TRANSMIT_ENCODING = "PCMU";

	public static final int SPEEX_QUALITY = 8;
	public static final int SPEEX_COMPLEXITY = 8;
}
