package com.valmeto.fas.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * TableBean is one archived table: its name, the schema that holds it in the
 * archive store, its columns and its primary and foreign keys. Two beans are
 * equal when their names are.
 */
public class TableBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long id;

	private String name;

	private String fasSchema;

	private boolean drivingTable;

	private boolean referenceTable;

	/**
	 * Both lists start empty, so a new bean never returns null from its getters. The setters
	 * replace the lists rather than copy them.
	 */
	private List<ColumnBean> columnList = new ArrayList<ColumnBean>();

	private List<ConstraintBean> constraintList = new ArrayList<ConstraintBean>();

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getFasSchema()
	{
		return fasSchema;
	}

	public void setFasSchema(String fasSchema)
	{
		this.fasSchema = fasSchema;
	}

	/** The schema of the table in the metadata: the same as in the archive store. */
	public String getMetaSchema()
	{
		// Reads the same field as getFasSchema. Setting the archive schema sets this one too.
		return fasSchema;
	}

	public boolean isDrivingTable()
	{
		return drivingTable;
	}

	public void setDrivingTable(boolean drivingTable)
	{
		this.drivingTable = drivingTable;
	}

	public void setReferenceTable(boolean referenceTable)
	{
		this.referenceTable = referenceTable;
	}

	public List<ColumnBean> getColumnList()
	{
		return columnList;
	}

	public void setColumnList(List<ColumnBean> columnList)
	{
		this.columnList = columnList;
	}

	public List<ConstraintBean> getConstraintList()
	{
		return constraintList;
	}

	public void setConstraintList(List<ConstraintBean> constraintList)
	{
		this.constraintList = constraintList;
	}

	/**
	 * Equality is by name alone, so tables with the same name and different ids are equal. A bean
	 * with a null name equals nothing, not even itself.
	 */
	public boolean equals(Object other)
	{
		return other instanceof TableBean && name != null && name.equals(((TableBean) other).name);
	}

	public int hashCode()
	{
		// Null names hash to 0, which keeps this consistent with equals.
		return name == null ? 0 : name.hashCode();
	}
}
