package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * LegalHoldNotFoundException: there is no legal hold of the name given.
 */
public class LegalHoldNotFoundException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments pass unchanged to ExterroRuntimeException, which keeps the code and its
	 * values.
	 */
	public LegalHoldNotFoundException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
