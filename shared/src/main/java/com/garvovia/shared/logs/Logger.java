/*
 * Level-filtered ILog that echoes every message to standard output and forwards those within the
 * current level to an optional target.
 */
package com.garvovia.shared.logs;

import com.garvovia.shared.interfaces.ILog;
import com.garvovia.shared.interfaces.ILogTarget;

public class Logger implements ILog
{
	private LogLevel m_currentLogLevel;
	private ILogTarget m_logTarget;
	private boolean m_logToConsole;

	public Logger(ILogTarget logTarget)
	{
		// Starts at extended, the highest value, so every level reaches the target until
		// setLogLevel lowers it.
		m_currentLogLevel = LogLevel.extended;
		m_logToConsole = true;
		m_logTarget = logTarget;
	}

	public void setLogToConsole(boolean value)
	{
		m_logToConsole = value;
	}

	public boolean getLogToConsole()
	{
		return m_logToConsole;
	}

	public void doSummaryLog(String msg)
	{
		doSummaryLog(msg, null);
	}

	public void doSummaryLog(String msg, Exception ex)
	{
		doLog(ex == null ? msg : String.format("%s, because %s", msg, ex.getMessage()), LogLevel.summary);
	}

	public void doErrorLog(String msg)
	{
		doErrorLog(msg, null);
	}

	public void doErrorLog(String msg, Exception ex)
	{
		doLog(ex == null ? msg : String.format("%s, because %s", msg, ex.getMessage()), LogLevel.error);
	}

	public void doDebugLog(String msg)
	{
		doLog(msg, LogLevel.debug);
	}

	public void doExtendedLog(String msg)
	{
		doLog(msg, LogLevel.extended);
	}

	public void setLogLevel(LogLevel logLevel)
	{
		m_currentLogLevel = logLevel;
	}

	private void doLog(String msg, LogLevel level)
	{
		// The console echo ignores the level; only the target is filtered.
		if (m_logToConsole)
			System.out.print(String.format("%s\n", msg));
		// Example: with level summary (2), debug (3) is dropped while error (0) and summary pass.
		// A null target means console output only.
		if (m_logTarget != null && level.getValue() <= m_currentLogLevel.getValue())
		{
			m_logTarget.doLog(msg, level);
		}
	}
}
