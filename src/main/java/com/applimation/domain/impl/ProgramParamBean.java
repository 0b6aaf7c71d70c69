/*
 * Holds a program parameter's id and name together with the value and display text a definition
 * gives it, and ScheduleJobBean keeps a list of these.
 */
package com.applimation.domain.impl;

/**
 * ProgramParamBean is a parameter of a program, with the value a definition gives it.
 */
public class ProgramParamBean
{
	private int programParamId;

	private String paramName;

	/**
	 * paramValue and paramDisplayValue are set separately, so neither is derived from the other
	 * here.
	 */
	private String paramValue;

	private String paramDisplayValue;

	public int getProgramParamId()
	{
		return programParamId;
	}

	public void setProgramParamId(int programParamId)
	{
		this.programParamId = programParamId;
	}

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

	public String getParamDisplayValue()
	{
		return paramDisplayValue;
	}

	public void setParamDisplayValue(String paramDisplayValue)
	{
		this.paramDisplayValue = paramDisplayValue;
	}
}
