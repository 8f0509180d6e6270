/*
 * Reads and writes the X-GarvoVia-ParticipantData SIP header, keeping its single value as the data
 * parameter. The constructor hands the line to parse, which sets isValid only when both the name
 * prefix and the value pattern match. encodeBody writes the value back as "data=<value>".
 */
package com.garvovia.shared.protocol.sip.headers;

import gov.nist.javax.sip.header.ParametersHeader;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.header.Header;

public class XGarvoViaParticipantData extends ParametersHeader implements Header
{
	private static final long	serialVersionUID		= -6591773885453181448L;
	
	public static final String	NAME					= "X-GarvoVia-ParticipantData";

	public static final String	DATA                    = "data";

	/**
	 * Expects the name, a colon and exactly one space. The value ends at the first comma, e.g.
	 * "X-GarvoVia-ParticipantData: abc,def" gives "abc".
	 */
	private static final Pattern	m_dataPattern	= Pattern.compile(String.format("%s: ([^,]+)", NAME), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	private boolean					m_isValid;
	
	public XGarvoViaParticipantData()
	{
		this(null);
	}
	
	public XGarvoViaParticipantData(String header)
	{
		super(NAME);
		parameters.setSeparator(",");
		if (header != null)
		{
			parse(header);
		}
	}
	
	private void parse(String header)
	{
		m_isValid = false;
		try
		{
			String data;
			if (header == null || header.length() <= 0 || !header.toUpperCase().startsWith(NAME.toUpperCase()))
				return;
			
			// A colon followed by no space, or by several spaces, fails the pattern. The header is
			// then left invalid with no data stored.
			data = findValue(m_dataPattern, header);
			if (data != null)
			{
				setData(data);
				m_isValid = true;
			}
		} catch (Exception e)
		{
			m_isValid = false;
		}
	}
	
	private String findValue(Pattern pattern, String line)
	{
		String foundValue = null;
		Matcher match = pattern.matcher(line);
		if (match.find())
		{
			// The value is not trimmed, so "X-GarvoVia-ParticipantData: abc ,d" stores "abc " with
			// its trailing space.
			foundValue = match.group(1).replace("\r\n", "");
		}
		return foundValue;
	}
	
	public boolean isValid()
	{
		return m_isValid;
	}
	
	protected String encodeBody()
	{
		parameters.setSeparator(",");
		return parameters.encode();
	}
	
	// implementation of setters and getters
	
	public void setData(String data) throws ParseException
	{
		setParameter(DATA, data);
	}
	
	public String getData()
	{
		return getParameter(DATA);
	}
}
