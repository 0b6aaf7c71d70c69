package com.valmeto.fas.bean;

/**
 * LegalHoldGroupDetailsBean is where a legal hold group is applied: an archive area, and an entity in it or all of it.
 */
public class LegalHoldGroupDetailsBean
{
	private String archiveFolderName;

	private String entityName;

	private Integer entityId;

	private boolean entityAccesibleToUser;

	private Integer repId;

	public String getArchiveFolderName()
	{
		return archiveFolderName;
	}

	public void setArchiveFolderName(String archiveFolderName)
	{
		this.archiveFolderName = archiveFolderName;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public Integer getEntityId()
	{
		return entityId;
	}

	public void setEntityId(Integer entityId)
	{
		this.entityId = entityId;
	}

	public boolean isEntityAccesibleToUser()
	{
		return entityAccesibleToUser;
	}

	public void setEntityAccesibleToUser(boolean entityAccesibleToUser)
	{
		this.entityAccesibleToUser = entityAccesibleToUser;
	}

	public Integer getRepId()
	{
		return repId;
	}

	public void setRepId(Integer repId)
	{
		this.repId = repId;
	}
}
