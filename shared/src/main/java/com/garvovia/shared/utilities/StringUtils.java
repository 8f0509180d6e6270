package com.garvovia.shared.utilities;

/**
 * Extra functionality around Java Strings
 */
public class StringUtils 
{
	/**
	 * Determines if given strings are equal
	 * @param cmp1 First string to compare
	 * @param cmp2 Second string to compare
	 * @return Are given strings equal?
	 */
	public static boolean isEqual(String cmp1, String cmp2) 
	{
		// Null handling follows ObjectUtils.isEqual.
		return ObjectUtils.isEqual(cmp1, cmp2);
	}

	/**
	 * Checks if given string is null or empty
	 * @param str String to check
	 * @return Is given string null or empty?
	 */
	public static boolean stringIsEmptyOrNull(String str)
	{
		return str == null || str.isEmpty();
	}
	
	/**
	 * Converts byte (0-255) to a two-digit lowercase hexadecimal (00..ff) string.
	 * @param c byte to convert
	 * @return hexadecimal string
	 */
	public static String byte2hexString(int c)
	{
		// 10 gives "0a". Inputs outside 0-255 give more digits: 256 gives "100" and -1 gives
		// "ffffffff".
		return String.format("%02x", c);
	}

}
