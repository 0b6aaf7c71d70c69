/*
 * Records jobs and their steps in AM_JOBS and AM_JOB_STEPS. It inserts rows and reads back their
 * generated ids, updates status, log and times, and reads jobs back as JobBean trees whose steps
 * are JobBeans too. A separate lookup reads archive cycles from AM_ARCHIVE_CYCLES into the same
 * bean shape.
 */
package com.applimation.dao.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.JobDAO;
import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.JobStepParamsBean;

public class JobDAOImpl extends JdbcDaoSupport implements JobDAO
{
	/**
	 * The aliases map the time columns onto JobBean's startDate and endDate; the text ends with
	 * FROM so callers append the table and condition.
	 */
	private static final String JOBS = "SELECT JOB_ID, NAME, STATUS, START_TIME AS START_DATE, END_TIME AS END_DATE, LOG FROM ";

	public List<JobStepParamsBean> getJobStepParams(int jobStepId)
	{
		// Because these are inner joins, a program parameter with no value in the job's definition
		// is left out, so the list holds only the parameters the definition set; VALUE is quoted
		// so it is read as an alias.
		return getJdbcTemplate().query(
				"SELECT PP.PARAM_NAME AS NAME, DP.PARAM_VALUE AS \"VALUE\" FROM AM_JOB_STEPS JS"
						+ " JOIN AM_JOBS J ON J.JOB_ID = JS.JOB_ID JOIN AM_PROCESS_STEPS PS ON PS.PROCESS_STEP_ID = JS.PROCESS_STEP_ID"
						+ " JOIN AM_PROGRAM_PARAMS PP ON PP.PROGRAM_ID = PS.PROGRAM_ID"
						+ " JOIN AM_DEFN_PARAMS DP ON DP.DEFN_ID = J.DEFN_ID AND DP.PROGRAM_PARAM_ID = PP.PROGRAM_PARAM_ID"
						+ " WHERE JS.JOB_STEP_ID = ?",
				new BeanPropertyRowMapper<JobStepParamsBean>(JobStepParamsBean.class), jobStepId);
	}

	public int createJob(int defnId, String name)
	{
		return getJdbcTemplate().queryForObject("SELECT JOB_ID FROM FINAL TABLE (INSERT INTO AM_JOBS (DEFN_ID, NAME,"
				+ " STATUS) VALUES (?, ?, 'SUBMITTED'))", Integer.class, defnId, name);
	}

	public int createJobStep(int jobId, int processStepId, String programName)
	{
		return getJdbcTemplate().queryForObject("SELECT JOB_STEP_ID FROM FINAL TABLE (INSERT INTO AM_JOB_STEPS (JOB_ID,"
				+ " PROCESS_STEP_ID, NAME, STATUS, START_TIME) VALUES (?, ?, ?, 'RUNNING', CURRENT_TIMESTAMP))",
				Integer.class, jobId, processStepId, programName);
	}

	public void updateJob(int jobId, String status, String log)
	{
		// START_TIME is set by the first update and kept after that; END_TIME is cleared while the
		// status is RUNNING and stamped otherwise, so a job set RUNNING then COMPLETED ends with
		// one start time and one end time. The status is bound twice: once for the column and once
		// for the CASE.
		getJdbcTemplate().update("UPDATE AM_JOBS SET STATUS = ?, LOG = CONCAT(LOG, ?),"
				+ " START_TIME = COALESCE(START_TIME, CURRENT_TIMESTAMP),"
				+ " END_TIME = CASE WHEN ? = 'RUNNING' THEN NULL ELSE CURRENT_TIMESTAMP END WHERE JOB_ID = ?",
				status, log, status, jobId);
	}

	public void updateJobStep(int jobStepId, String status, String log)
	{
		// Unlike updateJob, this replaces the log and stamps END_TIME on every call, RUNNING
		// included.
		getJdbcTemplate().update("UPDATE AM_JOB_STEPS SET STATUS = ?, LOG = ?, END_TIME = CURRENT_TIMESTAMP"
				+ " WHERE JOB_STEP_ID = ?", status, log, jobStepId);
	}

	public List<JobBean> getJobs()
	{
		// Each job costs one more query to load its steps.
		return withSteps(getJdbcTemplate().query(JOBS + "AM_JOBS ORDER BY JOB_ID DESC",
				new BeanPropertyRowMapper<JobBean>(JobBean.class)));
	}

	public JobBean getJob(int jobId)
	{
		List<JobBean> jobs = withSteps(getJdbcTemplate().query(JOBS + "AM_JOBS WHERE JOB_ID = ?",
				new BeanPropertyRowMapper<JobBean>(JobBean.class), jobId));
		// Returns null rather than throwing for an unknown id.
		return jobs.isEmpty() ? null : jobs.get(0);
	}

	private List<JobBean> withSteps(List<JobBean> jobs)
	{
		for (JobBean job : jobs)
		{
			// replace turns the prefix's only JOB_ID into JOB_STEP_ID AS JOB_ID, so each step's id
			// lands in jobId; the WHERE JOB_ID appended after the replace still filters step rows
			// by their job.
			job.setSteps(getJdbcTemplate().query(JOBS.replace("JOB_ID", "JOB_STEP_ID AS JOB_ID")
					+ "AM_JOB_STEPS WHERE JOB_ID = ? ORDER BY JOB_STEP_ID", new BeanPropertyRowMapper<JobBean>(JobBean.class),
					job.getJobId()));
		}
		return jobs;
	}

	public JobBean getJobDetails(int jobId)
	{
		// Reads a different table than getJob, and queryForObject throws
		// EmptyResultDataAccessException when the cycle is missing.
		return getJdbcTemplate().queryForObject("SELECT JOB_ID, JOB_NAME AS NAME, START_DATE, COMPLETION_DATE AS END_DATE"
				+ " FROM AM_ARCHIVE_CYCLES WHERE JOB_ID = ?", new BeanPropertyRowMapper<JobBean>(JobBean.class), jobId);
	}
}
