/*
 * Builds job definitions from a named process and starts jobs for them. createDefinition looks the
 * process up and writes a definition row, then walks the process's programs in step order. For
 * each program it writes a definition parameter for every program parameter the caller supplied a
 * value for, plus one definition step, and it returns a ScheduleJobBean describing the result.
 * Callers hand such beans to addScheduleBean, and createSchedule then runs each one through the
 * runDefinition bean from AMBeanFactory. schedulerDAO must be set before createDefinition is
 * called.
 */
package com.applimation.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProcessBean;
import com.applimation.domain.impl.ProcessStepBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.RunDefinition;

/**
 * SchedulerCommand writes job definitions and starts jobs of them.
 */
public class SchedulerCommand
{
	private SchedulerDAO schedulerDAO;

	/**
	 * Filled by addScheduleBean and never cleared, so each createSchedule call starts jobs for
	 * every bean added so far, in the order added.
	 */
	private List<ScheduleJobBean> scheduleBeans = new ArrayList<ScheduleJobBean>();

	public void setSchedulerDAO(SchedulerDAO schedulerDAO)
	{
		this.schedulerDAO = schedulerDAO;
	}

	public void addScheduleBean(ScheduleJobBean scheduleJobBean)
	{
		scheduleBeans.add(scheduleJobBean);
	}

	/** Starts a job of each definition added; returns the job ids. */
	public List<Integer> createSchedule()
	{
		RunDefinition runDefinition = (RunDefinition) AMBeanFactory.get("runDefinition");
		// Job ids come back in the same order as scheduleBeans.
		List<Integer> jobIds = new ArrayList<Integer>();
		for (ScheduleJobBean scheduleJobBean : scheduleBeans)
		{
			jobIds.add(runDefinition.run(scheduleJobBean.getDefId(), scheduleJobBean.getDefName()));
		}
		return jobIds;
	}

	/**
	 * Writes a definition of the named process with its steps, giving each
	 * program parameter named in values its value and display text; returns
	 * the definition as a schedule bean for the Schedule page.
	 */
	public ScheduleJobBean createDefinition(String processName, Map<String, String[]> values, int userId)
	{
		return createDefinition(processName, values, userId, new ArrayList<ProcessStepBean>());
	}

	/**
	 * The same, each step with the flags and the pre and post process
	 * commands that the step of its program among steps gives (flags N and no
	 * commands for a program not among them).
	 */
	public ScheduleJobBean createDefinition(String processName, Map<String, String[]> values, int userId,
			List<ProcessStepBean> steps)
	{
		// An unknown process name throws EmptyResultDataAccessException here, before anything is
		// written.
		ProcessBean process = ((ArchiveWebDefnDAO) AMBeanFactory.get("archiveWebDefnDAO"))
				.getProcessDetailsForProcessName(processName);
		DefinitionBean definition = new DefinitionBean();
		definition.setProcessId(process.getProcessId());
		definition.setName(process.getProcessName());
		definition.setDescription(process.getProcessDesc());
		// Both archive area ids are fixed at 1 rather than taken from the caller.
		definition.setSourceRepositoryId(1);
		definition.setDestinationRepositoryId(1);
		// The definition is written first because its new id keys every parameter row and step row
		// written below.
		int defnId = schedulerDAO.createDefinition(definition, userId);
		List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();
		List<ProgramDefinitionStepsBean> definitionSteps = new ArrayList<ProgramDefinitionStepsBean>();
		for (ProgramDetailsBean program : schedulerDAO.getProgramDetails(process.getProcessId()))
		{
			for (ProgramParamBean param : schedulerDAO.getProgramParamDetails(program.getProgramId()))
			{
				// Only parameters whose names appear as keys in values are written and returned;
				// each array holds the value and, optionally, its display text.
				String[] value = values.get(param.getParamName());
				if (value == null)
				{
					continue;
				}
				ProgramDefinitionParamsBean definitionParam = new ProgramDefinitionParamsBean();
				definitionParam.setDefnId(defnId);
				definitionParam.setPgmDefnParamId(param.getProgramParamId());
				definitionParam.setPgmDefnParamValue(value[0]);
				// With {"90", "Ninety days"} the value is 90 and the display text is Ninety days;
				// with {"90"} both are 90.
				definitionParam.setPgmDefnParamDisplay(value.length > 1 ? value[1] : value[0]);
				schedulerDAO.createProgramDefinitionParams(definitionParam, userId);
				// The parameter bean read from the DAO is updated in place, so the returned
				// schedule bean shows what was stored.
				param.setParamValue(definitionParam.getPgmDefnParamValue());
				param.setParamDisplayValue(definitionParam.getPgmDefnParamDisplay());
				params.add(param);
			}
			ProgramDefinitionStepsBean step = new ProgramDefinitionStepsBean();
			step.setDefnId(defnId);
			step.setProcessStepId(program.getProcessStepId());
			step.setProgramName(program.getProgramName());
			step.setDefnStepSeq(program.getProcessStepSequence());
			step.setDefnStepName(program.getProgramName());
			ProcessStepBean options = new ProcessStepBean();
			// The loop does not stop at a match, so when several given steps share the program
			// name the last one wins; with no match, options stays a new ProcessStepBean and its
			// defaults are used.
			for (ProcessStepBean given : steps)
			{
				options = program.getProgramName().equals(given.getProgramName()) ? given : options;
			}
			// The booleans become the "Y"/"N" strings that AM_DEFN_STEPS stores.
			step.setPauseFlag(options.isPauseFlag() ? "Y" : "N");
			step.setSkipFlag(options.isSkipFlag() ? "Y" : "N");
			step.setNotifyFlag(options.isNotifyFlag() ? "Y" : "N");
			step.setRowcountReportFlag(options.isRowCountReportFlag() ? "Y" : "N");
			step.setPreProcessCmd(options.getPreProcessCMD());
			step.setPostProcessCmd(options.getPostProcessCMD());
			schedulerDAO.createDefinitionSteps(step, userId);
			definitionSteps.add(step);
		}
		ScheduleJobBean scheduleJobBean = new ScheduleJobBean();
		scheduleJobBean.setDefId(defnId);
		// Pairs the id with the current time in milliseconds: defnId 42 gives "42," followed by
		// that millisecond count, so beans made for one definition at different times get
		// different keys.
		scheduleJobBean.setDatedDefnId(defnId + "," + System.currentTimeMillis());
		scheduleJobBean.setDefName(process.getProcessName());
		scheduleJobBean.setProduct("INFORMIA_ARCHIVE");
		scheduleJobBean.setType("D");
		scheduleJobBean.setParams(params);
		scheduleJobBean.setSteps(definitionSteps);
		return scheduleJobBean;
	}
}
