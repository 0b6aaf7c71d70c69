package com.valmeto.fas.bean;

/**
 * CycleDetailsBean is an archive cycle: the job that archived an entity, with its start
 * and completion dates as shown.
 */
public class CycleDetailsBean
{
	private String jobId;

	private String jobName;

	private String startDate;

	private String completionDate;

	public String getJobId()
	{
		return jobId;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getCompletionDate()
	{
		return completionDate;
	}

	public void setCompletionDate(String completionDate)
	{
		this.completionDate = completionDate;
	}
}
