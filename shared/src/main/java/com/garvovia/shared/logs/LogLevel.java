/*
 * Ranks compared by Logger; error's 0 passes every configured threshold.
 */
package com.garvovia.shared.logs;

public enum LogLevel
{
	error(0), none(1), summary(2), debug(3), extended(4);

	private final int m_id;

	LogLevel(int id)
	{
		m_id = id;
	}

	public int getValue()
	{
		return m_id;
	}
}
