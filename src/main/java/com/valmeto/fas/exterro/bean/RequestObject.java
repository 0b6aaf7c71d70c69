package com.valmeto.fas.exterro.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import com.valmeto.fas.exterro.enums.RequestParamEnum;

/**
 * RequestObject is a legal hold service request: the service's name and the
 * parameters it was given. Every answer repeats it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RequestObject
{
	@XmlAttribute(name = "name")
	private String requestName;

	/**
	 * Starts empty, so a request without parameters still answers every lookup.
	 */
	@XmlElement(name = "param")
	private List<RequestObjectParam> params = new ArrayList<RequestObjectParam>();

	public void setRequestName(String requestName)
	{
		this.requestName = requestName;
	}

	public void addRequestParam(RequestObjectParam param)
	{
		params.add(param);
	}

	/** The values of the parameter, or an empty list when it was not given. */
	public List<String> getValues(RequestParamEnum param)
	{
		// The first parameter with a matching name wins, and later duplicates are ignored. Names
		// match case-sensitively.
		for (RequestObjectParam requestParam : params)
		{
			if (requestParam.getName().equals(param.getParamName()))
			{
				return requestParam.getValues();
			}
		}
		// A new list each time, so adding to it never changes the request.
		return new ArrayList<String>();
	}
}
