package com.applimation.dao.impl;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.RepositoryAttributeBean;

public class DataRepositoryDAOImpl extends JdbcDaoSupport implements DataRepositoryDAO
{
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId)
	{
		return getJdbcTemplate().queryForObject(
				"SELECT REPOSITORY_ID, REPOSITORY_NAME, PLATFORM_ID, URL, USER_NAME, PASSWORD FROM AM_DATA_REPOSITORIES"
						+ " WHERE REPOSITORY_ID = ?",
				new BeanPropertyRowMapper<DataRepositoryDefBean>(DataRepositoryDefBean.class), repositoryId);
	}

	public RepositoryAttributeBean getRepositoryAttributeValue(String attributeName, int repositoryId)
	{
		return getJdbcTemplate().queryForObject(
				"SELECT REPOSITORY_ID REPMAPID, ATTRIBUTE_PROMPT, ATTRIBUTE_VALUE, DISPLAY_ELEMENT ATTRIBUTE_DISPLAY_ELEMENT"
						+ " FROM AM_REPOSITORY_ATTRIBUTES WHERE ATTRIBUTE_NAME = ? AND REPOSITORY_ID = ?",
				new BeanPropertyRowMapper<RepositoryAttributeBean>(RepositoryAttributeBean.class), attributeName, repositoryId);
	}
}
