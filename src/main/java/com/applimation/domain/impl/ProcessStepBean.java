package com.applimation.domain.impl;

/**
 * ProcessStepBean is a step of a process as a definition is made of it: the
 * program it runs, its flags and the commands run before and after it.
 */
public class ProcessStepBean
{
	private String programName;

	/**
	 * Flags are booleans here. ProgramDefinitionStepsBean keeps the same flags as strings, and
	 * there RunDefinition skips a step only for the exact string "Y".
	 */
	private boolean pauseFlag;

	private boolean rowCountReportFlag;

	private boolean skipFlag;

	private boolean notifyFlag;

	/**
	 * Commands run through sh -c before and after the program; null or blank means no command.
	 */
	private String preProcessCMD;

	private String postProcessCMD;

	public String getProgramName()
	{
		return programName;
	}

	public void setProgramName(String programName)
	{
		this.programName = programName;
	}

	public boolean isPauseFlag()
	{
		return pauseFlag;
	}

	public void setPauseFlag(boolean pauseFlag)
	{
		this.pauseFlag = pauseFlag;
	}

	public boolean isRowCountReportFlag()
	{
		return rowCountReportFlag;
	}

	public void setRowCountReportFlag(boolean rowCountReportFlag)
	{
		this.rowCountReportFlag = rowCountReportFlag;
	}

	public boolean isSkipFlag()
	{
		return skipFlag;
	}

	public void setSkipFlag(boolean skipFlag)
	{
		this.skipFlag = skipFlag;
	}

	public boolean isNotifyFlag()
	{
		return notifyFlag;
	}

	public void setNotifyFlag(boolean notifyFlag)
	{
		this.notifyFlag = notifyFlag;
	}

	public String getPreProcessCMD()
	{
		return preProcessCMD;
	}

	public void setPreProcessCMD(String preProcessCMD)
	{
		this.preProcessCMD = preProcessCMD;
	}

	public String getPostProcessCMD()
	{
		return postProcessCMD;
	}

	public void setPostProcessCMD(String postProcessCMD)
	{
		this.postProcessCMD = postProcessCMD;
	}
}
