package com.applimation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateUtil reads dates the way users type them in search criteria.
 */
public class DateUtil
{
	/** The date format users type in search criteria, mm standing for the month. */
	public static String getDefaultSearchDateFormat()
	{
		return "mm/dd/yyyy";
	}

	/** The date that the value gives in the pattern (a SimpleDateFormat pattern), read strictly. */
	public static Date getDate(String value, String pattern) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict reading, so an impossible date such as 02/30/2020 in pattern MM/dd/yyyy throws
		// instead of rolling over into March.
		format.setLenient(false);
		// The value is trimmed first; a null value throws NullPointerException. Text after the end
		// of the pattern is ignored.
		return format.parse(value.trim());
	}
}
