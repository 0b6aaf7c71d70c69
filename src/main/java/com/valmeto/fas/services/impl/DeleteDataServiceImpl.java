package com.valmeto.fas.services.impl;

import java.util.List;
import java.util.Map;

import com.valmeto.fas.domain.TableBean;

/**
 * DeleteDataServiceImpl is the second program of restore jobs: it deletes the
 * rows the restore chose from the archive store, the tables that refer to
 * others first, in one transaction. A definition that skips this step keeps
 * the archived rows.
 */
public class DeleteDataServiceImpl extends RestoreDataServiceImpl
{
	public static final String PARAM_DELETE_COMMIT_INTERVAL = "DELETE_COMMIT_INTERVAL";

	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		Selection selection = new Selection(params);
		try
		{
			// Nothing is committed until every table is deleted.
			selection.store.setAutoCommit(false);
			// Tables go in reverse of Selection order, so the driving table, whose rows the
			// criteria choose, is deleted last, after the rows found through it.
			for (int i = selection.tables.size() - 1; i >= 0; i--)
			{
				TableBean table = selection.tables.get(i);
				log.add(selection.prepare("DELETE", table).executeUpdate() + " rows of " + table.getName()
						+ " deleted from the archive store");
			}
			selection.store.commit();
		}
		finally
		{
			selection.store.close();
		}
	}
}
