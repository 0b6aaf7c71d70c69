/*
 * Holds one column's metadata, search option settings and, in a result row, its value and large
 * object reference. Setting the type also derives the exotic flag, while the format and large
 * object checks are worked out anew from the type on each call. SearchOptionsDAOImpl saves id,
 * display name, the three flags, data format and data conversion as one AM_SEARCH_OPTIONS row.
 */
package com.valmeto.fas.domain;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import com.valmeto.fas.util.SandConstants;

/**
 * ColumnBean is one column of an archived table: its metadata, its search
 * option flags and, in a result row, its value.
 */
public class ColumnBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Types whose values take a date format; matched upper-cased in isFormatData.
	 */
	private static final List<String> DATE_FORMAT_COLUMN_TYPES = Arrays.asList("DATE", "TIME", "TIMESTAMP",
			"DATETIME", "TIMESTAMP WITH TIME ZONE", "TIME WITH TIME ZONE");

	/**
	 * Types whose values take a number format; matched upper-cased in isFormatData.
	 */
	private static final List<String> NUMBER_FORMAT_COLUMN_TYPES = Arrays.asList("NUMBER", "NUMERIC", "DECIMAL",
			"DECFLOAT", "INT", "INTEGER", "BIGINT", "SMALLINT", "TINYINT", "FLOAT", "REAL", "DOUBLE",
			"DOUBLE PRECISION");

	/** Types the viewer cannot show as text. */
	private static final List<String> EXOTIC_COLUMN_TYPES = Arrays.asList("BLOB", "CLOB", "UDCLOB", "BINARY",
			"VARBINARY", "BINARY VARYING", "BINARY LARGE OBJECT", "CHARACTER LARGE OBJECT", "RAW", "LONG RAW",
			"IMAGE", "BFILE", "JAVA_OBJECT", "OTHER");

	/**
	 * Saved as META_COLUMN_ID with the column's search options.
	 */
	private long id;

	private String tableName;

	private String columnName;

	private String columnType;

	/**
	 * Saved as PROMPT; an empty name is saved as null.
	 */
	private String displayName;

	private boolean search;

	private boolean display;

	private boolean sort;

	private String dataFormat;

	/**
	 * Derived only in setColumnType and has no setter, so it follows the latest type.
	 */
	private boolean exotic;

	private String dataConversion;

	private Object columnValue;

	private String lobCriteriaText;

	public ColumnBean()
	{
	}

	/**
	 * Goes through setColumnType so that exotic is derived; display starts true, while search and
	 * sort start false.
	 */
	public ColumnBean(String tableName, String columnName, String columnType, String displayName)
	{
		this.tableName = tableName;
		this.columnName = columnName;
		setColumnType(columnType);
		this.displayName = displayName;
		this.display = true;
	}

	/**
	 * Returns the shared constant; Arrays.asList is fixed-size, so add or remove throws, and set
	 * changes it for every caller.
	 */
	public static List<String> getDateFormatColumnTypeList()
	{
		return DATE_FORMAT_COLUMN_TYPES;
	}

	public static List<String> getNumberFormatColumnTypeList()
	{
		return NUMBER_FORMAT_COLUMN_TYPES;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}

	public String getColumnType()
	{
		return columnType;
	}

	/** Sets the type, and marks the column exotic when the viewer cannot show that type. */
	public void setColumnType(String columnType)
	{
		this.columnType = columnType;
		// Upper-casing makes the match case-insensitive: "blob" is exotic and "VARCHAR" is not; a
		// null type is never exotic.
		this.exotic = columnType != null && EXOTIC_COLUMN_TYPES.contains(columnType.toUpperCase());
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public boolean isSearch()
	{
		return search;
	}

	public void setSearch(boolean search)
	{
		this.search = search;
	}

	public boolean isDisplay()
	{
		return display;
	}

	public void setDisplay(boolean display)
	{
		this.display = display;
	}

	public boolean isSort()
	{
		return sort;
	}

	public void setSort(boolean sort)
	{
		this.sort = sort;
	}

	public String getDataFormat()
	{
		return dataFormat;
	}

	public void setDataFormat(String dataFormat)
	{
		this.dataFormat = dataFormat;
	}

	/** Whether the column's values take a data format: a date or number type. */
	public boolean isFormatData()
	{
		// Example: "Timestamp" matches as TIMESTAMP and gives true; "VARCHAR" or a null type gives
		// false.
		return columnType != null && (DATE_FORMAT_COLUMN_TYPES.contains(columnType.toUpperCase())
				|| NUMBER_FORMAT_COLUMN_TYPES.contains(columnType.toUpperCase()));
	}

	public boolean isExotic()
	{
		return exotic;
	}

	/** Whether the column holds character large objects, whose values are read as text. */
	public boolean isClob()
	{
		// Builds a list from SandConstants.SAND_CLOB_VARIANTS on each call and matches the
		// upper-cased type against it.
		return columnType != null && Arrays.asList(SandConstants.SAND_CLOB_VARIANTS).contains(columnType.toUpperCase());
	}

	public String getDataConversion()
	{
		return dataConversion;
	}

	public void setDataConversion(String dataConversion)
	{
		this.dataConversion = dataConversion;
	}

	public Object getColumnValue()
	{
		return columnValue;
	}

	public void setColumnValue(Object columnValue)
	{
		this.columnValue = columnValue;
	}

	/** The lobCriteriaText of ShowLargeObjectsController that names this large object cell. */
	public String getLobCriteriaText()
	{
		return lobCriteriaText;
	}

	public void setLobCriteriaText(String lobCriteriaText)
	{
		this.lobCriteriaText = lobCriteriaText;
	}
}
