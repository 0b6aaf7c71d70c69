/*
 * Reads a process's programs and their parameters, and writes definitions, definition parameters
 * and definition steps. Every write is keyed by the definition id that createDefinition returns.
 * SchedulerCommand calls these in that order: the definition first, then each program's parameters
 * and its step.
 */
package com.applimation.dao.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DefinitionBean;
import com.applimation.domain.impl.ProgramDefinitionParamsBean;
import com.applimation.domain.impl.ProgramDefinitionStepsBean;
import com.applimation.domain.impl.ProgramDetailsBean;
import com.applimation.domain.impl.ProgramParamBean;

public class SchedulerDAOImpl extends JdbcDaoSupport implements SchedulerDAO
{
	public int createDefinition(DefinitionBean definition, int userId)
	{
		// The generated DEFN_ID is read back from the inserted row in the same statement, and the
		// user id goes to CREATED_BY.
		return getJdbcTemplate().queryForObject(
				"SELECT DEFN_ID FROM FINAL TABLE (INSERT INTO AM_DEFINITIONS (PROCESS_ID, NAME, DESCRIPTION, SOURCE_REP_ID,"
						+ " DEST_REP_ID, CREATED_BY) VALUES (?, ?, ?, ?, ?, ?))", Integer.class, definition.getProcessId(),
				definition.getName(), definition.getDescription(), definition.getSourceRepositoryId(),
				definition.getDestinationRepositoryId(), userId);
	}

	public List<ProgramDetailsBean> getProgramDetails(int processId)
	{
		// Rows are ordered by STEP_SEQ, aliased PROCESS_STEP_SEQUENCE to fill ProgramDetailsBean;
		// a process with no steps gives an empty list.
		return getJdbcTemplate().query(
				"SELECT P.PROGRAM_ID, S.PROCESS_STEP_ID, P.PROGRAM_NAME, S.STEP_SEQ AS PROCESS_STEP_SEQUENCE FROM AM_PROCESS_STEPS S"
						+ " JOIN AM_PROGRAMS P ON P.PROGRAM_ID = S.PROGRAM_ID WHERE S.PROCESS_ID = ? ORDER BY S.STEP_SEQ",
				new BeanPropertyRowMapper<ProgramDetailsBean>(ProgramDetailsBean.class), processId);
	}

	public List<ProgramParamBean> getProgramParamDetails(int programId)
	{
		// Parameters come in id order; no value columns are selected, so the beans carry only an
		// id and a name until a caller sets their values.
		return getJdbcTemplate().query(
				"SELECT PROGRAM_PARAM_ID, PARAM_NAME FROM AM_PROGRAM_PARAMS WHERE PROGRAM_ID = ? ORDER BY PROGRAM_PARAM_ID",
				new BeanPropertyRowMapper<ProgramParamBean>(ProgramParamBean.class), programId);
	}

	public void createProgramDefinitionParams(ProgramDefinitionParamsBean param, int userId)
	{
		// Writes one row per supplied parameter, storing the value and its display text in
		// separate columns.
		getJdbcTemplate().update(
				"INSERT INTO AM_DEFN_PARAMS (DEFN_ID, PROGRAM_PARAM_ID, PARAM_VALUE, PARAM_DISPLAY) VALUES (?, ?, ?, ?)",
				param.getDefnId(), param.getPgmDefnParamId(), param.getPgmDefnParamValue(), param.getPgmDefnParamDisplay());
	}

	public void createDefinitionSteps(ProgramDefinitionStepsBean step, int userId)
	{
		// Binds eleven columns in order from the step bean, storing the flags as the strings the
		// bean holds.
		getJdbcTemplate().update(
				"INSERT INTO AM_DEFN_STEPS (DEFN_ID, PROCESS_STEP_ID, PROGRAM_NAME, DEFN_STEP_SEQ, DEFN_STEP_NAME, PAUSE_FLAG,"
						+ " SKIP_FLAG, NOTIFY_FLAG, PRE_PROCESS_CMD, POST_PROCESS_CMD, ROWCOUNT_REPORT_FLAG)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", step.getDefnId(), step.getProcessStepId(),
				step.getProgramName(), step.getDefnStepSeq(), step.getDefnStepName(), step.getPauseFlag(),
				step.getSkipFlag(), step.getNotifyFlag(), step.getPreProcessCmd(), step.getPostProcessCmd(),
				step.getRowcountReportFlag());
	}

	public List<ProgramDefinitionStepsBean> getDefinitionSteps(int defnId)
	{
		// SELECT * relies on BeanPropertyRowMapper matching each column to a property by name;
		// columns with no matching property are ignored.
		return getJdbcTemplate().query("SELECT * FROM AM_DEFN_STEPS WHERE DEFN_ID = ? ORDER BY DEFN_STEP_SEQ",
				new BeanPropertyRowMapper<ProgramDefinitionStepsBean>(ProgramDefinitionStepsBean.class), defnId);
	}
}
