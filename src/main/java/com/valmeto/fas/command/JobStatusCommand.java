package com.valmeto.fas.command;

import java.util.List;

import com.valmeto.fas.domain.JobStatusBean;

/**
 * JobStatusCommand is the form bean of the migration job status page: the
 * status of each table of the job, and whether all its tables are migrated.
 */
public class JobStatusCommand
{
	private List<JobStatusBean> jobstatusbeanList;

	/**
	 * Set by the caller, not worked out from jobstatusbeanList. It is false until set, so a fresh
	 * command reads as not all migrated.
	 */
	private boolean allTablesMigrated;

	public List<JobStatusBean> getJobstatusbeanList()
	{
		return jobstatusbeanList;
	}

	public void setJobstatusbeanList(List<JobStatusBean> jobstatusbeanList)
	{
		this.jobstatusbeanList = jobstatusbeanList;
	}

	public boolean isAllTablesMigrated()
	{
		return allTablesMigrated;
	}

	public void setAllTablesMigrated(boolean allTablesMigrated)
	{
		this.allTablesMigrated = allTablesMigrated;
	}
}
