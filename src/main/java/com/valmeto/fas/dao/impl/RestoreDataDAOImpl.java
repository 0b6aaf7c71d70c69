package com.valmeto.fas.dao.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.archive.dao.ArchiveDefnDAO;
import com.applimation.archive.dao.RestoreWebDAO;
import com.applimation.archive.domain.impl.EntityParamBean;
import com.applimation.domain.impl.JobBean;

/**
 * RestoreDataDAOImpl reads the archive cycles (AM_ARCHIVE_CYCLES) a restore
 * chooses from: those of an archive area, the entity a cycle archived and the
 * parameters it ran with.
 */
public class RestoreDataDAOImpl extends JdbcDaoSupport implements RestoreWebDAO, ArchiveDefnDAO
{
	/** The archive cycles into the archive area, if the user may access it, by job id, in order. */
	public Map<String, JobBean> getArchivedCycles(int userId, int repId)
	{
		// A null entity id means no entity filter.
		return getArchivedCycles(null, userId, repId);
	}

	/** The same, of one entity (all entities when entityId is null). */
	public Map<String, JobBean> getArchivedCycles(String entityId, int userId, int repId)
	{
		String sql = "SELECT C.JOB_ID, C.JOB_NAME AS NAME, C.START_DATE, C.COMPLETION_DATE AS END_DATE FROM AM_ARCHIVE_CYCLES C"
				+ " JOIN AM_ARCHIVE_DEFINITIONS D ON D.DEFINITION_ID = C.DEFINITION_ID JOIN AM_USER_REPOSITORIES U"
				+ " ON U.REPOSITORY_ID = D.DEST_REPOSITORY_ID WHERE U.USER_ID = ? AND D.DEST_REPOSITORY_ID = ?";
		// Arguments must follow placeholder order: userId, repId, then entityId.
		List<Object> args = new ArrayList<Object>(Arrays.<Object> asList(userId, repId));
		if (entityId != null)
		{
			sql += " AND C.ENTITY_ID = ?";
			args.add(entityId);
		}
		Map<String, JobBean> cycles = new LinkedHashMap<String, JobBean>();
		// The NAME and END_DATE aliases let BeanPropertyRowMapper fill name and endDate. The
		// LinkedHashMap keeps job id order.
		for (JobBean cycle : getJdbcTemplate().query(sql + " ORDER BY C.JOB_ID",
				new BeanPropertyRowMapper<JobBean>(JobBean.class), args.toArray()))
		{
			cycles.put(String.valueOf(cycle.getJobId()), cycle);
		}
		return cycles;
	}

	public int getEntityId(int cycleId)
	{
		// Throws when no cycle has the job id.
		return getJdbcTemplate().queryForObject("SELECT ENTITY_ID FROM AM_ARCHIVE_CYCLES WHERE JOB_ID = ?", Integer.class,
				cycleId);
	}

	public List<EntityParamBean> getCycleParameters(int cycleId)
	{
		return getJdbcTemplate().query("SELECT PARAM_NAME, PARAM_VALUE FROM AM_ARCHIVE_CYCLE_PARAMS WHERE JOB_ID = ?"
				+ " ORDER BY PARAM_NAME", new BeanPropertyRowMapper<EntityParamBean>(EntityParamBean.class), cycleId);
	}
}
