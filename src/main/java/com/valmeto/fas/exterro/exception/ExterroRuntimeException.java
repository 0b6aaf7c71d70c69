package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * ExterroRuntimeException is a legal hold service's refusal of a request; its
 * message is the error code's, with the request's values put in. Each kind of
 * refusal is a subclass of its own.
 */
public class ExterroRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ExterroRuntimeException(ErrorCode errorCode, Object... values)
	{
		// The message is fixed when the exception is built. JOB_NOT_FOUND with 42 reads
		// "JOB_NOT_FOUND: There is no job 42."
		super(errorCode.getMessage(values));
	}
}
