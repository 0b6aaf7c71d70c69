/*
 * Answers FasSearchDAO from two sources. Repository metadata is queried through the JdbcTemplate,
 * reusing ILMMetadataDAOImpl's COLUMNS SQL and COLUMN_MAPPER. The archive store itself is opened
 * through the FASConnectionFactory bean registered for the repository's platform and read via JDBC
 * DatabaseMetaData. getSearchOptions yields the option beans that getcolumnsFromFas later filters
 * against the store's real columns, setting their type names in place. Name lists arrive as quoted
 * text such as 'T1' , 'T2' and are parsed by names.
 */
package com.valmeto.fas.dao.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.FasSearchDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;

public class FasSearchDAOImpl extends JdbcDaoSupport implements FasSearchDAO
{
	/**
	 * Group 1 is the text between single quotes, where a doubled quote stays inside the name:
	 * 'A''B' gives A''B, which names turns into A'B.
	 */
	private static final Pattern QUOTED_NAME = Pattern.compile("'((?:[^']|'')*)'");

	public List<ColumnBean> getSearchOptions(int entityId)
	{
		// Replacing every LEFT JOIN with JOIN turns outer joins into inner ones, so rows without a
		// joined match drop out. The result is copied so the driving-table marker can be appended.
		List<ColumnBean> searchOptions = new ArrayList<ColumnBean>(getJdbcTemplate().query(
				ILMMetadataDAOImpl.COLUMNS.replace("LEFT JOIN", "JOIN") + " ORDER BY T.TABLE_NAME, C.COLUMN_SEQ",
				ILMMetadataDAOImpl.COLUMN_MAPPER, entityId));
		try
		{
			// The marker carries the table name as its first constructor argument and the table id
			// through setId. Callers find it by the column name DRIVING#TABLE#IS#THIS. If the
			// entity has no driving table, the list is returned without a marker. If it has more
			// than one, queryForObject's size exception is not caught here.
			ColumnBean drivingTable = getJdbcTemplate().queryForObject(
					"SELECT T.META_TABLE_ID, T.TABLE_NAME FROM AM_ENTITY_TABLES E JOIN AM_META_TABLES T"
							+ " ON T.META_TABLE_ID = E.META_TABLE_ID WHERE E.ENTITY_ID = ? AND E.DRIVING_TABLE = 'Y'",
					new RowMapper<ColumnBean>()
					{
						public ColumnBean mapRow(ResultSet rs, int rowNum) throws SQLException
						{
							ColumnBean marker = new ColumnBean(rs.getString(2), "DRIVING#TABLE#IS#THIS", null, null);
							marker.setId(rs.getLong(1));
							return marker;
						}
					}, entityId);
			searchOptions.add(drivingTable);
		}
		catch (EmptyResultDataAccessException e)
		{
			logger.info("Entity " + entityId + " has no driving table.");
		}
		return searchOptions;
	}

	public List<TableBean> getcolumnsFromFas(DataRepositoryDefBean repositoryBean, String tablesList,
			String columnsList, List<ColumnBean> searchOptions, int entityId, boolean getConstraints,
			boolean getSystemColumns, List<String> roles) throws Exception
	{
		Set<String> columnNames = names(columnsList);
		List<TableBean> tables = new ArrayList<TableBean>();
		// The factory is looked up by the repository's platform id, so each platform's own driver
		// and proxy type are used.
		FASConnectionFactory connectionFactory = (FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory",
				repositoryBean.getPlatformId());
		Connection connection = connectionFactory.getConnection(repositoryBean, true, roles, null);
		try
		{
			for (String tableName : names(tablesList))
			{
				TableBean table = new TableBean();
				table.setName(tableName);
				// With null catalog and schema, this matches tables of that name in any schema.
				// The name also acts as a JDBC pattern, where _ and % are wildcards.
				ResultSet columns = connection.getMetaData().getColumns(null, null, tableName, null);
				while (columns.next())
				{
					ColumnBean option = find(searchOptions, columns.getString("TABLE_NAME"), columns.getString("COLUMN_NAME"));
					// A store column is kept only when the entity has a search option for it, the
					// option's table equals the requested name exactly (the pattern may match
					// other tables), and its column was listed. With tablesList 'ORDERS' and
					// columnsList 'ID', only ORDERS.ID can be kept.
					if (option != null && tableName.equals(option.getTableName()) && columnNames.contains(option.getColumnName()))
					{
						// The bean from searchOptions itself is changed and added, so the caller's
						// list also sees the store's type name.
						option.setColumnType(columns.getString("TYPE_NAME"));
						table.getColumnList().add(option);
					}
				}
				columns.close();
				// A table with no kept columns is still returned, with an empty column list.
				tables.add(table);
			}
		}
		finally
		{
			// The connection is closed even when the metadata reads fail.
			connection.close();
		}
		return tables;
	}

	public List<String> getSchemasFromFas(int repId) throws Exception
	{
		DataRepositoryDefBean repositoryBean = ((DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO")).getRepositoryDetails(repId);
		FASConnectionFactory connectionFactory = (FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory",
				repositoryBean.getPlatformId());
		Connection connection = connectionFactory.getConnection(repositoryBean, true, null, null);
		// The TreeSet removes duplicate schemas, since getTables returns one row per table, and
		// returns them sorted.
		Set<String> schemas = new TreeSet<String>();
		try
		{
			ResultSet tables = connection.getMetaData().getTables(null, null, "%", null);
			while (tables.next())
			{
				schemas.add(tables.getString("TABLE_SCHEM"));
			}
		}
		finally
		{
			connection.close();
		}
		// Removal is exact, so an INFORMATION_SCHEMA spelt with different case stays in the list.
		schemas.remove("INFORMATION_SCHEMA");
		return new ArrayList<String>(schemas);
	}

	public List<TableBean> getAllArchivedTables(int userId, int repId, List<String> roles, boolean getConstraints)
	{
		return archivedTables("JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = A.REPOSITORY_ID WHERE U.USER_ID = ?", userId, repId);
	}

	public List<TableBean> getAllentityTables(int entityId, int repId, boolean getConstraints, List<String> roles)
	{
		return archivedTables("WHERE E.ENTITY_ID = ?", entityId, repId);
	}

	/** The entity and reference tables of the entities archived in an archive area, with their columns, chosen by condition. */
	private List<TableBean> archivedTables(String condition, int conditionArgument, int repId)
	{
		// The UNION covers both entity and reference tables, and DISTINCT lists a table shared by
		// several entities once. The condition is spliced in before "AND A.REPOSITORY_ID = ?", so
		// it must end in a WHERE clause with one placeholder. Arguments bind in order:
		// conditionArgument first, then repId.
		List<TableBean> tables = getJdbcTemplate().query("SELECT DISTINCT T.META_TABLE_ID, T.SCHEMA_NAME, T.TABLE_NAME"
				+ " FROM AM_META_TABLES T JOIN (SELECT ENTITY_ID, META_TABLE_ID FROM AM_ENTITY_TABLES UNION"
				+ " SELECT ENTITY_ID, META_TABLE_ID FROM AM_ENTITY_REF_TABLES) E ON E.META_TABLE_ID = T.META_TABLE_ID"
				+ " JOIN AM_ARCHIVED_ENTITIES A ON A.ENTITY_ID = E.ENTITY_ID " + condition
				+ " AND A.REPOSITORY_ID = ? ORDER BY T.SCHEMA_NAME, T.TABLE_NAME", new RowMapper<TableBean>()
		{
			public TableBean mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				TableBean table = new TableBean();
				table.setId(rs.getLong(1));
				table.setFasSchema(rs.getString(2));
				table.setName(rs.getString(3));
				return table;
			}
		}, conditionArgument, repId);
		for (TableBean table : tables)
		{
			// Runs one column query per table. COLUMNS takes its own placeholder first, bound here
			// to 0, before the table id.
			table.setColumnList(getJdbcTemplate().query(ILMMetadataDAOImpl.COLUMNS + " WHERE C.META_TABLE_ID = ? ORDER BY C.COLUMN_SEQ",
					ILMMetadataDAOImpl.COLUMN_MAPPER, 0, table.getId()));
		}
		return tables;
	}

	/**
	 * Text outside quotes is ignored: "'T1' , 'T2'" gives {T1, T2}, and a string with no quotes
	 * gives an empty set.
	 */
	private static Set<String> names(String quotedList)
	{
		Set<String> names = new HashSet<String>();
		Matcher matcher = QUOTED_NAME.matcher(quotedList);
		while (matcher.find())
		{
			names.add(matcher.group(1).replace("''", "'"));
		}
		return names;
	}

	/**
	 * Returns the first column whose table and column names both match exactly, case included, or
	 * null when none does.
	 */
	private static ColumnBean find(List<ColumnBean> columns, String tableName, String columnName)
	{
		for (ColumnBean column : columns)
		{
			if (column.getTableName().equals(tableName) && column.getColumnName().equals(columnName))
			{
				return column;
			}
		}
		return null;
	}
}
