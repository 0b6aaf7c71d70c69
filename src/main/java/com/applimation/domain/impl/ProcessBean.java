/*
 * Holds a process's id, name and description as plain properties.
 */
package com.applimation.domain.impl;

/**
 * ProcessBean is a process that jobs run: a sequence of programs.
 */
public class ProcessBean
{
	/**
	 * processId is an int and reads 0 until set, while the name and description read null.
	 */
	private int processId;

	private String processName;

	private String processDesc;

	public int getProcessId()
	{
		return processId;
	}

	public void setProcessId(int processId)
	{
		this.processId = processId;
	}

	public String getProcessName()
	{
		return processName;
	}

	public void setProcessName(String processName)
	{
		this.processName = processName;
	}

	public String getProcessDesc()
	{
		return processDesc;
	}

	public void setProcessDesc(String processDesc)
	{
		this.processDesc = processDesc;
	}
}
