package com.applimation.archive.domain.impl;

/**
 * AssociatePolicyBean is one item of the search elements page's lists: a
 * product family version, a meta application of it, or an entity of that
 * application.
 */
public class AssociatePolicyBean
{
	/**
	 * One class serves all three kinds of item. The fields an item's kind leaves unset stay 0 or
	 * null, so an unset id reads as 0.
	 */
	private int pfvId;

	private String pfvName;

	private int metaApplicationId;

	private String metaApplicationName;

	private int entityId;

	private String entityName;

	public int getPfvId()
	{
		return pfvId;
	}

	public void setPfvId(int pfvId)
	{
		this.pfvId = pfvId;
	}

	/** The product family name and the version, "Family Version". */
	public String getPfvName()
	{
		return pfvName;
	}

	public void setPfvName(String pfvName)
	{
		this.pfvName = pfvName;
	}

	public int getMetaApplicationId()
	{
		return metaApplicationId;
	}

	public void setMetaApplicationId(int metaApplicationId)
	{
		this.metaApplicationId = metaApplicationId;
	}

	public String getMetaApplicationName()
	{
		return metaApplicationName;
	}

	public void setMetaApplicationName(String metaApplicationName)
	{
		this.metaApplicationName = metaApplicationName;
	}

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
}
