package com.applimation.dao.impl;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;

public class DataRepositoryDAOImpl extends JdbcDaoSupport implements DataRepositoryDAO
{
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId)
	{
		return getJdbcTemplate().queryForObject(
				"SELECT REPOSITORY_ID, REPOSITORY_NAME, PLATFORM_ID, URL, USER_NAME, PASSWORD FROM AM_DATA_REPOSITORIES"
						+ " WHERE REPOSITORY_ID = ?",
				new BeanPropertyRowMapper<DataRepositoryDefBean>(DataRepositoryDefBean.class), repositoryId);
	}

	public int getPlatformIdOfRepository(int repId)
	{
		return getJdbcTemplate().queryForObject("SELECT PLATFORM_ID FROM AM_DATA_REPOSITORIES WHERE REPOSITORY_ID = ?",
				Integer.class, repId);
	}
}
