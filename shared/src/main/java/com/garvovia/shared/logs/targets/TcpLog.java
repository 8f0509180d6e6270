/*
 * Log target that turns each message into a LogRequest queued on a shared ApiAsyncCaller. Each
 * request is tagged with the calling thread and a fixed service number chosen at construction.
 */
package com.garvovia.shared.logs.targets;

import com.garvovia.shared.api.ApiAsyncCaller;
import com.garvovia.shared.api.requests.LogRequest;
import com.garvovia.shared.interfaces.ILogTarget;
import com.garvovia.shared.logs.LogLevel;
import com.garvovia.shared.logs.ServiceTypes;

public class TcpLog implements ILogTarget
{
	private ServiceTypes m_serviceType;
	private ApiAsyncCaller m_apiAsyncCaller;
	private int m_serviceLog;
	private String m_who;

	public TcpLog(ServiceTypes type, ApiAsyncCaller apiCaller)
	{
		m_serviceType = type;
		m_serviceLog = getServiceNumber(type);
		m_apiAsyncCaller = apiCaller;
		m_who = "Java service";
	}
	
	public void doLog(String msg, LogLevel level)
	{
		// The flag is the level code followed by a fixed "|1"; level none maps to an empty code.
		String level_flag = String.format("%s|1", getFlagLevel(level));
		Thread curThread = Thread.currentThread();
		long curThreadId = curThread.getId();
		String curThreadName = curThread.getName();
		// The thread name is prefixed so that interleaved messages from different threads can be
		// told apart.
		msg = String.format("(%s) %s", curThreadName, msg);
		m_apiAsyncCaller.addRequest(new LogRequest(curThreadId, m_serviceLog, m_who, msg, level_flag));
		// Errors are queued a second time under service number 12, in addition to the service's
		// own number.
		if(level==LogLevel.error){
			m_apiAsyncCaller.addRequest(new LogRequest(curThreadId, 12, m_who, msg, level_flag));
		}
	}
	
	/**
	 * Types without a case, such as applet, keep 0.
	 */
	private int getServiceNumber(ServiceTypes type)
	{
		int serviceNumber = 0;
		switch (type)
		{
		case autoAttendant:
			{
				serviceNumber = 43;
				break;
			}
		case conference:
			{
				serviceNumber = 40;
				break;
			}
		case echo:
			{
				serviceNumber = 41;
				break;
			}
		case voicemail:
			{
				serviceNumber = 42;
				break;
			}
		case root:
			{
				serviceNumber = 44;
				break;
			}
		}
		return serviceNumber;
	}
	
	/**
	 * The codes do not follow LogLevel order: error gets 3, after summary's 2.
	 */
	private String getFlagLevel(LogLevel level){
		String flagLevel = "";
		switch(level){
			case debug:
				flagLevel = "1";
				break;
			case summary:
				flagLevel = "2";
				break;	
			case extended:
				flagLevel = "4";
				break;
			case error:
				flagLevel = "3";
				break;	
			}
		return flagLevel;
	}

}
