/*
 * Holds one step of a process: the program it runs and where it falls in the process's sequence.
 */
package com.applimation.domain.impl;

/**
 * ProgramDetailsBean is one step of a process: the program it runs.
 */
public class ProgramDetailsBean
{
	/**
	 * programId, processStepId and processStepSequence are ints and read 0 until set, while
	 * programName reads null.
	 */
	private int programId;

	private int processStepId;

	private String programName;

	/**
	 * Nothing here keeps sequences unique or in order.
	 */
	private int processStepSequence;

	public int getProgramId()
	{
		return programId;
	}

	public void setProgramId(int programId)
	{
		this.programId = programId;
	}

	public int getProcessStepId()
	{
		return processStepId;
	}

	public void setProcessStepId(int processStepId)
	{
		this.processStepId = processStepId;
	}

	public String getProgramName()
	{
		return programName;
	}

	public void setProgramName(String programName)
	{
		this.programName = programName;
	}

	public int getProcessStepSequence()
	{
		return processStepSequence;
	}

	public void setProcessStepSequence(int processStepSequence)
	{
		this.processStepSequence = processStepSequence;
	}
}
