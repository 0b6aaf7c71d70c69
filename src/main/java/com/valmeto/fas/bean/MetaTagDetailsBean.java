package com.valmeto.fas.bean;

/**
 * MetaTagDetailsBean is a tag defined on an entity of an archive area: its
 * name, data type, and the tag column of the table that carries its values.
 */
public class MetaTagDetailsBean
{
	private String tagName;

	private String tagDataType;

	private String tagColumnName;

	private String metaTableName;

	public String getTagName()
	{
		return tagName;
	}

	public void setTagName(String tagName)
	{
		this.tagName = tagName;
	}

	public String getTagDataType()
	{
		return tagDataType;
	}

	public void setTagDataType(String tagDataType)
	{
		this.tagDataType = tagDataType;
	}

	public String getTagColumnName()
	{
		return tagColumnName;
	}

	public void setTagColumnName(String tagColumnName)
	{
		this.tagColumnName = tagColumnName;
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
