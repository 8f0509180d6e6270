/*
 * Null-safe wrapper that forwards each call to a swappable ILog and silently drops messages while
 * none is set.
 */
package com.garvovia.shared.logs;

import com.garvovia.shared.interfaces.ILog;

public class LoggerHelper implements ILog
{
	private ILog m_log;

	public LoggerHelper()
	{
		this(null);
	}
	
	public LoggerHelper(ILog logger)
	{
		setLog(logger);
	}

	public void setLog(ILog logger)
	{
		m_log = logger;
	}

	@Override
	public void doSummaryLog(String msg)
	{
		if (m_log != null)
		{
			m_log.doSummaryLog(msg);
		}
	}

	@Override
	public void doDebugLog(String msg)
	{
		if (m_log != null)
		{
			m_log.doDebugLog(msg);
		}
	}

	@Override
	public void doExtendedLog(String msg)
	{
		if (m_log != null)
		{
			m_log.doExtendedLog(msg);
		}
	}

	@Override
	public void doErrorLog(String msg)
	{
		if (m_log != null)
		{
			m_log.doErrorLog(msg);
		}
	}

	@Override
	public void doErrorLog(String msg, Exception ex)
	{
		// Folds the exception message into the text and routes it through the single-argument
		// error path, so it is also dropped when no delegate is set.
		doErrorLog(String.format("%s, because %s", msg, ex.getMessage()));
	}	
}
