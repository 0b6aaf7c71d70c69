package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * UserNotFoundException: the user name is no user's.
 */
public class UserNotFoundException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments pass unchanged to ExterroRuntimeException with the code and values.
	 */
	public UserNotFoundException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
