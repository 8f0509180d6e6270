/*
 * Reads and writes the X-GarvoVia-Conference SIP header as comma-separated name=value parameters
 * held in the inherited parameter list. parse checks the name prefix, then pulls id, hash, action,
 * speakers and recordingdata out of the line with the regexes, storing each one through its
 * setter. isValid reports whether that pass finished without an exception. Setters and getters
 * share the same parameter list, and encodeBody turns it back into a comma-joined body. The callid
 * and audiopath names are only ever set through setters; parse never reads them.
 */
package com.garvovia.shared.protocol.sip.headers;

import gov.nist.javax.sip.header.ParametersHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.header.Header;

public class XGarvoViaConference extends ParametersHeader implements Header
{
	private static final long	serialVersionUID		= -6685237982847849778L;

	public static final String	NAME					= "X-GarvoVia-Conference";
	
	public static final String	HASH					= "hash";
	public static final String	ID						= "id";
	public static final String	ACTION					= "action";
	public static final String	MERGE					= "merge";
	public static final String	SPEAKERS				= "speakers";
	public static final String	NONE					= "none";
	public static final String	RECORD					= "record";
	public static final String	RECORDINGDATA			= "recordingdata";
	public static final String	AUDIOPATH				= "audiopath";
	public static final String	CALLID					= "callid";
	public static final String	STOPRECORD				= "stoprecord";
	public static final String	FINISHRECORD			= "finishrecord";
	public static final String	BACKGROUND				= "background";
	public static final String	RELOADCONFIG			= "reloadconfig";

	/**
	 * Each pattern finds "name=value" anywhere in the line, case-insensitively. The value runs up
	 * to the next comma, so a value can never contain a comma. id must start a word, so the end
	 * of "callid=" is not read as id.
	 */
	private static final Pattern	m_idPattern				=  Pattern.compile(String.format("\\b%s=([^,]+)", ID), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	private static final Pattern	m_actionPattern			=  Pattern.compile(String.format("%s=([^,]+)", ACTION), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	private static final Pattern	m_speakersPattern		=  Pattern.compile(String.format("%s=([^,]*)", SPEAKERS), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	private static final Pattern	m_hashPattern			= Pattern.compile(String.format("%s=([^,]+)", HASH), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	private static final Pattern	m_recordingDataPattern	= Pattern.compile(String.format("%s=([^,]+)", RECORDINGDATA), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	
	/**
	 * Result of the last parse. It is false until a parse completes, and it stays false for an
	 * object built without a header string.
	 */
	private boolean					m_isValid;
	
	public XGarvoViaConference()
	{
		this(null);
	}
	
	public XGarvoViaConference(String header)
	{
		super(NAME);
		// Parameters are joined with commas rather than the semicolon SIP parameters normally use,
		// so the encoded body matches the format parse reads.
		parameters.setSeparator(",");
		if (header != null)
		{
			parse(header);
		}
	}
	
	/**
	 * Public, so it can be called again on an existing object. Each call clears isValid first but
	 * removes no parameters stored by an earlier call.
	 */
	public void parse(String header)
	{
		m_isValid = false;
		try
		{
			// The line must start with the header name in any case, e.g. "x-garvovia-conference:
			// id=5". Otherwise it is invalid and nothing is stored.
			if (header == null || header.length() <= 0 || !header.toUpperCase().startsWith(NAME.toUpperCase()))
				return;
			// Trimming removes spaces at the line ends, and CR LF pairs are removed anywhere in
			// the line. Values in the middle still keep any spaces before their comma.
			header = header.trim().replaceAll("\\r\\n", "");
			
			// find id
			String idString = findValue(m_idPattern, header);
			if (idString != null)
			{
				// parseInt accepts only digits with an optional sign. For example, "id=5 ,hash=x"
				// yields "5 ", which throws NumberFormatException, and the catch below marks the
				// header invalid.
				setId(Integer.parseInt(idString));
			}
			
			// find hash
			String hashString = findValue(m_hashPattern, header);
			if (hashString != null)
			{
				setHash(hashString);
			}
			
			// find action
			String actionString = findValue(m_actionPattern, header);
			if (actionString != null)
			{
				setAction(actionString);
			}
			
			// find speakers
			String speakersString = findValue(m_speakersPattern, header);
			if (speakersString != null)
			{
				try
				{
					// Decoding lets a comma travel inside the value, e.g. "a%2Cb" becomes "a,b"
					// despite the comma-bounded pattern. A malformed escape throws
					// IllegalArgumentException, which the outer catch turns into an invalid
					// header.
					speakersString = URLDecoder.decode(speakersString, "UTF-8");
					setSpeakers(speakersString);
				} catch (UnsupportedEncodingException ignored)
				{
					
				}
			}
			
			// find recordingData
			String recordingDataString = findValue(m_recordingDataPattern, header);
			if (recordingDataString != null)
			{
				setRecordingData(recordingDataString);
			}
			
			// Reached only when no step threw. After an earlier failure, the values already stored
			// remain in place while isValid reports false.
			m_isValid = true;
		} catch (Exception e)
		{
			m_isValid = false;
		}
	}
	
	/**
	 * Returns group 1 of the first match anywhere in the line, or null when the name does not
	 * appear.
	 */
	private String findValue(Pattern pattern, String line)
	{
		String foundValue = null;
		Matcher match = pattern.matcher(line);
		if (match.find())
		{
			foundValue = match.group(1);
		}
		return foundValue;
	}
	
	protected String encodeBody()
	{
		// Reapplies the comma separator on every encode, so the stored pairs always come out
		// joined by commas.
		parameters.setSeparator(",");
		return parameters.encode();
	}
	
	public boolean isValid()
	{
		return m_isValid;
	}
	
	// implementation of setters and getters
	
	public void setAction(String action) throws ParseException
	{
		if (action == null)
			throw new NullPointerException("Exception,  XGarvoViaConferenceHeader, setAction(), The action parameter is null");
		
		setParameter(ACTION, action);
	}
	
	public void setSpeakers(String speakers) throws ParseException
	{
		if (speakers == null)
			throw new NullPointerException("Exception,  XGarvoViaConferenceHeader, setSpeakers(), The speakers parameter is null");
		
		setParameter(SPEAKERS, speakers);
	}
	
	public void setCallId(String callid) throws ParseException
	{
		setParameter(CALLID, callid);
	}
	
	public void setId(int id) throws ParseException
	{
		setParameter(ID, id);
	}
	
	public void setHash(String hash) throws ParseException
	{
		if (hash == null)
			throw new NullPointerException("Exception,  XGarvoViaConferenceHeader, setHash(), The hash parameter is null");
		
		setParameter(HASH, hash);
	}
	
	public void setAudioPath(String audioPath) throws ParseException
	{
		if (audioPath == null)
			throw new NullPointerException("Exception,  XGarvoViaConferenceHeader, setHash(), The hash parameter is null");
		
		setParameter(AUDIOPATH, audioPath);
	}

	public void setRecordingData(String recordingData) throws ParseException 
	{
		if (recordingData == null)
		{
			throw new NullPointerException("Exception,  XGarvoViaConferenceHeader, setRecordingData(), The recordingData parameter is null");
		}
		setParameter(RECORDINGDATA, recordingData);
	}
	
	public String getAction()
	{
		if (parameters == null)
			return null;
		
		return this.getParameter(ACTION);
	}
	
	public String getSpeakers()
	{
		if (parameters == null)
			return null;
		
		return this.getParameter(SPEAKERS);
	}
	
	public String getAudioPath()
	{
		if (parameters == null)
			return null;
		
		return this.getParameter(AUDIOPATH);
	}
	
	public String getRecordingData() 
	{
		if (parameters == null)
			return null;
		
		return this.getParameter(RECORDINGDATA);
	}
	
	/**
	 * With no parameter list this returns -1; otherwise it returns the stored id through the
	 * inherited integer lookup.
	 */
	public int getId()
	{
		if (parameters == null)
			return -1;
		
		return this.getParameterAsInt(ID);
	}
	
	public String getHash()
	{
		if (parameters == null)
			return null;
		
		return this.getParameter(HASH);
	}
	
}
