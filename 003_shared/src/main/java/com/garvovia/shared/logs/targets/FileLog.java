package com.garvovia.shared.logs.targets;

import com.garvovia.shared.interfaces.ILogTarget;
import com.garvovia.shared.logs.LogLevel;

/**
 * Accepts messages and discards them; ApplicationLogger never creates one.
 */
public class FileLog implements ILogTarget
{

	@Override
	public void doLog(String msg, LogLevel level)
	{
	}
}
