package com.applimation.util;

/**
 * StringUtil tests and wraps texts.
 */
public class StringUtil
{
	/** True for null or "". */
	public static boolean isEmpty(String text)
	{
		// Whitespace is not empty: " " gives false.
		return text == null || text.isEmpty();
	}

	/** The text between two wrappers, e.g. surroundWith("x", "'") gives 'x'. */
	public static String surroundWith(String text, String wrapper)
	{
		// A null text gives the wrappers around "null".
		return wrapper + text + wrapper;
	}

	/** The text in double quotes. */
	public static String surroundWithQuotes(String text)
	{
		// Quotes inside the text are not escaped: a"b gives "a"b".
		return surroundWith(text, "\"");
	}
}
