package com.applimation.archive.dao.impl;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.archive.dao.ArchiveWebDefnDAO;
import com.applimation.domain.impl.ProcessBean;

public class ArchiveWebDefnDAOImpl extends JdbcDaoSupport implements ArchiveWebDefnDAO
{
	public ProcessBean getProcessDetailsForProcessName(String processName)
	{
		return getJdbcTemplate().queryForObject(
				"SELECT PROCESS_ID, PROCESS_NAME, PROCESS_DESC FROM AM_PROCESSES WHERE PROCESS_NAME = ?",
				new BeanPropertyRowMapper<ProcessBean>(ProcessBean.class), processName);
	}
}
