package com.valmeto.fas.quicksearch.dao;

import java.util.Map;

/**
 * QuickSearchSecurityDAO keeps, per user, what keyword search may show the
 * user: the entities archived in the archive areas the user may access.
 */
public interface QuickSearchSecurityDAO
{
	/** Reads and keeps the user's entities by archive area (repository id to entity id to entity name). */
	public Map<Integer, Map<Integer, String>> initValues(String userId);

	/** The user's entities by archive area as kept; read first if none are kept. */
	public Map<Integer, Map<Integer, String>> getUserEntities(String userId);

	/** Forgets what was kept for the user, whose rights have changed. */
	public void destroyCacheEntry(String userId);
}
