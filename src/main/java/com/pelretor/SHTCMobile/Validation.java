/*
 * Reports whether a string is null or zero-length; whitespace-only strings count as non-empty.
 */
package com.pelretor.SHTCMobile;

public final class Validation {

	public static boolean isEmptyString(String strValue)
	{
		if (strValue == null || strValue.length() == 0) {
			return true;
		}
		return false;
	}
}
