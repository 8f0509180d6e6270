package com.garvovia.media;

/**
 * Class containing information for speech detector processor constructor
 * 
 */
public class SpeechDetectorSettings {

	/**
	 * Should detect speaking.
	 */
	public static final boolean DETECT_SPEAKING = false;

	/**
	 * CN threshold for switching VAD off
	 */
	public static final int CN_THRESHOLD = 50;

	/**
	 * Used for switching VAD on and off
	 */
	public static final double POWER_THRESHOLD_LIMIT = 1.05;

	/**
	 * These thresholds switch the detector on and off, and they are kept equal here.
	 */
	public static final int ON_THRESHOLD = 1;

	public static final int OFF_THRESHOLD = 1;
}
