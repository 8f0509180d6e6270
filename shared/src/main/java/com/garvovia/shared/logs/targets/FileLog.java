package com.garvovia.shared.logs.targets;

import com.garvovia.shared.interfaces.ILogTarget;
import com.garvovia.shared.logs.LogLevel;
import com.garvovia.shared.logs.ServiceTypes;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends each message, with its level, as one line to a file named after the service in the
 * working directory, e.g. conference.log.
 */
public class FileLog implements ILogTarget
{
	private String m_fileName;

	public FileLog(ServiceTypes type)
	{
		m_fileName = String.format("%s.log", type.name().toLowerCase());
	}

	@Override
	public synchronized void doLog(String msg, LogLevel level)
	{
		try (FileWriter writer = new FileWriter(m_fileName, true))
		{
			writer.write(String.format("%s: %s%n", level, msg));
		}
		catch (IOException e)
		{
			System.out.println(String.format("Unable to write %s, because: %s", m_fileName, e.getMessage()));
		}
	}
}
