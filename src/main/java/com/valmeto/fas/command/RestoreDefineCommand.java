package com.valmeto.fas.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.command.SchedulerCommand;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.services.impl.RestoreDataServiceImpl;

/**
 * RestoreDefineCommand is the restore steps form: the steps of the restore
 * process with their options. It writes the restore job definition.
 */
public class RestoreDefineCommand
{
	private List<ProcessStepBean> processStepList;

	/** The archive areas the user may access. */
	public List<ApplicationAttrDataBean> getArchiveAreaList(int userId)
	{
		// The DAO is looked up again on each call; nothing is cached.
		return ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO")).getArchiveAreaList(userId);
	}

	/** The steps of the restore process, in order; the command keeps them, so options set on them are used. */
	public List<ProcessStepBean> getProcessStepList()
	{
		// Built once, on first use, with one step per program of the restore process. Steps follow
		// the order the DAO returns them, and only the program name is set on each. Later calls
		// return the same list.
		if (processStepList == null)
		{
			processStepList = new ArrayList<ProcessStepBean>();
			int processId = ((ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO"))
					.getProcessDetailsForProcessName(RestoreDataServiceImpl.RESTORE_PROCESS).getProcessId();
			for (ProgramDetailsBean program : ((SchedulerDAO) AMBeanFactory.get("schedulerDAO")).getProgramDetails(processId))
			{
				ProcessStepBean step = new ProcessStepBean();
				step.setProgramName(program.getProgramName());
				processStepList.add(step);
			}
		}
		return processStepList;
	}

	/**
	 * Writes the definition of a restore job with the parameters (by name; the
	 * search criteria as JSON; null values left out; the entity and the job shown
	 * by the names under ENTITY_NAME and JOB_NAME) and with the steps' options.
	 */
	public ScheduleJobBean cretaeFileArchiveRestoreJobSchedule(Map<String, Object> params, UserLoginBean user)
	{
		Map<String, String[]> values = new HashMap<String, String[]>();
		for (Map.Entry<String, Object> param : params.entrySet())
		{
			Object value = param.getValue();
			// The shown text is the ENTITY_NAME entry for the entity id or the JOB_NAME entry for
			// the job id, and otherwise the value itself. For example, {PARAM_ENTITY_ID: "12",
			// ENTITY_NAME: "Orders"} gives {"12", "Orders"}. ENTITY_NAME is itself also put, as
			// {"Orders", "Orders"}.
			Object display = param.getKey().equals(RestoreDataServiceImpl.PARAM_ENTITY_ID) ? params.get("ENTITY_NAME")
					: param.getKey().equals(RestoreDataServiceImpl.PARAM_JOB_ID) ? params.get("JOB_NAME") : value;
			// Null values are left out entirely, so the job sees no entry rather than an empty
			// one.
			if (value != null)
			{
				values.put(param.getKey(), new String[] {
						value instanceof SearchCriteriaBean ? new Gson().toJson(value) : value.toString(),
						String.valueOf(display == null ? value : display) });
			}
		}
		SchedulerCommand schedulerCommand = new SchedulerCommand();
		schedulerCommand.setSchedulerDAO((SchedulerDAO) AMBeanFactory.get("schedulerDAO"));
		// getProcessStepList() builds the steps here if nothing has asked for them yet.
		return schedulerCommand.createDefinition(RestoreDataServiceImpl.RESTORE_PROCESS, values, user.getUserID(),
				getProcessStepList());
	}
}
