package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * MissingParameterException: a parameter the service needs is missing.
 */
public class MissingParameterException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments pass unchanged to ExterroRuntimeException, which keeps the code and its
	 * values.
	 */
	public MissingParameterException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
