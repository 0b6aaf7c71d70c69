package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * ValidationException: the request conflicts with what exists.
 */
public class ValidationException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments pass unchanged to ExterroRuntimeException with the code and values.
	 */
	public ValidationException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
