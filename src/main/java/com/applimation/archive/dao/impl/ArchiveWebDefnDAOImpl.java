/*
 * Reads processes from AM_PROCESSES by name or by id through one shared SELECT prefix mapped onto
 * ProcessBean; the name lookup demands exactly one row, while the id lookup returns a list.
 */
package com.applimation.archive.dao.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.domain.impl.ProcessBean;

public class ArchiveWebDefnDAOImpl extends JdbcDaoSupport implements ArchiveWebDefnDAO
{
	/**
	 * Ends with "WHERE " so each method appends only its own condition.
	 */
	private static final String PROCESSES = "SELECT PROCESS_ID, PROCESS_NAME, PROCESS_DESC FROM AM_PROCESSES WHERE ";

	public ProcessBean getProcessDetailsForProcessName(String processName)
	{
		return getJdbcTemplate().queryForObject(PROCESSES + "PROCESS_NAME = ?",
				new BeanPropertyRowMapper<ProcessBean>(ProcessBean.class), processName);
	}

	public List<ProcessBean> getProcessDetailsForProcessID(String processId)
	{
		// The id column is cast to VARCHAR so it can be compared with the string argument: "7"
		// matches id 7 but "07" does not, and no match gives an empty list rather than an
		// exception.
		return getJdbcTemplate().query(PROCESSES + "CAST(PROCESS_ID AS VARCHAR) = ?",
				new BeanPropertyRowMapper<ProcessBean>(ProcessBean.class), processId);
	}
}
