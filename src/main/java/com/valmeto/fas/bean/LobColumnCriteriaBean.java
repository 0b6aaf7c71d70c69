package com.valmeto.fas.bean;

/**
 * LobColumnCriteriaBean names one large object cell of an archived row: the
 * archive area, the table and its schema, the column and its type, and the
 * row by a unique column and its value. Its fields are the keys of the JSON
 * the pages send.
 */
public class LobColumnCriteriaBean
{
	private String repId;

	private String schemaName;

	private String tableName;

	private String columnName;

	private String columnType;

	private String uniqueColumnName;

	private String uniqueColumnValue;

	public String getRepId()
	{
		return repId;
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public String getColumnType()
	{
		return columnType;
	}

	public String getUniqueColumnName()
	{
		return uniqueColumnName;
	}

	public void setUniqueColumnName(String uniqueColumnName)
	{
		this.uniqueColumnName = uniqueColumnName;
	}

	public String getUniqueColumnValue()
	{
		return uniqueColumnValue;
	}
}
