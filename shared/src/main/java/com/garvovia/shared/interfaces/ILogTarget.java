/*
 * Destination that Logger hands each message to, with its level.
 */
package com.garvovia.shared.interfaces;

import com.garvovia.shared.logs.LogLevel;

public interface ILogTarget
{
	void doLog(String msg, LogLevel level);

}
