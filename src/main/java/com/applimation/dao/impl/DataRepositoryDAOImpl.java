/*
 * Reads archive areas (AM_DATA_REPOSITORIES), their platforms and their named attributes, each
 * through a single-row query that throws EmptyResultDataAccessException when nothing matches.
 * getPlatformIdOfRepository reuses the platform lookup rather than querying on its own.
 */
package com.applimation.dao.impl;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.RepositoryAttributeBean;

public class DataRepositoryDAOImpl extends JdbcDaoSupport implements DataRepositoryDAO
{
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId)
	{
		// Returns the connection URL, user name and password along with the name and platform id.
		return getJdbcTemplate().queryForObject(
				"SELECT REPOSITORY_ID, REPOSITORY_NAME, PLATFORM_ID, URL, USER_NAME, PASSWORD FROM AM_DATA_REPOSITORIES"
						+ " WHERE REPOSITORY_ID = ?",
				new BeanPropertyRowMapper<DataRepositoryDefBean>(DataRepositoryDefBean.class), repositoryId);
	}

	public int getRepositoryId(String repositoryName)
	{
		return getJdbcTemplate().queryForObject("SELECT REPOSITORY_ID FROM AM_DATA_REPOSITORIES WHERE REPOSITORY_NAME = ?",
				Integer.class, repositoryName);
	}

	public int getPlatformIdOfRepository(int repositoryId)
	{
		// Runs the full platform join and keeps only the id, so it fails the same way for an
		// unknown repository.
		return getPlatformDetailsOfRepository(repositoryId).getId();
	}

	public PlatformBean getPlatformDetailsOfRepository(int repositoryId)
	{
		// PLATFORM_ID is aliased to ID so BeanPropertyRowMapper fills PlatformBean's id property.
		return getJdbcTemplate().queryForObject(
				"SELECT P.PLATFORM_ID AS ID, P.PLATFORM_NAME FROM AM_PLATFORMS P JOIN AM_DATA_REPOSITORIES R"
						+ " ON R.PLATFORM_ID = P.PLATFORM_ID WHERE R.REPOSITORY_ID = ?",
				new BeanPropertyRowMapper<PlatformBean>(PlatformBean.class), repositoryId);
	}

	public RepositoryAttributeBean getRepositoryAttributeValue(String attributeName, int repositoryId)
	{
		// The aliases rename REPOSITORY_ID and DISPLAY_ELEMENT to the names
		// RepositoryAttributeBean's properties are matched on; an attribute name that repeats for
		// one repository makes queryForObject throw.
		return getJdbcTemplate().queryForObject(
				"SELECT REPOSITORY_ID REPMAPID, ATTRIBUTE_PROMPT, ATTRIBUTE_VALUE, DISPLAY_ELEMENT ATTRIBUTE_DISPLAY_ELEMENT"
						+ " FROM AM_REPOSITORY_ATTRIBUTES WHERE ATTRIBUTE_NAME = ? AND REPOSITORY_ID = ?",
				new BeanPropertyRowMapper<RepositoryAttributeBean>(RepositoryAttributeBean.class), attributeName, repositoryId);
	}
}
