package com.valmeto.fas.services.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.RunDefinition;
import com.google.gson.Gson;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.util.QueryConstructUtil;

/**
 * RestoreDataServiceImpl is the first program of restore jobs: it copies the
 * chosen archived rows of an entity (those of an archive cycle, whose job
 * column holds the cycle's job id, or the transactions matching search
 * criteria) from the archive area's store into the same tables of the target
 * repository's database, reached by plain JDBC.
 */
public class RestoreDataServiceImpl implements RunDefinition.Program
{
	/** The process of restore jobs. */
	public static final String RESTORE_PROCESS = "RESTORE_ARCHIVED_DATA";

	public static final String PARAM_SRC_REPOSITORY_ID = "SRC_REPOSITORY_ID";

	public static final String PARAM_DEST_REPOSITORY_ID = "DEST_REPOSITORY_ID";

	public static final String PARAM_RESTORE_TYPE = "RESTORE_TYPE";

	public static final String PARAM_ENTITY_ID = "ENTITY_ID";

	public static final String PARAM_JOB_ID = "JOB_ID";

	public static final String PARAM_PARALLEL_INSERT_DEGREE = "PARALLEL_INSERT_DEGREE";

	public static final String PARAM_INSERT_COMMIT_INTERVAL = "INSERT_COMMIT_INTERVAL";

	public static final String PARAM_WHERE_CLAUSE = "WHERE_CLAUSE";

	public static final String PARAM_UNIQ_RECORD_IDEX_FILE_PATH = "UNIQ_RECORD_INDEX_FILE_PATH";

	public static final String PARAM_TOTAL_TRANSACTION_COUNT = "TOTAL_TRANSACTION_COUNT";

	private ILMMetadataDAO ilmMetadataDAO;

	private DataRepositoryDAO dataRepositoryDAO;

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void setDataRepositoryDAO(DataRepositoryDAO dataRepositoryDAO)
	{
		this.dataRepositoryDAO = dataRepositoryDAO;
	}

	/** Copies the rows table by table in one transaction, committed also every INSERT_COMMIT_INTERVAL rows when given. */
	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		DataRepositoryDefBean target = dataRepositoryDAO.getRepositoryDetails(Integer.parseInt(params
				.get(PARAM_DEST_REPOSITORY_ID)));
		String interval = params.get(PARAM_INSERT_COMMIT_INTERVAL);
		// Only a plain digit string counts. A missing, negative or non-numeric value gives 0,
		// which commits only at the end. A digit string beyond int range still throws
		// NumberFormatException.
		int commitInterval = interval == null || !interval.matches("\\d+") ? 0 : Integer.parseInt(interval);
		Selection selection = new Selection(params);
		Connection connection = null;
		try
		{
			// The target is reached with the repository definition's URL and credentials, not
			// through FASConnectionFactory.
			connection = DriverManager.getConnection(target.getUrl(), target.getUserName(), target.getPassword());
			connection.setAutoCommit(false);
			// Tables are copied in Selection order, so rows a table refers to are already inserted
			// when its own rows arrive.
			for (TableBean table : selection.tables)
			{
				StringBuilder select = new StringBuilder();
				StringBuilder columns = new StringBuilder();
				StringBuilder values = new StringBuilder();
				for (ColumnBean column : table.getColumnList())
				{
					// The select list, insert columns and placeholders are built in one pass, so
					// the i-th selected value binds the i-th placeholder.
					select.append(select.length() == 0 ? "SELECT " : ", ").append(
							QueryConstructUtil.columnReference(table.getName(), column.getColumnName()));
					columns.append(columns.length() == 0 ? "" : ", ").append(QueryConstructUtil.quote(column.getColumnName()));
					values.append(values.length() == 0 ? "?" : ", ?");
				}
				ResultSet rows = selection.prepare(select.toString(), table).executeQuery();
				PreparedStatement insert = connection.prepareStatement("INSERT INTO " + QueryConstructUtil.tableName(table)
						+ " (" + columns + ") VALUES (" + values + ")");
				int count = 0;
				while (rows.next())
				{
					for (int i = 1; i <= table.getColumnList().size(); i++)
					{
						insert.setObject(i, rows.getObject(i));
					}
					insert.executeUpdate();
					count++;
					// The count restarts with each table. With an interval of 500 and 1,200 rows,
					// commits come after 500 and 1,000 rows. Rows committed this way stay in the
					// target if a later row fails.
					if (commitInterval > 0 && count % commitInterval == 0)
					{
						connection.commit();
					}
				}
				log.add(count + " rows of " + table.getName() + " restored into " + target.getRepositoryName());
			}
			connection.commit();
		}
		finally
		{
			// store was opened by Selection, and run owns closing it. connection is still null if
			// getConnection threw.
			selection.store.close();
			if (connection != null)
			{
				connection.close();
			}
		}
	}

	/**
	 * The chosen rows of the entity: the archive store's connection, the
	 * entity's tables (the driving table first, each table after the one it
	 * refers to) and the criteria that choose the driving table's rows.
	 */
	protected class Selection
	{
		final List<TableBean> tables;

		final SearchCriteriaBean criteria;

		final QueryConstructUtil queryConstructUtil;

		final Connection store;

		Selection(Map<String, String> params) throws SQLException
		{
			DataRepositoryDefBean area = dataRepositoryDAO.getRepositoryDetails(Integer.parseInt(params
					.get(PARAM_SRC_REPOSITORY_ID)));
			int platformId = area.getPlatformId();
			List<TableBean> entityTables = ilmMetadataDAO.getEntityTableBeans(area.getRepositoryId(),
					Integer.parseInt(params.get(PARAM_ENTITY_ID)), 0, true, true);
			// The first entity table is the driving table. An entity with no tables throws
			// IndexOutOfBoundsException here.
			tables = new ArrayList<TableBean>(entityTables.subList(0, 1));
			// An index loop is used because the list grows while it is walked, so children of
			// added children are visited too. The contains check keeps each table once, even where
			// references loop.
			for (int i = 0; i < tables.size(); i++)
			{
				for (TableBean child : ilmMetadataDAO.getChildTableSet(tables.get(i), entityTables))
				{
					if (!tables.contains(child))
					{
						tables.add(child);
					}
				}
			}
			// Tables that no chain of children reaches go last, in entity order.
			for (TableBean table : entityTables)
			{
				if (!tables.contains(table))
				{
					tables.add(table);
				}
			}
			// The match ignores case. For a cycle, the driving table's job column must equal
			// JOB_ID. Otherwise a missing WHERE_CLAUSE gives null criteria.
			if ("CYCLE".equalsIgnoreCase(params.get(PARAM_RESTORE_TYPE)))
			{
				criteria = new SearchCriteriaBean();
				criteria.addCriteria(tables.get(0).getName(), ((FASConnection) AMBeanFactory.get("FASConnection", platformId))
						.getApplimationJobColumnBean().getColumnName(), "INTEGER", "=", params.get(PARAM_JOB_ID), null);
			}
			else
			{
				criteria = new Gson().fromJson(params.get(PARAM_WHERE_CLAUSE), SearchCriteriaBean.class);
			}
			queryConstructUtil = (QueryConstructUtil) AMBeanFactory.get("queryConstructUtil", platformId);
			// The store is opened last, so a failure above leaves no connection open.
			store = ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory", platformId)).getConnection(area,
					false, null, null);
		}

		/** The statement that starts so (e.g. "SELECT columns" or "DELETE") on the chosen rows of the table. */
		PreparedStatement prepare(String start, TableBean table) throws SQLException
		{
			List<Object> values = new ArrayList<Object>();
			// buildFromWhere appends its bind values to values in placeholder order.
			PreparedStatement statement = store.prepareStatement(start
					+ queryConstructUtil.buildFromWhere(table, tables.get(0), tables, criteria, values));
			for (int i = 0; i < values.size(); i++)
			{
				statement.setObject(i + 1, values.get(i));
			}
			return statement;
		}
	}
}
