package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * FASOperationException: the archive could not do what was asked.
 */
public class FASOperationException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The values fill the error code's placeholders in order.
	 */
	public FASOperationException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
