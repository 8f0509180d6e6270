package com.garvovia.shared.logs.targets;

/**
 * Only tcp yields a logger in ApplicationLogger.assignLogger.
 */
public enum LogTarget
{
	file, tcp, console
}
