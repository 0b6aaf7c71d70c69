/*
 * Describes one job, or one step of a job, with the same fields, and a job's steps are themselves
 * JobBean objects held in steps.
 */
package com.applimation.domain.impl;

/**
 * JobBean is a run of a definition, or one step of such a run: its status, times and log.
 */
public class JobBean
{
	private int jobId;

	private String name;

	private String status;

	/**
	 * getStartDate and getEndDate return the stored Date itself, so changing it changes this bean,
	 * and both read null until set.
	 */
	private java.util.Date startDate;

	private java.util.Date endDate;

	private String log;

	/**
	 * steps reads null until set and is stored as given rather than copied.
	 */
	private java.util.List<JobBean> steps;

	public int getJobId()
	{
		return jobId;
	}

	public void setJobId(int jobId)
	{
		this.jobId = jobId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public java.util.Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(java.util.Date startDate)
	{
		this.startDate = startDate;
	}

	public java.util.Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(java.util.Date endDate)
	{
		this.endDate = endDate;
	}

	public String getLog()
	{
		return log;
	}

	public void setLog(String log)
	{
		this.log = log;
	}

	public java.util.List<JobBean> getSteps()
	{
		return steps;
	}

	public void setSteps(java.util.List<JobBean> steps)
	{
		this.steps = steps;
	}
}
