/*
 * Ties each legal hold service to the request parameters it reads, in order. USER_NAME comes first
 * in all six services.
 */
package com.valmeto.fas.exterro.enums;

import static com.valmeto.fas.exterro.enums.RequestParamEnum.COMMENTS;
import static com.valmeto.fas.exterro.enums.RequestParamEnum.ENTITY_ID;
import static com.valmeto.fas.exterro.enums.RequestParamEnum.JOB_ID;
import static com.valmeto.fas.exterro.enums.RequestParamEnum.LH_DESCRIPTION;
import static com.valmeto.fas.exterro.enums.RequestParamEnum.LH_NAME;
import static com.valmeto.fas.exterro.enums.RequestParamEnum.NCDS_ID;
import static com.valmeto.fas.exterro.enums.RequestParamEnum.USER_NAME;

/**
 * RequestTypeEnum is a legal hold service, with the parameters it reads.
 */
public enum RequestTypeEnum
{
	GETNCDSDETAILS(USER_NAME),
	CREATELEGALHOLD(USER_NAME, LH_NAME, LH_DESCRIPTION),
	/**
	 * Reads five parameters, the most of any service.
	 */
	APPLYLEGALHOLD(USER_NAME, LH_NAME, NCDS_ID, ENTITY_ID, COMMENTS),
	REMOVELEGALHOLD(USER_NAME, LH_NAME, COMMENTS),
	GETLEGALHOLDSCOPE(USER_NAME, LH_NAME),
	MONITORLEGALHOLDJOBSTATUS(USER_NAME, JOB_ID);

	/**
	 * getParams returns this array itself, so a caller that writes into it changes it for every
	 * later use.
	 */
	private final RequestParamEnum[] params;

	private RequestTypeEnum(RequestParamEnum... params)
	{
		this.params = params;
	}

	public RequestParamEnum[] getParams()
	{
		return params;
	}
}
