/*
 * Checks that ApplicationLogger.getLogger chooses its logger by caller. A call from
 * ConferenceServiceCaller gives the logger named "Conference", and a call from the test itself
 * gives the root logger. With the only-root flag set, every call gives the root logger.
 */
package com.garvovia.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

public class ApplicationLoggerTest {

	static class ConferenceServiceCaller {
		Logger logger() {
			return ApplicationLogger.getLogger();
		}
	}

	/**
	 * Resets the static flag so that a test which sets it cannot change the other test's result.
	 */
	@After
	public void allLoggers() {
		ApplicationLogger.setOnlyRootLogger(false);
	}

	@Test
	public void loggerFollowsTheCallingService() {
		assertEquals("Conference", new ConferenceServiceCaller().logger().getName());
		assertSame(Logger.getRootLogger(), ApplicationLogger.getLogger());
	}

	@Test
	public void onlyRootLoggerWhenSet() {
		ApplicationLogger.setOnlyRootLogger(true);
		assertSame(Logger.getRootLogger(), new ConferenceServiceCaller().logger());
	}
}
