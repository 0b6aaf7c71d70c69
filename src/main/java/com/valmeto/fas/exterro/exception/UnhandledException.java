/*
 * Unchecked error for unforeseen failures; it passes its error code and any message values
 * unchanged to ExterroRuntimeException.
 */
package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * UnhandledException: an unforeseen failure.
 */
public class UnhandledException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	public UnhandledException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
