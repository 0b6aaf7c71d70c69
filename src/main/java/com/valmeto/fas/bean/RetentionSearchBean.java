/*
 * Carries two filter sets as ten independent String fields, five for policies and five for
 * archived entities, each with a plain getter and setter. The class neither trims nor checks
 * values, and it does not tell null apart from an empty string. Every field is null until it is
 * set.
 */
package com.valmeto.fas.bean;

/**
 * RetentionSearchBean holds the filters of the retention pages: of policies (name, description,
 * period, management id, id) and of archived entities (name, description, source, archive area, id). An empty
 * filter is no filter.
 */
public class RetentionSearchBean
{
	private String policyName;

	private String policyDesc;

	/**
	 * Held as a String, not a number; no conversion happens here.
	 */
	private String retentionPeriod;

	private String policyMgmtId;

	/**
	 * Policy id filter, kept as text like entityID.
	 */
	private String policyID;

	private String entityName;

	private String entityDesc;

	private String sourceRepName;

	private String archiveFolderName;

	private String entityID;

	public String getPolicyName()
	{
		return policyName;
	}

	public void setPolicyName(String policyName)
	{
		this.policyName = policyName;
	}

	public String getPolicyDesc()
	{
		return policyDesc;
	}

	public void setPolicyDesc(String policyDesc)
	{
		this.policyDesc = policyDesc;
	}

	public String getRetentionPeriod()
	{
		return retentionPeriod;
	}

	public void setRetentionPeriod(String retentionPeriod)
	{
		this.retentionPeriod = retentionPeriod;
	}

	public String getPolicyMgmtId()
	{
		return policyMgmtId;
	}

	public void setPolicyMgmtId(String policyMgmtId)
	{
		this.policyMgmtId = policyMgmtId;
	}

	public String getPolicyID()
	{
		return policyID;
	}

	public void setPolicyID(String policyID)
	{
		this.policyID = policyID;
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

	public String getSourceRepName()
	{
		return sourceRepName;
	}

	public void setSourceRepName(String sourceRepName)
	{
		this.sourceRepName = sourceRepName;
	}

	public String getArchiveFolderName()
	{
		return archiveFolderName;
	}

	public void setArchiveFolderName(String archiveFolderName)
	{
		this.archiveFolderName = archiveFolderName;
	}

	public String getEntityID()
	{
		return entityID;
	}

	public void setEntityID(String entityID)
	{
		this.entityID = entityID;
	}
}
