package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * DatabaseOperationException: the repository could not be read or written.
 */
public class DatabaseOperationException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The values fill the error code's placeholders in order.
	 */
	public DatabaseOperationException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
