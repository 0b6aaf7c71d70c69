/*
 * Holds an entity's id, name and description; ArchiveMetadataDAOImpl fills it by matching the
 * ENTITY_ID, ENTITY_NAME and DESCRIPTION columns to these properties by name, so renaming a
 * property breaks that mapping.
 */
package com.applimation.archive.domain.impl;

/**
 * EntityBean is an archived entity as the archive metadata describes it.
 */
public class EntityBean
{
	private int entityId;

	private String entityName;

	private String description;

	public int getEntityId()
	{
		return entityId;
	}

	public void setEntityId(int entityId)
	{
		this.entityId = entityId;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
