package com.valmeto.fas.bean;

/**
 * TableDetailsBean is an archived table of an entity: its metadata id and name.
 */
public class TableDetailsBean
{
	/**
	 * A String here, although RetentionPolicyBean holds metaTableId as an int. It is filled by
	 * column name in getTableDetails.
	 */
	private String metaTableId;

	private String metaTableName;

	public String getMetaTableId()
	{
		return metaTableId;
	}

	public void setMetaTableId(String metaTableId)
	{
		this.metaTableId = metaTableId;
	}

	public String getMetaTableName()
	{
		return metaTableName;
	}

	public void setMetaTableName(String metaTableName)
	{
		this.metaTableName = metaTableName;
	}
}
