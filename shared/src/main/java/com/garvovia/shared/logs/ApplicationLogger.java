/*
 * Process-wide registry that maps each service type to its logger. initializeServicesLogs must run
 * first: it stores the API port, then builds one Logger per service for the chosen target. All tcp
 * loggers share a single lazily started ApiAsyncCaller, and the applet entry is always
 * console-only. Callers then fetch a logger by type, or let getLogger pick one by scanning the
 * call stack for a service class name, falling back to root.
 */
package com.garvovia.shared.logs;

import com.garvovia.shared.api.ApiAsyncCaller;
import com.garvovia.shared.api.requests.ApiObjectCreateRequest;
import com.garvovia.shared.interfaces.ILog;
import com.garvovia.shared.logs.targets.FileLog;
import com.garvovia.shared.logs.targets.LogTarget;
import com.garvovia.shared.logs.targets.TcpLog;

import java.util.HashMap;

public class ApplicationLogger
{

	private static final ApplicationLogger m_singletonObject = new ApplicationLogger();
	private HashMap<ServiceTypes, ILog> m_loggers;
	private ApiAsyncCaller m_apiCaller;
	private int m_apiPort;

	/**
	 * Treats any installed security manager as a sign of running as an applet.
	 */
	public boolean IsApplet()
	{
		boolean isApplet = false;
		if (null != System.getSecurityManager())
		{
			isApplet = true;
		}
		return isApplet;
	}

	private ApplicationLogger()
	{
		m_loggers = new HashMap<ServiceTypes, ILog>();
	}
	
	public static ApplicationLogger getInstance()
	{
		return m_singletonObject;
	}

	public void initializeServicesLogs(int apiPort, LogTarget logTarget)
	{
		m_apiPort = apiPort;
		m_loggers.put(ServiceTypes.root, assignLogger(ServiceTypes.root, logTarget));
		m_loggers.put(ServiceTypes.autoAttendant,
						assignLogger(ServiceTypes.autoAttendant, logTarget));
		m_loggers.put(ServiceTypes.conference,
						assignLogger(ServiceTypes.conference, logTarget));
		m_loggers.put(ServiceTypes.echo, assignLogger(ServiceTypes.echo, logTarget));
		m_loggers.put(ServiceTypes.voicemail,
						assignLogger(ServiceTypes.voicemail, logTarget));
		m_loggers.put(ServiceTypes.applet, new Logger(null));
	}

	/**
	 * tcp sends through the shared ApiAsyncCaller, file writes the service's file, console only
	 * prints.
	 */
	private Logger assignLogger(ServiceTypes type, LogTarget logTarget)
	{
		Logger l = null;
		switch (logTarget)
		{
		case tcp:
			{
				l = new Logger(new TcpLog(type, getApiCaller()));
				break;
			}
		case file:
			{
				l = new Logger(new FileLog(type));
				break;
			}
		case console:
			{
				l = new Logger(null);
				break;
			}

		}
		return l;
	}

	/**
	 * Created for the first tcp logger and reused by all later ones. It reads m_apiPort, so the
	 * port must be stored before any assignLogger call, which is why initializeServicesLogs
	 * assigns it first.
	 */
	private ApiAsyncCaller getApiCaller()
	{
		if (m_apiCaller == null)
		{
			m_apiCaller = new ApiAsyncCaller();
			m_apiCaller.initialize(m_apiPort, new ApiObjectCreateRequest());
			m_apiCaller.start();
		}
		return m_apiCaller;
	}

	public ILog getRootLogger()
	{
		return m_loggers.get(ServiceTypes.root);
	}

	public ILog getLogger(ServiceTypes type)
	{
		return m_loggers.get(type);
	}

	public ILog getLogger()
	{
		ILog l = null;
		if (!this.IsApplet())
		{
			// Index 2 skips the frames of getStackTrace and of this method. The nearest frame
			// whose class name contains a service name decides, so a call made inside EchoService
			// gets the echo logger.
			StackTraceElement[] arr = Thread.currentThread().getStackTrace();
			for (int i = 2; i < arr.length; i++)
			{
				StackTraceElement element = arr[i];
				String className = element.getClassName();
				if (className.contains("EchoService"))
				{
					l = m_loggers.get(ServiceTypes.echo);
					break;
				}
				if (className.contains("VoiceMailService"))
				{
					l = m_loggers.get(ServiceTypes.voicemail);
					break;
				}
				if (className.contains("AutoAttendantService"))
				{
					l = m_loggers.get(ServiceTypes.autoAttendant);
					break;
				}
				if (className.contains("ConferenceService"))
				{
					l = m_loggers.get(ServiceTypes.conference);
					break;
				}
			}
		}
		else
		{
			l = m_loggers.get(ServiceTypes.applet);
		}
		// Root is also returned when no service class is on the stack. Before initialization the
		// map is empty, so this yields null.
		return l == null ? getRootLogger() : l;
	}
}
