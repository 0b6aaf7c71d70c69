package com.valmeto.fas.exterro.exception;

import com.valmeto.fas.exterro.enums.ErrorCode;

/**
 * XMLParseException: an answer could not be written as XML.
 */
public class XMLParseException extends ExterroRuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both arguments pass unchanged to ExterroRuntimeException with the code and values.
	 */
	public XMLParseException(ErrorCode errorCode, Object... values)
	{
		super(errorCode, values);
	}
}
