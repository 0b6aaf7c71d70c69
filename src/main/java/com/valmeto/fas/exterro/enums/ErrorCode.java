package com.valmeto.fas.exterro.enums;

import java.text.MessageFormat;

/**
 * ErrorCode is why a legal hold service refused a request; its message, with
 * the request's values put in, is what the error answer says.
 */
public enum ErrorCode
{
	INVALID_HOST("The host {0} may not call the legal hold services."),
	USER_NAME_MISSING("The parameter userName is missing."),
	USER_NOT_FOUND("There is no user named {0}."),
	PARAMETER_MISSING("The parameter {0} is missing."),
	NOT_A_NUMBER("The parameter {0} is not a number: {1}."),
	LEGAL_HOLD_EXISTS("A legal hold named {0} exists already."),
	LEGAL_HOLD_NOT_FOUND("There is no legal hold named {0}."),
	DATA_SOURCE_NOT_ACCESSIBLE("The user {0} may not put data source {1} on hold."),
	JOB_NOT_FOUND("There is no job {0}."),
	XML_FAILED("The answer could not be written as XML: {0}");

	private final String message;

	private ErrorCode(String message)
	{
		this.message = message;
	}

	/** The code and its message with the values put in. */
	public String getMessage(Object... values)
	{
		// NOT_A_NUMBER.getMessage("jobId", "abc") gives "NOT_A_NUMBER: The parameter jobId is not
		// a number: abc." Numbers are formatted by locale, so 12345 prints as "12,345" in English.
		return name() + ": " + MessageFormat.format(message, values);
	}
}
