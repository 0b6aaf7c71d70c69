package com.valmeto.fas.visualization.bean;

/**
 * VisualizationConstraintBean is a relation between two archived tables: a column of the child table
 * (metaTableId, metaColumnId) that refers to a column of the parent table (refTableId, refColumnId), by their ids in
 * the repository's metadata.
 */
public class VisualizationConstraintBean
{
	/**
	 * BeanPropertyRowMapper fills these fields by column name (META_TABLE_ID to metaTableId,
	 * REF_TABLE_ID to refTableId), so a rename needs the query aliases changed too.
	 */
	private int metaTableId;

	private int metaColumnId;

	private int refTableId;

	private int refColumnId;

	public int getMetaTableId()
	{
		return metaTableId;
	}

	public void setMetaTableId(int metaTableId)
	{
		this.metaTableId = metaTableId;
	}

	public int getMetaColumnId()
	{
		return metaColumnId;
	}

	public void setMetaColumnId(int metaColumnId)
	{
		this.metaColumnId = metaColumnId;
	}

	public int getRefTableId()
	{
		return refTableId;
	}

	public void setRefTableId(int refTableId)
	{
		this.refTableId = refTableId;
	}

	public int getRefColumnId()
	{
		return refColumnId;
	}

	public void setRefColumnId(int refColumnId)
	{
		this.refColumnId = refColumnId;
	}
}
