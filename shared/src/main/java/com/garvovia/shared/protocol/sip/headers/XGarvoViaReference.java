/*
 * Reads and writes the X-GarvoVia-Reference SIP header, storing its single value under the callid
 * parameter name held in ID. parse requires the name prefix and the value pattern. When both
 * match, it stores the value and sets isValid, and encodeBody writes it back as "callid=<value>".
 */
package com.garvovia.shared.protocol.sip.headers;

import gov.nist.javax.sip.header.ParametersHeader;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.header.Header;

public class XGarvoViaReference extends ParametersHeader implements Header
{
	private static final long	serialVersionUID	= -1279715993013865325L;
	
	public static final String	NAME				= "X-GarvoVia-Reference";

	/**
	 * The constant is named ID but its text is callid, so getId and setId read and write the
	 * callid parameter.
	 */
	public static final String	ID					= "callid";

	/**
	 * Expects the name, a colon and exactly one space. The value ends at the first comma, e.g.
	 * "X-GarvoVia-Reference: c1,x" gives "c1".
	 */
	private static final Pattern	m_idPattern	= Pattern.compile(String.format("%s: ([^,]+)", NAME), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	private boolean					m_isValid;
	
	public XGarvoViaReference()
	{
		this(null);
	}
	
	public XGarvoViaReference(String header)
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
			String id;
			if (header == null || header.length() <= 0 || !header.toUpperCase().startsWith(NAME.toUpperCase()))
				return;
			
			id = findValue(m_idPattern, header);
			if (id != null)
			{
				setId(id);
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
			// CR LF pairs inside the value are dropped, e.g. "c1\r\n" gives "c1". On a line with
			// no comma, the value runs to the end.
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
	
	public void setId(String id) throws ParseException
	{
		setParameter(ID, id);
	}
	public String getId()
	{
		return getParameter(ID);
	}
}
