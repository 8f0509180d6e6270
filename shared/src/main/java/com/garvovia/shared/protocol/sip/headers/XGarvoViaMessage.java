/*
 * Reads and writes the X-GarvoVia-Message SIP header, whose from_id, to_id and is_private values
 * live in the inherited comma-separated parameter list. The constructor runs parse, which requires
 * the name prefix and all three fields. isValid reports the outcome, and encodeBody writes the
 * stored values back.
 */
package com.garvovia.shared.protocol.sip.headers;

import gov.nist.javax.sip.header.ParametersHeader;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.header.Header;

public class XGarvoViaMessage extends ParametersHeader implements Header
{	
	private static final long	serialVersionUID	= 5334498593801435176L;
	
	public static final String	NAME        		= "X-GarvoVia-Message";
	public static final String	FROM_ID     		= "from_id";
	public static final String	TO_ID       		= "to_id";
	public static final String	IS_PRIVATE   		= "is_private";

	private static final Pattern	m_fromPattern   =  Pattern.compile(String.format("%s=([^,]+)", FROM_ID), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	private static final Pattern	m_toPattern     =  Pattern.compile(String.format("%s=([^,]+)", TO_ID), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	private static final Pattern	m_isPrivatePattern =  Pattern.compile(String.format("%s=([0|1])", IS_PRIVATE), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	
	private boolean					m_isValid;
	
	public XGarvoViaMessage()
	{
		this(null);
	}
	
	public XGarvoViaMessage(String header)
	{
		super(NAME);
		parameters.setSeparator(",");
		if (header != null)
			parse(header);
	}
	
	private void parse(String header)
	{
		// Starts true and is ANDed with each find in turn, so a single missing field makes the
		// header invalid.
		m_isValid = true;
		try
		{
			if (header == null || header.length() <= 0 || !header.toUpperCase().startsWith(NAME.toUpperCase()))
				m_isValid = false;
			else
			{
				Matcher match = m_fromPattern.matcher(header);
				
				// &= still evaluates find after a failure, but the flag stays false. So once
				// from_id is missing, neither to_id nor is_private is stored.
				if (m_isValid &= match.find())
				{
					setFromId(match.group(1).replace("\r\n", "").trim());
				}
				
				match = m_toPattern.matcher(header);
				
				if (m_isValid &= match.find())
				{
					setToId(match.group(1).replace("\r\n", "").trim());
				}
				
				// The group captures exactly one character, and setIsPrivate gets true only for
				// "1". So "is_private=10" still reads as private.
				match = m_isPrivatePattern.matcher(header);
				if (m_isValid &= match.find())
				{
					String isPrivate = match.group(1).replace("\r\n", "").trim();
					setIsPrivate(isPrivate.equals("1"));
				}
			}
		} catch (Exception e)
		{
			m_isValid = false;
		}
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
	
	public void setIsPrivate(boolean isPrivate) throws ParseException
	{
		setParameter(IS_PRIVATE, isPrivate ? "1" : "0");
	}
	
	/**
	 * A missing is_private parameter counts as false.
	 */
	public boolean isPrivate()
	{
		boolean isPrivate = false;
		String headerValue = getParameter(IS_PRIVATE);
		if(headerValue != null)
		{
			isPrivate = headerValue.equalsIgnoreCase("1");
		}
		return isPrivate;
	}
	
	public void setFromId(String id) throws ParseException
	{
		setParameter(FROM_ID, id);
	}
	
	public String getFromId()
	{
		return getParameter(FROM_ID);
	}
	
	public void setToId(String id) throws ParseException
	{
		setParameter(TO_ID, id);
	}
	
	public String getToId()
	{
		return getParameter(TO_ID);
	}
	
}
