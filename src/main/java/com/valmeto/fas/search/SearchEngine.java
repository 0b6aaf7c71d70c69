package com.valmeto.fas.search;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.GsonBuilder;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.FileArchiveDataProvider;
import com.valmeto.fas.bean.RowBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.util.QueryConstructUtil;

/**
 * SearchEngine finds the archived rows of an entity that match search
 * criteria, in the archive store of an archive area, a page at a time. It
 * keeps the driving table of its last search, so each search takes an engine
 * of its own (bean fasSearchEngine is a prototype).
 */
public class SearchEngine
{
	private ILMMetadataDAO ilmMetadataDAO;

	private DataRepositoryDAO dataRepositoryDAO;

	/**
	 * Replaced by every search, so concurrent searches on one engine would overwrite each other's
	 * table.
	 */
	private TableBean drivingTableBean;

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void setDataRepositoryDAO(DataRepositoryDAO dataRepositoryDAO)
	{
		this.dataRepositoryDAO = dataRepositoryDAO;
	}

	/** The driving table of the last search, with its columns. */
	public TableBean getDrivingTableBean()
	{
		return drivingTableBean;
	}

	/**
	 * Searches the driving table of the entity. A bean with a page size gets
	 * that page and the row count; one without gets all rows. Unless
	 * displayOptionsApplied, every column is marked for display. In mode
	 * MANAGE_RETENTION the rows' retention policy and expiration date are shown
	 * too. The bean's provider, if any, keeps the search for further pages.
	 */
	public FASResultSetDataBean getFASSearchResults(int repId, int entityId, int userId,
			SearchCriteriaBean searchCriteriaBean, boolean displayOptionsApplied, FASResultSetDataBean resultBean,
			String folderName, String mode, List<String> roles) throws Exception
	{
		FileArchiveDataProvider provider = resultBean.getFileArchiveDataProvider();
		if (provider != null)
		{
			provider.setSearchCriteriaBean(searchCriteriaBean);
			provider.setDisplayOptionsApplied(displayOptionsApplied);
		}
		List<TableBean> tables = ilmMetadataDAO.getEntityTableBeans(repId, entityId, userId, true, true);
		// Only the first table is considered, and only if it is marked as driving. Otherwise the
		// search fails rather than falling back to another table.
		drivingTableBean = tables.isEmpty() || !tables.get(0).isDrivingTable() ? null : tables.get(0);
		if (drivingTableBean == null)
		{
			throw new IllegalStateException("The entity has no driving table.");
		}
		// Changes the column beans returned by the DAO in place.
		if (!displayOptionsApplied)
		{
			for (ColumnBean column : drivingTableBean.getColumnList())
			{
				column.setDisplay(true);
			}
		}
		DataRepositoryDefBean repositoryBean = dataRepositoryDAO.getRepositoryDetails(repId);
		// The system column beans are appended to the driving table's column list, so they are
		// read and shown like its own columns.
		if ("MANAGE_RETENTION".equals(mode))
		{
			FASConnection systemColumns = (FASConnection) AMBeanFactory.get("FASConnection", repositoryBean.getPlatformId());
			for (ColumnBean column : new ColumnBean[] { systemColumns.getEffectiveRetentionPolicyColumnBean(),
					systemColumns.getRetentionExpirationDateColumnBean() })
			{
				column.setDisplay(true);
				drivingTableBean.getColumnList().add(column);
			}
		}
		fill(drivingTableBean, drivingTableBean, tables, searchCriteriaBean, resultBean, repositoryBean);
		return resultBean;
	}

	/** The next page of the search that the bean's provider keeps. */
	public FASResultSetDataBean getlazyLoadingdata(int repId, int entityId, int userId, List<String> roles,
			FASResultSetDataBean resultBean, String folderName) throws Exception
	{
		FileArchiveDataProvider provider = resultBean.getFileArchiveDataProvider();
		// The first search leaves the criteria on the provider. Without them no next page can be
		// built.
		if (provider == null || provider.getSearchCriteriaBean() == null)
		{
			throw new IllegalStateException("The search is no longer at hand; please search again.");
		}
		// With rows 1 to 50 shown, the next page starts at row 51 and the page number goes up by
		// one.
		resultBean.setPageNumber(resultBean.getPageNumber() + 1);
		resultBean.setStartRowNumber(resultBean.getEndRowNumber() + 1);
		// The mode is null here, so this call adds no retention columns.
		return getFASSearchResults(repId, entityId, userId, provider.getSearchCriteriaBean(),
				provider.isDisplayOptionsApplied(), resultBean, folderName, null, roles);
	}

	/**
	 * Fills the bean with the rows of table that belong to the driving-table rows
	 * matching the criteria: the rows of a child table (mode C) or of a reference
	 * table (mode R). tables holds the tables that link them, beside the entity's own.
	 */
	public FASResultSetDataBean getFASSearchResults(TableBean tableBean, TableBean drivingTable,
			List<TableBean> tables, SearchCriteriaBean searchCriteriaBean, int repId, int entityId, int userId,
			FASResultSetDataBean resultBean, String folderName, String mode, DataRepositoryDefBean repositoryBean)
			throws Exception
	{
		// The entity's own tables come first, then the linking tables. The set drops duplicates by
		// TableBean equality.
		Set<TableBean> linkTables = new LinkedHashSet<TableBean>(ilmMetadataDAO.getEntityTableBeans(repId, entityId,
				userId, true, true));
		linkTables.addAll(tables);
		fill(tableBean, drivingTable, new ArrayList<TableBean>(linkTables), searchCriteriaBean, resultBean,
				repositoryBean == null ? dataRepositoryDAO.getRepositoryDetails(repId) : repositoryBean);
		return resultBean;
	}

	private void fill(TableBean table, TableBean drivingTable, List<TableBean> tables,
			SearchCriteriaBean searchCriteriaBean, FASResultSetDataBean resultBean, DataRepositoryDefBean repositoryBean)
			throws Exception
	{
		QueryConstructUtil queryConstructUtil = (QueryConstructUtil) AMBeanFactory.get("queryConstructUtil",
				repositoryBean.getPlatformId());
		FASConnectionFactory connectionFactory = (FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory",
				repositoryBean.getPlatformId());
		List<Object> params = new ArrayList<Object>();
		// buildSelectQuery fills params with the WHERE values. The paging values are appended
		// after them, to match the ? marks at the end of the SQL.
		String select = queryConstructUtil.buildSelectQuery(table, drivingTable, tables, searchCriteriaBean, params);
		Connection connection = connectionFactory.getConnection(repositoryBean, true, null, table);
		try
		{
			// Ordering by the unique record id gives a fixed order, so OFFSET pages neither repeat
			// nor skip rows.
			String orderBy = " ORDER BY " + QueryConstructUtil.columnReference(table.getName(), "urowid()");
			int pageSize = resultBean.getPageSize();
			if (pageSize > 0)
			{
				// The count query gets its own list because buildFromWhere fills its parameters
				// separately from the SELECT's.
				List<Object> countParams = new ArrayList<Object>();
				ResultSet counted = query(connection, "SELECT COUNT(*)" + queryConstructUtil.buildFromWhere(table,
						drivingTable, tables, searchCriteriaBean, countParams), countParams);
				counted.next();
				resultBean.setRowCount(counted.getInt(1));
				// Rounds up. For example, 101 rows with a page size of 50 give (101 + 49) / 50 = 3
				// pages.
				resultBean.setPageCount((resultBean.getRowCount() + pageSize - 1) / pageSize);
				// Capped at the row count. Start 101, size 50 and count 120 give 120, not 150.
				resultBean.setEndRowNumber(Math.min(resultBean.getStartRowNumber() + pageSize - 1, resultBean.getRowCount()));
				// OFFSET counts from zero, so start row 51 skips 50 rows.
				params.add(resultBean.getStartRowNumber() - 1);
				params.add(pageSize);
				orderBy += " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
			}
			List<RowBean> rowBeanList = readRows(query(connection, select + orderBy, params), table,
					repositoryBean.getRepositoryId());
			resultBean.setRowBeanList(rowBeanList);
			// Without paging, the row count is the number of rows read.
			if (pageSize <= 0)
			{
				resultBean.setRowCount(rowBeanList.size());
			}
		}
		finally
		{
			// Runs on every path, also when the count or the select throws.
			connection.close();
		}
	}

	/**
	 * Fills the bean with all the rows that the SQL reads from the archive store of the repository: a SELECT of the
	 * table's columns and of its unique record id, named URowID. The folder name and the flag are not used.
	 */
	public FASResultSetDataBean getSearchResults(DataRepositoryDefBean repositoryBean, TableBean tableBean, String sql,
			FASResultSetDataBean resultBean, String folderName, boolean techView) throws Exception
	{
		Connection connection = ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory",
				repositoryBean.getPlatformId())).getConnection(repositoryBean, true, null, tableBean);
		try
		{
			// The SQL runs as given, with no parameters. It must select URowID, which readRows
			// reads for every row.
			resultBean.setRowBeanList(readRows(connection.createStatement().executeQuery(sql), tableBean,
					repositoryBean.getRepositoryId()));
			resultBean.setRowCount(resultBean.getRowBeanList().size());
			return resultBean;
		}
		finally
		{
			connection.close();
		}
	}

	/**
	 * The rows read: the table's columns, then the unique record id (column URowID) as column urowid(). A large
	 * object cell holds its text if it is a character one (else no value) and the lobCriteriaText of its download.
	 */
	private static List<RowBean> readRows(ResultSet rows, TableBean table, int repId) throws Exception
	{
		List<RowBean> rowBeanList = new ArrayList<RowBean>();
		while (rows.next())
		{
			RowBean row = new RowBean();
			for (ColumnBean column : table.getColumnList())
			{
				ColumnBean value = new ColumnBean(table.getName(), column.getColumnName(), column.getColumnType(),
						column.getDisplayName());
				value.setDisplay(column.isDisplay());
				// Large object columns are read only if they are character ones, as text. Others
				// get no value and are fetched through the download criteria below.
				value.setColumnValue(!column.isExotic() ? rows.getObject(column.getColumnName())
						: column.isClob() ? rows.getString(column.getColumnName()) : null);
				if (column.isExotic())
				{
					Map<String, String> lob = new LinkedHashMap<String, String>();
					lob.put("repId", String.valueOf(repId));
					lob.put("schemaName", table.getFasSchema());
					lob.put("tableName", table.getName());
					lob.put("columnName", column.getColumnName());
					lob.put("columnType", column.getColumnType());
					// The download finds the row by its unique record id within the table's
					// schema.
					lob.put("uniqueColumnName", "urowid('" + table.getFasSchema() + "')");
					lob.put("uniqueColumnValue", rows.getString("URowID"));
					// HTML escaping is off, so characters such as < > & ' and = stay as they are
					// in the JSON.
					value.setLobCriteriaText(new GsonBuilder().disableHtmlEscaping().create().toJson(Collections.singletonList(lob)));
				}
				row.getColumnBeanList().add(value);
			}
			// Always added last and hidden. It is not part of the table's column list.
			ColumnBean rowId = new ColumnBean(table.getName(), "urowid()", "findit", null);
			rowId.setDisplay(false);
			rowId.setColumnValue(rows.getString("URowID"));
			row.getColumnBeanList().add(rowId);
			rowBeanList.add(row);
		}
		return rowBeanList;
	}

	/** The rows the SQL reads, its ? set to the parameters in order. */
	public static ResultSet query(Connection connection, String sql, List<Object> params) throws Exception
	{
		PreparedStatement statement = connection.prepareStatement(sql);
		// JDBC parameter indexes start at 1.
		for (int i = 0; i < params.size(); i++)
		{
			statement.setObject(i + 1, params.get(i));
		}
		return statement.executeQuery();
	}
}
