package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * IllegalDataFormatException: a parameter value has the wrong form.
 */
public class IllegalDataFormatException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The values fill the error code's placeholders in order. For example, NOT_A_NUMBER takes the
	 * parameter name, then the value given.
	 */
	public IllegalDataFormatException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
