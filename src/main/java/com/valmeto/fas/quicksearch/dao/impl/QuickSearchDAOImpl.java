/*
 * Answers keyword search's repository queries through Spring's JdbcTemplate and keeps each user's
 * visible entities by repository in a map keyed by the user id string. getUserEntities serves from
 * that map and calls initValues on a miss. initValues always queries and replaces the entry.
 * destroyCacheEntry drops the entry so the next getUserEntities reads again. validateEntity
 * delegates to the injected ILMMetadataDAO, which must be set before it is called.
 */
package com.valmeto.fas.quicksearch.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.quicksearch.dao.QuickSearchDAO;
import com.valmeto.fas.quicksearch.dao.QuickSearchSecurityDAO;

/**
 * QuickSearchDAOImpl reads keyword search's metadata from the repository and
 * keeps each user's searchable entities, read again each time the user opens
 * the page (it is both quickSearchDAO and quickSearchSecurityDAO).
 */
public class QuickSearchDAOImpl extends JdbcDaoSupport implements QuickSearchDAO, QuickSearchSecurityDAO
{
	/**
	 * ConcurrentHashMap rejects null keys, so a null user id fails here. Two threads missing the
	 * same user at once may both query, and the later put wins.
	 */
	private final Map<String, Map<Integer, Map<Integer, String>>> userEntities = new ConcurrentHashMap<String, Map<Integer, Map<Integer, String>>>();

	private ILMMetadataDAO ilmMetadataDAO;

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public List<ApplicationAttrDataBean> getIndexedArchiveAreaList(int userId)
	{
		// Only areas with both a grant row for the user and an INDEXED attribute equal to Y come
		// back, sorted by repository name. The REPID and AREANAME aliases let
		// BeanPropertyRowMapper fill the bean properties of those names.
		return getJdbcTemplate().query(
				"SELECT R.REPOSITORY_ID AS REPID, P.PLATFORM_NAME || ' - ' || R.REPOSITORY_NAME AS AREANAME"
						+ " FROM AM_DATA_REPOSITORIES R JOIN AM_PLATFORMS P ON P.PLATFORM_ID = R.PLATFORM_ID"
						+ " JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = R.REPOSITORY_ID AND U.USER_ID = ?"
						+ " JOIN AM_REPOSITORY_ATTRIBUTES A ON A.REPOSITORY_ID = R.REPOSITORY_ID AND A.ATTRIBUTE_NAME = ?"
						+ " AND A.ATTRIBUTE_VALUE = ? ORDER BY R.REPOSITORY_NAME",
				new BeanPropertyRowMapper<ApplicationAttrDataBean>(ApplicationAttrDataBean.class), userId, "INDEXED", "Y");
	}

	public int getDestinationRepId(String archiveArea)
	{
		// The name is matched exactly. queryForObject needs exactly one row, so an unknown name,
		// or two areas sharing a name, makes Spring throw instead of returning an id.
		return getJdbcTemplate().queryForObject("SELECT REPOSITORY_ID FROM AM_DATA_REPOSITORIES WHERE REPOSITORY_NAME = ?",
				Integer.class, archiveArea);
	}

	public TableBean validateEntity(int entityId, DataRepositoryDefBean repositoryBean, List<String> roleNames, int userId)
	{
		int repId = repositoryBean.getRepositoryId();
		// An empty result from ILMMetadataDAO.validateEntity counts as permission and loads the
		// driving table. Any non-empty result returns null.
		return ilmMetadataDAO.validateEntity(repId, entityId, userId).isEmpty()
				? ilmMetadataDAO.getEntityDrivingTableBean(repId, entityId, userId, true, true) : null;
	}

	public List<Map<String, Integer>> getEntityIdAndTableId(int repId, String tableName)
	{
		// Table names are trimmed and compared upper-cased, so " orders " matches ORDERS. Sorting
		// by DRIVING_TABLE, then ENTITY_ID, decides which entry comes first, and QuickSearchEngine
		// uses the first entry. No match gives an empty list.
		return getJdbcTemplate().query("SELECT E.ENTITY_ID, E.META_TABLE_ID FROM AM_ENTITY_TABLES E"
				+ " JOIN AM_META_TABLES T ON T.META_TABLE_ID = E.META_TABLE_ID JOIN AM_ARCHIVED_ENTITIES A"
				+ " ON A.ENTITY_ID = E.ENTITY_ID AND A.REPOSITORY_ID = ? WHERE UPPER(T.TABLE_NAME) = UPPER(?)"
				+ " ORDER BY E.DRIVING_TABLE, E.ENTITY_ID", new RowMapper<Map<String, Integer>>()
		{
			public Map<String, Integer> mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				// Builds a fresh map per row, holding exactly the two keys callers read.
				Map<String, Integer> ids = new HashMap<String, Integer>();
				ids.put("ENTITY_ID", rs.getInt(1));
				ids.put("META_TABLE_ID", rs.getInt(2));
				return ids;
			}
		}, repId, tableName.trim());
	}

	public Map<Integer, Map<Integer, String>> initValues(String userId)
	{
		// LinkedHashMap keeps the ORDER BY, so repositories and their entities iterate in
		// ascending id order.
		final Map<Integer, Map<Integer, String>> entities = new LinkedHashMap<Integer, Map<Integer, String>>();
		getJdbcTemplate().query("SELECT A.REPOSITORY_ID, E.ENTITY_ID, E.ENTITY_NAME FROM AM_ARCHIVED_ENTITIES A"
				+ " JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = A.REPOSITORY_ID JOIN AM_ENTITIES E"
				+ " ON E.ENTITY_ID = A.ENTITY_ID WHERE U.USER_ID = ? ORDER BY A.REPOSITORY_ID, E.ENTITY_ID",
				new RowCallbackHandler()
				{
					public void processRow(ResultSet rs) throws SQLException
					{
						// Rows arrive grouped by repository, so the inner map is created on each
						// repository's first row.
						if (!entities.containsKey(rs.getInt(1)))
						{
							entities.put(rs.getInt(1), new LinkedHashMap<Integer, String>());
						}
						entities.get(rs.getInt(1)).put(rs.getInt(2), rs.getString(3));
					}
				}, Integer.valueOf(userId));
		// Replaces any earlier entry, so a direct call refreshes the cache. A non-numeric userId
		// already failed in Integer.valueOf, leaving the cache unchanged.
		userEntities.put(userId, entities);
		return entities;
	}

	public Map<Integer, Map<Integer, String>> getUserEntities(String userId)
	{
		Map<Integer, Map<Integer, String>> entities = userEntities.get(userId);
		// A user with no granted areas gets an empty map cached, so later calls skip the query
		// until the entry is destroyed.
		return entities == null ? initValues(userId) : entities;
	}

	public void destroyCacheEntry(String userId)
	{
		// Removing a user with no entry does nothing.
		userEntities.remove(userId);
	}
}
