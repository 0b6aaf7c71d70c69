package com.valmeto.fas.exterro.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * ErrorResponseObject is the answer of a legal hold service that refused a
 * request: the request and why.
 */
@XmlRootElement(name = "errorResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorResponseObject
{
	private RequestObject request;

	private String errorMessage;

	/**
	 * Needed by JAXB to build the object when reading XML. Fields are bound directly, so no
	 * getters are needed.
	 */
	private ErrorResponseObject()
	{
	}

	public ErrorResponseObject(RequestObject request, String errorMessage)
	{
		this.request = request;
		this.errorMessage = errorMessage;
	}
}
