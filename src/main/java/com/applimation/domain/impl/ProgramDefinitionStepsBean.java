/*
 * Holds one step of a definition as RunDefinition.runJob reads it: the program name it looks up,
 * the process step id it records the job step under, the skip flag and the commands run around the
 * program.
 */
package com.applimation.domain.impl;

/**
 * ProgramDefinitionStepsBean is one step of a definition, with its flags and commands.
 */
public class ProgramDefinitionStepsBean
{
	private int defnId;

	private int processStepId;

	private String programName;

	/**
	 * runJob runs steps in the order getDefinitionSteps returns them and does not read defnStepSeq
	 * itself.
	 */
	private int defnStepSeq;

	private String defnStepName;

	/**
	 * The flags are Strings, not booleans as in ProcessStepBean, and of them runJob reads only
	 * skipFlag.
	 */
	private String pauseFlag;

	/**
	 * A step is skipped only when skipFlag equals "Y" exactly, so "y", "N" or null all let it run.
	 */
	private String skipFlag;

	private String notifyFlag;

	/**
	 * Each command that is not null or blank runs through sh -c before or after the program, and a
	 * nonzero exit fails the step and ends the job.
	 */
	private String preProcessCmd;

	private String postProcessCmd;

	private String rowcountReportFlag;

	public int getDefnId()
	{
		return defnId;
	}

	public void setDefnId(int defnId)
	{
		this.defnId = defnId;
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

	public int getDefnStepSeq()
	{
		return defnStepSeq;
	}

	public void setDefnStepSeq(int defnStepSeq)
	{
		this.defnStepSeq = defnStepSeq;
	}

	public String getDefnStepName()
	{
		return defnStepName;
	}

	public void setDefnStepName(String defnStepName)
	{
		this.defnStepName = defnStepName;
	}

	public String getPauseFlag()
	{
		return pauseFlag;
	}

	public void setPauseFlag(String pauseFlag)
	{
		this.pauseFlag = pauseFlag;
	}

	public String getSkipFlag()
	{
		return skipFlag;
	}

	public void setSkipFlag(String skipFlag)
	{
		this.skipFlag = skipFlag;
	}

	public String getNotifyFlag()
	{
		return notifyFlag;
	}

	public void setNotifyFlag(String notifyFlag)
	{
		this.notifyFlag = notifyFlag;
	}

	public String getPreProcessCmd()
	{
		return preProcessCmd;
	}

	public void setPreProcessCmd(String preProcessCmd)
	{
		this.preProcessCmd = preProcessCmd;
	}

	public String getPostProcessCmd()
	{
		return postProcessCmd;
	}

	public void setPostProcessCmd(String postProcessCmd)
	{
		this.postProcessCmd = postProcessCmd;
	}

	public String getRowcountReportFlag()
	{
		return rowcountReportFlag;
	}

	public void setRowcountReportFlag(String rowcountReportFlag)
	{
		this.rowcountReportFlag = rowcountReportFlag;
	}
}
