/*
 * Tests the shared logging. After initializeServicesLogs picks a target, loggers write to a TCP
 * API server, to a file named after the service, or to the console. Over TCP, one error log
 * becomes two DoLog requests, and messages below the set level are not sent. LoggerHelper forwards
 * to its Logger only once one has been set.
 */
package com.garvovia.shared.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvovia.shared.api.RecordingServer;
import com.garvovia.shared.logs.targets.LogTarget;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LogsTest
{
	@Test
	public void tcpLogsReachTheServer() throws Exception
	{
		try (RecordingServer server = new RecordingServer())
		{
			ApplicationLogger.getInstance().initializeServicesLogs(server.getPort(), LogTarget.tcp);
			Logger root = (Logger) ApplicationLogger.getInstance().getRootLogger();
			root.doErrorLog("disk full");
			// The first record is the logging session's Create; its reply is the session id
			// carried by every DoLog.
			String id = server.next().get(8);
			Thread thread = Thread.currentThread();
			// Messages are sent as "(thread name) text", with the thread's id as the first
			// argument.
			String text = String.format("(%s) disk full", thread.getName());
			String threadId = Long.toString(thread.getId());
			// The test expects two DoLog requests for one error, differing only in the field at
			// index 4, 44 and then 12.
			assertEquals(Arrays.asList("APICall", id, "DoLog", threadId, "44", "Java service", text, "3|1", "OK"), server.next());
			assertEquals(Arrays.asList("APICall", id, "DoLog", threadId, "12", "Java service", text, "3|1", "OK"), server.next());

			root.setLogLevel(LogLevel.summary);
			// This is below the summary level, so nothing is sent; the next record must therefore
			// be the summary message, which carries "2|1" where the error carried "3|1".
			root.doDebugLog("hidden");
			root.doSummaryLog("shown");
			List<String> summary = server.next();
			assertEquals(String.format("(%s) shown", thread.getName()), summary.get(6));
			assertEquals("2|1", summary.get(7));
		}
	}

	@Test
	public void fileAndConsoleTargets() throws Exception
	{
		// The file target writes conference.log in the working directory; deleting it first keeps
		// lines from an earlier run out of the check.
		File file = new File("conference.log");
		file.delete();
		try
		{
			ApplicationLogger.getInstance().initializeServicesLogs(0, LogTarget.file);
			ApplicationLogger.getInstance().getLogger(ServiceTypes.conference).doSummaryLog("meeting started");
			assertEquals(Arrays.asList("summary: meeting started"), Files.readAllLines(file.toPath()));
		}
		finally
		{
			file.delete();
		}
		ApplicationLogger.getInstance().initializeServicesLogs(0, LogTarget.console);
		// No assertion: this only has to run without throwing.
		ApplicationLogger.getInstance().getLogger(ServiceTypes.echo).doErrorLog("console only");
	}

	@Test
	public void loggerHelperDropsWithoutLogAndAddsTheCause()
	{
		LoggerHelper helper = new LoggerHelper();
		// With no Logger set, the message is dropped without an error.
		helper.doErrorLog("dropped");
		List<String> seen = new ArrayList<String>();
		helper.setLog(new Logger((msg, level) -> seen.add(level + " " + msg)));
		// The cause is appended as ", because " plus the exception's message.
		helper.doErrorLog("save failed", new Exception("timeout"));
		assertEquals(Arrays.asList("error save failed, because timeout"), seen);
	}
}
