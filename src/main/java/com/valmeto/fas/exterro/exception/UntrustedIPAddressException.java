package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * UntrustedIPAddressException: the caller's host is not a trusted host.
 */
public class UntrustedIPAddressException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments pass unchanged to ExterroRuntimeException, which keeps the code and its
	 * values.
	 */
	public UntrustedIPAddressException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
