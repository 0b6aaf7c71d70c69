package com.valmeto.fas.command.audit;

import java.util.HashMap;
import java.util.Map;

import com.applimation.audit.dao.AuditDAO;
import com.applimation.command.SchedulerCommand;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.UserBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.services.impl.AuditArchiveServiceImpl;

/**
 * AuditScheduleCommand is the form bean of the pages that schedule the
 * archiving of the audit log into the audit store (records older than
 * olderThanDays) and the purge of the archived records older than the audit
 * retention. Each starts a job, whose id it keeps.
 */
public class AuditScheduleCommand
{
	private boolean submit;

	private UserBean user;

	private int olderThanDays;

	private Integer jobId;

	public void createAuditSchedule()
	{
		// The days chosen are passed as they are, even 0, which is the value when never set.
		schedule(AuditArchiveServiceImpl.ARCHIVE_PROCESS, olderThanDays);
	}

	public void createAuditPurgeSchedule()
	{
		// Null days make schedule fall back to RETENTION_DAYS.
		schedule(AuditArchiveServiceImpl.PURGE_PROCESS, null);
	}

	/** Starts a job of the process on the audit store, for the records older than days (by default the audit retention). */
	private void schedule(String processName, Integer days)
	{
		Map<String, Object> configuration = ((AuditDAO) AMBeanFactory.get("auditDAO")).getAuditConfiguration();
		// Checked before anything is scheduled, so no job is created without a store.
		if (configuration.get("STORE_REP_ID") == null)
		{
			throw new IllegalStateException("No audit store is chosen.");
		}
		// Scheduler parameters are string arrays, one value each here.
		Map<String, String[]> values = new HashMap<String, String[]>();
		values.put(AuditArchiveServiceImpl.PARAM_REP_ID, new String[] { configuration.get("STORE_REP_ID").toString() });
		values.put(AuditArchiveServiceImpl.PARAM_OLDER_THAN_DAYS,
				new String[] { String.valueOf(days == null ? configuration.get("RETENTION_DAYS") : days) });
		SchedulerCommand schedulerCommand = new SchedulerCommand();
		schedulerCommand.setSchedulerDAO((SchedulerDAO) AMBeanFactory.get("schedulerDAO"));
		// user must be set; the job is defined under that user's id.
		schedulerCommand.addScheduleBean(schedulerCommand.createDefinition(processName, values, user.getUserId()));
		// Only one definition was added, so the first id returned is this job's.
		jobId = schedulerCommand.createSchedule().get(0);
	}

	public boolean isSubmit()
	{
		return submit;
	}

	public void setSubmit(boolean submit)
	{
		this.submit = submit;
	}

	public void setUser(UserBean user)
	{
		this.user = user;
	}

	public int getOlderThanDays()
	{
		return olderThanDays;
	}

	public void setOlderThanDays(int olderThanDays)
	{
		this.olderThanDays = olderThanDays;
	}

	public Integer getJobId()
	{
		return jobId;
	}
}
