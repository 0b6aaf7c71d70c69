/*
 * Unchecked error, raised for example when a job id matches no job, passing its error code and
 * values to ExterroRuntimeException.
 */
package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * InvalidParameterException: a parameter names nothing that exists.
 */
public class InvalidParameterException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
