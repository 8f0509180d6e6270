/*
 * Reads and writes the X-GarvoVia-VoicemailRecipients SIP header, keeping its value as the rcptto
 * parameter. parse accepts a line with the name prefix and a matching value, and sets isValid.
 * getListOfRecipients later passes the stored text through NetworkUtilities.URLDecode and splits
 * it on semicolons. encodeBody writes the value back as "rcptto=<value>".
 */
package com.garvovia.shared.protocol.sip.headers;

import com.garvovia.shared.utilities.NetworkUtilities;

import gov.nist.javax.sip.header.ParametersHeader;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.header.Header;

public class XGarvoViaVoicemailRecipients extends ParametersHeader implements Header
{
	private static final long	serialVersionUID		= -6477321484723454943L;
	
	public static final String	NAME					= "X-GarvoVia-VoicemailRecipients";

	public static final String	RECIPIENTS              = "rcptto";

	/**
	 * The value ends at the first comma, so recipients must be joined by ";" rather than commas.
	 * E.g. "X-GarvoVia-VoicemailRecipients: a;b" gives "a;b".
	 */
	private static final Pattern	m_recipientsPattern	= Pattern.compile(String.format("%s: ([^,]+)", NAME), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	private boolean					m_isValid;
	
	public XGarvoViaVoicemailRecipients()
	{
		this(null);
	}
	
	public XGarvoViaVoicemailRecipients(String header)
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
			String rcptto;
			if (header == null || header.length() <= 0 || !header.toUpperCase().startsWith(NAME.toUpperCase()))
				return;
			
			rcptto = findValue(m_recipientsPattern, header);
			if (rcptto != null)
			{
				setRecipients(rcptto);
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
	
	public void setRecipients(String recipients) throws ParseException
	{
		setParameter(RECIPIENTS, recipients);
	}
	
	public String getRecipients()
	{
		return getParameter(RECIPIENTS);
	}
	
	/**
	 * Returns null, not an empty array, when no recipients were stored.
	 */
	public String[] getListOfRecipients() 
	{
		String[] recipients = null;
		String recipientsInHeader = getRecipients();
		
		if (recipientsInHeader != null)
		{
			// Only a local copy is decoded, so the stored parameter and the body encodeBody writes
			// keep the text as received.
			recipientsInHeader = NetworkUtilities.URLDecode(recipientsInHeader, "UTF-8");
			// split drops trailing empty pieces but keeps inner ones. For example, "a;b;" gives
			// ["a","b"] and "a;;b" gives ["a","","b"].
			recipients = recipientsInHeader.split(";");
		}
		return recipients;
	}
}
