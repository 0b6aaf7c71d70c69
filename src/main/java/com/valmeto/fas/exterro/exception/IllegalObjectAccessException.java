package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * IllegalObjectAccessException: the user may not touch what the request names.
 */
public class IllegalObjectAccessException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments pass unchanged to ExterroRuntimeException, which keeps the code and its
	 * values.
	 */
	public IllegalObjectAccessException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
