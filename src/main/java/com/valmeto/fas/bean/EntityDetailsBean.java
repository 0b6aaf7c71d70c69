package com.valmeto.fas.bean;

/**
 * EntityDetailsBean is an entity of a source repository as the catalog shows it: its
 * application module, its driving table and the id of the source repository.
 */
public class EntityDetailsBean
{
	private String entityID;

	private String entityName;

	private String entityDesc;

	private String metaApplicationName;

	private String metaTableName;

	private String srcRepID;

	public String getEntityID()
	{
		return entityID;
	}

	public void setEntityID(String entityID)
	{
		this.entityID = entityID;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public String getEntityDesc()
	{
		return entityDesc;
	}

	public void setEntityDesc(String entityDesc)
	{
		this.entityDesc = entityDesc;
	}

	public String getMetaApplicationName()
	{
		return metaApplicationName;
	}

	public void setMetaApplicationName(String metaApplicationName)
	{
		this.metaApplicationName = metaApplicationName;
	}

	public String getMetaTableName()
	{
		return metaTableName;
	}

	public void setMetaTableName(String metaTableName)
	{
		this.metaTableName = metaTableName;
	}

	public String getSrcRepID()
	{
		return srcRepID;
	}

	public void setSrcRepID(String srcRepID)
	{
		this.srcRepID = srcRepID;
	}
}
