package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;

/**
 * SchedulerDAO reads processes and their programs, and writes job definitions.
 */
public interface SchedulerDAO
{
	/** Writes the definition; returns its new id. */
	public int createDefinition(DefinitionBean definitionBean, int userId);

	/** The steps of the process, in order. */
	public List<ProgramDetailsBean> getProgramDetails(int processId);

	/**
	 * The program's parameters, in PROGRAM_PARAM_ID order. Only the id and name are filled; the
	 * value and display value stay unset.
	 */
	public List<ProgramParamBean> getProgramParamDetails(int programId);

	/**
	 * Stores the parameter's value and display text under the definition.
	 */
	public void createProgramDefinitionParams(ProgramDefinitionParamsBean programDefinitionParamsBean, int userId);

	/**
	 * Writes one step row with the flag strings exactly as set on the bean, Y or N from
	 * SchedulerCommand.
	 */
	public void createDefinitionSteps(ProgramDefinitionStepsBean programDefinitionStepsBean, int userId);

	/** The steps of the definition, in order. */
	public List<ProgramDefinitionStepsBean> getDefinitionSteps(int defnId);
}
