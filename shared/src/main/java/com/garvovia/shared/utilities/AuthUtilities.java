package com.garvovia.shared.utilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes a digest authentication response: response = H(H(A1):nonce:H(A2)) without qop, or
 * H(H(A1):nonce:nc:cnonce:qop:H(A2)) with it, where H is the chosen digest as lowercase hex.
 */
public class AuthUtilities
{
	private String m_realm;
	private String m_username;
	private String m_password;
	private String m_requestURI;
	private String m_nonce;
	private String m_cnonce;
	private String m_method;
	private String m_algorithm;
	private String m_qop;
	private int    m_nonceCount = 0;
	private MessageDigest m_messageDigest;
	private boolean m_protection;
	private String m_A1;
	private String m_A2;

	public boolean initialize(String realm,
			String username,
			String password,
			String requestURI,
			String nonce,
			String method,
			String algorithm)
	{
		boolean result = true;
		m_protection = false;
		m_realm = realm;
		m_username = username;
		m_password = password;
		m_requestURI = requestURI;
		m_nonce = nonce;
		m_method = method;
		m_algorithm = algorithm;
		try {
			// The algorithm must be a JCA digest name such as "MD5"; an unknown name returns
			// false.
			m_messageDigest = MessageDigest.getInstance(m_algorithm);
		} catch (NoSuchAlgorithmException e) {
			result = false;
		}
		// A1 is username:realm:password, joined with single colons and no escaping.
		m_A1 = String.format("%s:%s:%s",m_username,m_realm,m_password);

		// Only the exact, case-sensitive name "MD5" keeps plain A1; any other name gets the
		// session form H(A1):nonce:cnonce.
		if (result && !algorithm.equals("MD5")) {
			m_A1 = String.format("%s:%s:%s",H(m_A1),m_nonce,m_cnonce);        		
		}

		m_A2 = String.format("%s:%s",m_method,m_requestURI);
		return result;
	}  

	public boolean initialize(String realm,
			String username,
			String password,
			String requestURI,
			String nonce,
			String cnonce,
			String qop,
			String method,
			String algorithm)
	{
		boolean result = true;
		m_protection = true;
		m_realm = realm;
		m_username = username;
		m_password = password;
		m_requestURI = requestURI;
		m_nonce = nonce;
		m_method = method;
		m_algorithm = algorithm;
		m_cnonce = cnonce;
		m_qop = qop;
		m_A1 = String.format("%s:%s:%s",m_username,m_realm,m_password);
		m_A2 = String.format("%s:%s",m_method,m_requestURI);

		try {
			m_messageDigest = MessageDigest.getInstance(m_algorithm);
		} catch (NoSuchAlgorithmException e) {
			result = false;
		}
		return result;
	}  

	public String generateRespone()
	{
		String result;    	
		if (m_protection) {
			// With qop the nonce count (8 hex digits, one more per response), cnonce and qop are
			// hashed in as well.
			m_nonceCount++;
			result = KD(H(m_A1),String.format("%s:%08x:%s:%s:%s",m_nonce,m_nonceCount,m_cnonce,m_qop,H(m_A2)));
		} else {        	        	
			result = KD(H(m_A1),String.format("%s:%s",m_nonce,H(m_A2)));        	
		}    	
		return result;
	}

	public String    getSecret()
	{
		return H(m_A2);
	}

	/**
	 * The nonce count of the last response with qop, for the caller's nc= field.
	 */
	public int getNonceCount()
	{
		return m_nonceCount;
	}

	// Helper method implementing H(data)
	private String H (String data)
	{
		// getBytes uses the platform default charset, so non-ASCII credentials can hash
		// differently on different hosts.
		byte [] mdBytes = m_messageDigest.digest(data.getBytes());  
		return toHexString(mdBytes);
		// return a long "string" of bytes in hex
	}

	// Helper method implementing KD(secret, data)
	private String KD (String secret, String data)
	{
		return (H (String.format("%s:%s",secret,data)));
	}

	private final static char[] toHex = {
		'0','1','2','3','4','5','6','7',
		'8','9','a','b','c','d','e','f'
	};
		
	/**
	 * Two lowercase hex digits per byte. The & 0x0F drops sign extension, so byte -85 (0xAB) gives
	 * "ab", not a negative index.
	 */
	private String toHexString(byte[] b)
	{
		int pos = 0;
		char[] c = new char[b.length*2];
		for (int i=0;i<b.length;i++) {
			// look up high nibble char
			c[pos++] = toHex[(b[i] >> 4) & 0x0F];
			// look up low nibble char
			c[pos++] = toHex [b[i] & 0x0f];
		}
		return new String(c);
	}	    
}
