/*
 * Looks up one entity's id, name and description in AM_ENTITIES by id and maps the row onto
 * EntityBean's properties by column name.
 */
package com.applimation.archive.dao.impl;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.archive.dao.ArchiveMetadataDAO;
import com.applimation.archive.domain.impl.EntityBean;

public class ArchiveMetadataDAOImpl extends JdbcDaoSupport implements ArchiveMetadataDAO
{
	public EntityBean getEntityDetails(int entityId)
	{
		// queryForObject throws EmptyResultDataAccessException when no row has the id, and
		// IncorrectResultSizeDataAccessException when several do.
		return getJdbcTemplate().queryForObject("SELECT ENTITY_ID, ENTITY_NAME, DESCRIPTION FROM AM_ENTITIES WHERE ENTITY_ID = ?",
				new BeanPropertyRowMapper<EntityBean>(EntityBean.class), entityId);
	}
}
