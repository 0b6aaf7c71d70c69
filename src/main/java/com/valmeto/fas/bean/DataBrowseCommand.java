/*
 * Keeps what the Browse Data page has chosen and typed, and turns it into one SQL SELECT that is
 * either run at once or handed to a scheduled export job. getTableData builds the text with
 * getSelectQuery and passes it to runQuery. runQuery looks up the archive area, opens a connection
 * through the factory bean for that area's platform, and copies every row into RowBean and
 * ColumnBean objects. createExportJobSchedule packs the same selections, plus the query passed in,
 * into scheduler parameters. selectedRepId must hold a decimal integer before getTableData or
 * getIsSourceStructureSupported is called.
 */
package com.valmeto.fas.bean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.services.impl.ExportBrowseDataServiceImpl;

/**
 * DataBrowseCommand is the state of the Browse Data page: the archive area, the
 * table and the columns chosen, the where and order by texts typed, and the rows
 * the query found.
 */
public class DataBrowseCommand
{
	private int userId;

	private String userName;

	private List<?> userRoleBeanList;

	private String selectedRepId;

	private String schemaName;

	private String entityName;

	private String selectedEntityId;

	private String tableId;

	private String tableName;

	private List<String> availableColumnList;

	/**
	 * Maps the display names listed in displayColumnList to the columns behind them;
	 * getSelectQuery uses a bean's column name, and falls back to the display name itself when the
	 * map is null or has no entry.
	 */
	private Map<String, ColumnBean> availableColumnBeanMap;

	/**
	 * Display names of the chosen columns, in select order; null or empty selects every column
	 * with *.
	 */
	private List<String> displayColumnList;

	private List<ApplicationAttrDataBean> archiveAreaList;

	/**
	 * Set by getTableData to the message of an SQLException, for the page to show.
	 */
	private String exceptionMessage;

	private String displayResults;

	private String whereClause;

	private String orderByClause;

	private String rowCount;

	/**
	 * The rows of the last getTableData run; null from the start of a run until it succeeds.
	 */
	private FASResultSetDataBean fasResultSetDataBean;

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setUserRoleBeanList(List<?> userRoleBeanList)
	{
		this.userRoleBeanList = userRoleBeanList;
	}

	public String getSelectedRepId()
	{
		return selectedRepId;
	}

	public void setSelectedRepId(String selectedRepId)
	{
		this.selectedRepId = selectedRepId;
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public void setSchemaName(String schemaName)
	{
		this.schemaName = schemaName;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public String getSelectedEntityId()
	{
		return selectedEntityId;
	}

	public void setSelectedEntityId(String selectedEntityId)
	{
		this.selectedEntityId = selectedEntityId;
	}

	/** "Y" when the selected archive area keeps the source schemas of its tables, else "N". */
	public String getIsSourceStructureSupported()
	{
		// Integer.parseInt throws NumberFormatException when selectedRepId is null or not a
		// decimal number.
		return ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO")).isSourceStructureSupported(Integer
				.parseInt(selectedRepId)) ? "Y" : "N";
	}

	public String getTableId()
	{
		return tableId;
	}

	public void setTableId(String tableId)
	{
		this.tableId = tableId;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public List<String> getAvailableColumnList()
	{
		return availableColumnList;
	}

	public void setAvailableColumnList(List<String> availableColumnList)
	{
		this.availableColumnList = availableColumnList;
	}

	public void setAvailableColumnBeanMap(Map<String, ColumnBean> availableColumnBeanMap)
	{
		this.availableColumnBeanMap = availableColumnBeanMap;
	}

	public List<String> getDisplayColumnList()
	{
		return displayColumnList;
	}

	public void setDisplayColumnList(List<String> displayColumnList)
	{
		this.displayColumnList = displayColumnList;
	}

	public List<ApplicationAttrDataBean> getArchiveAreaList()
	{
		return archiveAreaList;
	}

	public void setArchiveAreaList(List<ApplicationAttrDataBean> archiveAreaList)
	{
		this.archiveAreaList = archiveAreaList;
	}

	public String getExceptionMessage()
	{
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage)
	{
		this.exceptionMessage = exceptionMessage;
	}

	public String getDisplayResults()
	{
		return displayResults;
	}

	public void setDisplayResults(String displayResults)
	{
		this.displayResults = displayResults;
	}

	public String getWhereClause()
	{
		return whereClause;
	}

	public void setWhereClause(String whereClause)
	{
		this.whereClause = whereClause;
	}

	public String getOrderByClause()
	{
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause)
	{
		this.orderByClause = orderByClause;
	}

	/** The most rows to fetch, as typed; none or 0 fetches all. */
	public String getRowCount()
	{
		return rowCount;
	}

	public void setRowCount(String rowCount)
	{
		this.rowCount = rowCount;
	}

	public FASResultSetDataBean getFasResultSetDataBean()
	{
		return fasResultSetDataBean;
	}

	/**
	 * The query of the page: the display columns (their column names, by the
	 * display names shown) of the table, with the where and order by texts as
	 * typed, and at most rowCount rows.
	 */
	public StringBuffer getSelectQuery()
	{
		StringBuffer query = new StringBuffer("SELECT ");
		// Example: display names "Order No" and "Amount", with only "Order No" mapped to ORDER_NO,
		// give SELECT ORDER_NO, Amount; no names give SELECT *.
		if (displayColumnList == null || displayColumnList.isEmpty())
		{
			query.append('*');
		}
		for (int i = 0; displayColumnList != null && i < displayColumnList.size(); i++)
		{
			ColumnBean column = availableColumnBeanMap == null ? null : availableColumnBeanMap.get(displayColumnList.get(i));
			query.append(i == 0 ? "" : ", ").append(column == null ? displayColumnList.get(i) : column.getColumnName());
		}
		query.append(" FROM ").append(schemaName).append('.').append(tableName);
		// Each clause is trimmed and added only when something besides whitespace is left, so
		// blank text adds no WHERE or ORDER BY.
		if (whereClause != null && whereClause.trim().length() > 0)
		{
			query.append(" WHERE ").append(whereClause.trim());
		}
		if (orderByClause != null && orderByClause.trim().length() > 0)
		{
			query.append(" ORDER BY ").append(orderByClause.trim());
		}
		// Only an all-digit count above zero adds the standard SQL row limit: " 50 " gives FETCH
		// FIRST 50 ROWS ONLY, while "0", "-5", "ten" or null fetch every row.
		if (rowCount != null && rowCount.trim().matches("[0-9]+") && Integer.parseInt(rowCount.trim()) > 0)
		{
			query.append(" FETCH FIRST ").append(rowCount.trim()).append(" ROWS ONLY");
		}
		return query;
	}

	/** Runs the query of the page on the archive area; a failure's message becomes the exception message. */
	public FASResultSetDataBean getTableData() throws Exception
	{
		// Cleared first so that a failed run leaves no rows from an earlier one.
		fasResultSetDataBean = null;
		try
		{
			fasResultSetDataBean = runQuery(Integer.parseInt(selectedRepId), getSelectQuery().toString(), tableName);
		}
		catch (SQLException e)
		{
			// Only SQL failures set the message; it is kept and the exception rethrown, so the
			// caller still sees the failure.
			exceptionMessage = e.getMessage();
			throw e;
		}
		return fasResultSetDataBean;
	}

	/** The rows a query finds in the archive area's store, each value as text. */
	public static FASResultSetDataBean runQuery(int repId, String query, String tableName) throws Exception
	{
		// The area's platform id picks which connection factory bean opens the connection.
		DataRepositoryDefBean area = ((DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO")).getRepositoryDetails(repId);
		Connection connection = ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory", area.getPlatformId()))
				.getConnection(area, true, null, null);
		FASResultSetDataBean rows = new FASResultSetDataBean();
		try
		{
			ResultSet resultSet = connection.createStatement().executeQuery(query);
			ResultSetMetaData metaData = resultSet.getMetaData();
			while (resultSet.next())
			{
				RowBean row = new RowBean();
				// JDBC numbers columns from 1, so the loop runs from 1 through the column count.
				for (int i = 1; i <= metaData.getColumnCount(); i++)
				{
					// Each cell gets a new ColumnBean built from the table name, the column label
					// (the alias when the query gives one) and the driver's type name; its value
					// is getString text, null for SQL NULL.
					ColumnBean column = new ColumnBean(tableName, metaData.getColumnLabel(i), metaData.getColumnTypeName(i), null);
					column.setColumnValue(resultSet.getString(i));
					row.getColumnBeanList().add(column);
				}
				rows.getRowBeanList().add(row);
			}
		}
		finally
		{
			// In finally so the connection is closed whether reading succeeds or throws.
			connection.close();
		}
		rows.setRowCount(rows.getRowBeanList().size());
		return rows;
	}

	/** Writes the definition of a job that exports the rows of the query ("csv" or "pdf") into exportPath. */
	public ScheduleJobBean createExportJobSchedule(String exportType, String exportPath, StringBuffer query)
	{
		// Each parameter value is an array; the entity, table and user parameters carry the id
		// first and the display name second.
		Map<String, String[]> values = new HashMap<String, String[]>();
		values.put(ExportBrowseDataServiceImpl.PARAM_REP_ID, new String[] { selectedRepId });
		// The entity parameter is sent only when an entity is selected, so a table browsed without
		// one sends none.
		if (selectedEntityId != null && selectedEntityId.length() > 0)
		{
			values.put(ExportBrowseDataServiceImpl.PARAM_ENTITY_ID, new String[] { selectedEntityId, entityName });
		}
		values.put(ExportBrowseDataServiceImpl.PARAM_TABLE_ID, new String[] { tableId, tableName });
		values.put(ExportBrowseDataServiceImpl.PARAM_EXPORT_TYPE, new String[] { exportType });
		values.put(ExportBrowseDataServiceImpl.PARAM_EXPORT_PATH, new String[] { exportPath });
		// The query text as passed in, not one rebuilt from this bean, is what the job receives.
		values.put(ExportBrowseDataServiceImpl.PARAM_SEARCH_CRITERIA, new String[] { query.toString() });
		values.put(ExportBrowseDataServiceImpl.PARAM_USER_ID, new String[] { String.valueOf(userId), userName });
		SchedulerCommand schedulerCommand = new SchedulerCommand();
		schedulerCommand.setSchedulerDAO((SchedulerDAO) AMBeanFactory.get("schedulerDAO"));
		// createDefinition only writes the definition; starting a job of it is a separate step, as
		// ScheduleController does through createSchedule.
		return schedulerCommand.createDefinition(ExportBrowseDataServiceImpl.EXPORT_PROCESS, values, userId);
	}
}
