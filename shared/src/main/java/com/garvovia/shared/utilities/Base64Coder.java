/*
 * Wraps Apache Commons Codec Base64 to turn a string's default-charset bytes into Base64 text and
 * back; decode returns its input unchanged if decoding throws.
 */
package com.garvovia.shared.utilities;

import org.apache.commons.codec.binary.Base64;

public class Base64Coder
{
	public static String encode(String input)
	{
		String encoded = input;
		
		if (input != "")
		{
			encoded = Base64.encodeBase64String(input.getBytes());
		}
		
		return encoded;
	}
	
	public static String decode(String input)
	{
		String decoded = null;
		
		try
		{
		decoded = new String(Base64.decodeBase64(input));
		}
		catch (Exception e)
		{
			decoded = input;
		}
		
		return decoded;
	}
}
