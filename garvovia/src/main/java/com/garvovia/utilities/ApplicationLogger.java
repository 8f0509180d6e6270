package com.garvovia.utilities;

import org.apache.log4j.Logger;

/**
 * ApplicationLogger class can return custom logger based on executed thread and call stack of this thread.
 *
 */
public class ApplicationLogger {
	/**
	 * When true, every caller gets the root logger and the stack scan is skipped.
	 */
	private static boolean onlyRootLogger;
	
	public static boolean isOnlyRootLogger() {
		return onlyRootLogger;
	}

	public static void setOnlyRootLogger(boolean onlyRootLogger) {
		ApplicationLogger.onlyRootLogger = onlyRootLogger;
	}

	/**
	 * @return Logger instance specific to the currently executing service.
	 */
	public static Logger getLogger() {
		if (onlyRootLogger) {
			return Logger.getRootLogger();
		}
		final StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		// Starts at 2 to skip the getStackTrace and getLogger frames. The nearest matching frame
		// wins, and within a frame the names are checked in the order below.
		for (int i = 2; i < callStack.length; ++i) {
			
			if (callStack[i].getClassName().contains("EchoService")) {
				return Logger.getLogger("Echo");
			}
			if (callStack[i].getClassName().contains("VoiceMail")) {
				return Logger.getLogger("VoiceMail");
			}
			if (callStack[i].getClassName().contains("AutoAttendantService")) {
				return Logger.getLogger("AutoAttendant");
			}
			if (callStack[i].getClassName().contains("ConferenceService")) {
				return Logger.getLogger("Conference");
			}
		}
		
		// return default logger if service not found
		return Logger.getRootLogger();
	}
}
