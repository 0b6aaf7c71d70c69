package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepParamsBean;

/**
 * JobDAO records the jobs that run definitions, and their steps.
 */
public interface JobDAO
{
	/** The parameter values the job step runs with: its program's parameters as the definition gives them. */
	public List<JobStepParamsBean> getJobStepParams(int jobStepId);

	/** Records a job of the definition, with status SUBMITTED; returns its id. */
	public int createJob(int defnId, String name);

	/** Records a step of the job, with status RUNNING; returns its id. */
	public int createJobStep(int jobId, int processStepId, String programName);

	/** Sets the status (RUNNING, COMPLETED or FAILED) of the job and, when given, appends to its log. */
	public void updateJob(int jobId, String status, String log);

	/**
	 * Sets the step's status and stamps its end time. The log replaces what the step had, unlike
	 * updateJob, which appends.
	 */
	public void updateJobStep(int jobStepId, String status, String log);

	/** The jobs, the newest first, each with its steps. */
	public List<JobBean> getJobs();

	/** The job of that id with its steps, or null if there is none. */
	public JobBean getJob(int jobId);
	/** The archive job (cycle) of that id, from the archive cycles: its name, start and completion dates. */
	public JobBean getJobDetails(int jobId);
}
