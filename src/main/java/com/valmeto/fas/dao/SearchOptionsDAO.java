package com.valmeto.fas.dao;

import java.util.List;

import com.valmeto.fas.domain.ColumnBean;

/**
 * SearchOptionsDAO reads the columns of archived tables with the search options
 * (prompts, display, search and sort flags) saved for them.
 */
public interface SearchOptionsDAO
{
	/** The columns of the meta table, with the entity's search options for them. */
	public List<ColumnBean> getSearchOptionsForTable(int repId, int entityId, int userId, long tableId, boolean getConstraints,
			boolean getSystemColumns);

	/** The search options of the named table saved by the entities archived in the area that the user may access. */
	public List<ColumnBean> getSearchOptionsForUser(int repId, int userId, String tableName);
}
