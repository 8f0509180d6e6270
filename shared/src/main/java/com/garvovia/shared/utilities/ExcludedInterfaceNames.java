/*
 * Lowercase substrings; NetworkUtilities.skipInterface skips any interface whose lowercased
 * display name contains one of them during address discovery.
 */
package com.garvovia.shared.utilities;

public enum ExcludedInterfaceNames
{
	LOOPBACK("loopback"), 
	VPN("vpn"),
	PARALLELS("parallels"),
	VMWARE("vmware network adapter"),
	VIRTUAL_BOX("virtualbox"),
	HAMACHI("hamachi"); //hamachi is vpn software
	
	private String m_lowerCaseName;
	
	ExcludedInterfaceNames (String lowerCaseName)
	{
		m_lowerCaseName = lowerCaseName;
	}
	
	public String lowerCaseName()
	{
		return m_lowerCaseName;
	}
}
