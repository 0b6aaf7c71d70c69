package com.valmeto.fas.util;

import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.domain.ColumnBean;

/**
 * SandColumnBeanConstructor reads the columns of a table as the archive store
 * of an archive area holds them, with the store's type names (CHAR, VARCHAR,
 * DATE, CLOB, BLOB ...).
 */
public class SandColumnBeanConstructor
{
	private final DataRepositoryDefBean repositoryBean;

	/**
	 * The columns are read from the area's own store; the home platform (where
	 * the repository that describes the store lives) is not needed for that.
	 */
	public SandColumnBeanConstructor(DataRepositoryDefBean repositoryBean, int homePlatformId)
	{
		this.repositoryBean = repositoryBean;
	}

	/** The columns of the table in the schema whose names match the pattern (null for all). */
	public List<ColumnBean> getcolumnDetails(String tableName, String schemaName, String columnNamePattern)
			throws SQLException
	{
		// The connection factory is the one of the area's platform.
		FASConnectionFactory connectionFactory = (FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory",
				repositoryBean.getPlatformId());
		Connection connection = connectionFactory.getConnection(repositoryBean, true, null, null);
		List<ColumnBean> columns = new ArrayList<ColumnBean>();
		try
		{
			// getColumns takes the schema and table names as JDBC patterns, so '_' and '%' in them
			// match any character.
			ResultSet rs = connection.getMetaData().getColumns(null, schemaName, tableName, columnNamePattern);
			while (rs.next())
			{
				// JDBCType.valueOf throws IllegalArgumentException for a type code it does not
				// know.
				columns.add(new ColumnBean(tableName, rs.getString("COLUMN_NAME"), JDBCType.valueOf(rs.getInt("DATA_TYPE"))
						.getName(), null));
			}
		}
		finally
		{
			// The connection is closed even when reading fails.
			connection.close();
		}
		return columns;
	}

	/** The columns by their names in upper case. */
	public HashMap<String, ColumnBean> constructcolumns(List<ColumnBean> columns)
	{
		HashMap<String, ColumnBean> columnMap = new HashMap<String, ColumnBean>();
		for (ColumnBean column : columns)
		{
			// Names that differ only in case collapse to one key; the last column read wins.
			columnMap.put(column.getColumnName().toUpperCase(), column);
		}
		return columnMap;
	}
}
