package com.applimation.archive.domain.impl;

/**
 * EntityParamBean is one parameter (archive criterion) that an archive cycle ran with.
 */
public class EntityParamBean
{
	/**
	 * Name and value are both text, whatever type the criterion has.
	 */
	private String paramName;

	private String paramValue;

	public String getParamName()
	{
		return paramName;
	}

	public void setParamName(String paramName)
	{
		this.paramName = paramName;
	}

	public String getParamValue()
	{
		return paramValue;
	}

	public void setParamValue(String paramValue)
	{
		this.paramValue = paramValue;
	}
}
