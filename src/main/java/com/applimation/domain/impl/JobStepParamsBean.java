package com.applimation.domain.impl;

/**
 * JobStepParamsBean is a parameter value a job step ran with.
 */
public class JobStepParamsBean
{
	/**
	 * A later parameter with the same name replaces an earlier one in the map a program gets.
	 */
	private String name;

	private String value;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
