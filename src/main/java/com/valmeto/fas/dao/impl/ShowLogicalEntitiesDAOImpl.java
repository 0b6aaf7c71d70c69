/*
 * Lists the logical entities of the repositories linked to a user, optionally narrowed to one
 * repository, and deletes a logical entity by id.
 */
package com.valmeto.fas.dao.impl;

import java.util.HashMap;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.valmeto.fas.dao.ShowLogicalEntitiesDAO;

public class ShowLogicalEntitiesDAOImpl extends JdbcDaoSupport implements ShowLogicalEntitiesDAO
{
	public HashMap<String, String> getPublishedEntities(int userId, Integer repId)
	{
		// A null repId passes the CAST ... IS NULL test, so every repository of the user counts;
		// repId is bound twice because it has two placeholders.
		return ILMMetadataDAOImpl.map(getJdbcTemplate(), "SELECT L.LOGICAL_ENTITY_ID, L.LOGICAL_ENTITY_NAME FROM AM_LOGICAL_ENTITIES L"
				+ " JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = L.REPOSITORY_ID WHERE U.USER_ID = ?"
				+ " AND (CAST(? AS INT) IS NULL OR L.REPOSITORY_ID = ?)", userId, repId, repId);
	}

	public void deleteLogicalEntity(int logicalEntityId)
	{
		getJdbcTemplate().update("DELETE FROM AM_LOGICAL_ENTITIES WHERE LOGICAL_ENTITY_ID = ?", logicalEntityId);
	}
}
