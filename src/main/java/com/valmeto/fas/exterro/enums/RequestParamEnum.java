package com.valmeto.fas.exterro.enums;

/**
 * RequestParamEnum is a request parameter of the legal hold services.
 */
public enum RequestParamEnum
{
	/**
	 * The names are matched exactly against the request's parameter names, case included.
	 */
	USER_NAME("userName"),
	LH_NAME("legalHoldName"),
	LH_DESCRIPTION("description"),
	NCDS_ID("ncdsId"),
	ENTITY_ID("entityId"),
	COMMENTS("comments"),
	JOB_ID("jobId");

	private final String paramName;

	private RequestParamEnum(String paramName)
	{
		this.paramName = paramName;
	}

	public String getParamName()
	{
		return paramName;
	}
}
