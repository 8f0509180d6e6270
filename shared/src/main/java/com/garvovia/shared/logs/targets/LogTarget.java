package com.garvovia.shared.logs.targets;

/**
 * Where ApplicationLogger.assignLogger sends each service's messages.
 */
public enum LogTarget
{
	file, tcp, console
}
