package com.garvovia.shared.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Email 
{
	private static Pattern m_email = Pattern.compile("^((\")?([^\"]*?)?(\")?)?( )?(<)?([^<@]+)@([^>]+)(>)?$");
	private boolean m_isValid;
	private String m_displayName;
	private String m_user;
	private String m_domain;
	
	public String getDisplayName() 
	{
		return m_displayName;
	}

	public String getUser() 
	{
		return m_user;
	}

	public String getDomain() 
	{
		return m_domain;
	}

	public String getEmailAddress() 
	{
		// After a failed parse the fields may be null, giving "null@null".
		return String.format("%s@%s", m_user, m_domain) ;
	}
	
	public boolean isValid()
	{
		return m_isValid;
	}
	
	public Email(String email)
	{
		m_isValid = parse(email);
	}
	
	private boolean parse(String email)
	{
		boolean valid = false;
		
		// The pattern is anchored, so the whole string must match. A null email throws.
		Matcher emailMatch = m_email.matcher(email);
		
		if (emailMatch.find())
		{
			String buffer = emailMatch.group(3);
			
			m_displayName = StringUtils.stringIsEmptyOrNull(buffer) ? null : buffer;
			
			m_user = emailMatch.group(7);
			m_domain = emailMatch.group(8);
			
			valid = !StringUtils.stringIsEmptyOrNull(m_user) && !StringUtils.stringIsEmptyOrNull(m_domain);
		}
		
		return valid;
	}
	
}
