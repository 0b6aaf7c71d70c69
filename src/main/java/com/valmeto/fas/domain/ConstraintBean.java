package com.valmeto.fas.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ConstraintBean is a key of an archived table: type P is the primary key,
 * type R a foreign key to the table refTableName.
 */
public class ConstraintBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * "P" for the primary key, "R" for a foreign key.
	 */
	private String type;

	private String refTableName;

	/**
	 * Starts empty, and the getter returns this live list, so columns are added by calling add on
	 * it.
	 */
	private List<ConstraintColumn> constraintColumnList = new ArrayList<ConstraintColumn>();

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getRefTableName()
	{
		return refTableName;
	}

	public void setRefTableName(String refTableName)
	{
		this.refTableName = refTableName;
	}

	public List<ConstraintColumn> getConstraintColumnList()
	{
		return constraintColumnList;
	}

	/** One column of the key; for a foreign key, with the column it refers to. */
	public static class ConstraintColumn implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String columnName;

		private String refColumnName;

		/**
		 * Columns are kept in the order added. A key of several columns pairs each column with its
		 * reference at the same position.
		 */
		public ConstraintColumn(String columnName, String refColumnName)
		{
			this.columnName = columnName;
			this.refColumnName = refColumnName;
		}

		public String getColumnName()
		{
			return columnName;
		}

		public String getRefColumnName()
		{
			return refColumnName;
		}
	}
}
