/*
 * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
 * cmp1.equals(cmp2) decides.
 */
package com.garvovia.shared.utilities;

/**
 * Extra functionality around Java Objects
 */
public class ObjectUtils 
{
	/**
	 * Determines if given objects are equal; two nulls are equal
	 * @param cmp1 First object to compare
	 * @param cmp2 Second object to compare
	 * @return Are given objects equal?
	 */
	public static boolean isEqual(Object cmp1, Object cmp2) 
	{
		return cmp1 == null ? cmp2 == null : cmp1.equals(cmp2);
	}
}
