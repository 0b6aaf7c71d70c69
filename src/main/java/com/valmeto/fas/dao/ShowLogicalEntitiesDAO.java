package com.valmeto.fas.dao;

import java.util.HashMap;

/**
 * ShowLogicalEntitiesDAO reads and deletes the logical entities published in
 * archive areas.
 */
public interface ShowLogicalEntitiesDAO
{
	/** The logical entities published in the archive areas the user may access (only in repId unless null): id to name. */
	public HashMap<String, String> getPublishedEntities(int userId, Integer repId);

	/** Deletes the published logical entity. */
	public void deleteLogicalEntity(int logicalEntityId);
}
