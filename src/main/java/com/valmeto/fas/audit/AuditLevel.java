package com.valmeto.fas.audit;

import java.util.List;

/**
 * AuditLevel is the audit level setting: the audit levels the program writes
 * audit records under, and those of them whose records are kept.
 */
public class AuditLevel
{
	private List<String> levels;

	private String[] recordedLevels;

	public List<String> getLevels()
	{
		return levels;
	}

	public void setLevels(List<String> levels)
	{
		this.levels = levels;
	}

	public String[] getRecordedLevels()
	{
		return recordedLevels;
	}

	public void setRecordedLevels(String[] recordedLevels)
	{
		this.recordedLevels = recordedLevels;
	}
}
