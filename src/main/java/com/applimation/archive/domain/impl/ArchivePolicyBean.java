/*
 * Carries one retention policy's id, name, description and retention period as plain properties;
 * nothing here checks the values, so zero, negative or null fields are kept as set.
 */
package com.applimation.archive.domain.impl;

/**
 * ArchivePolicyBean is a retention policy: how long archived data is kept.
 */
public class ArchivePolicyBean
{
	private int policyId;

	private String policyName;

	private String description;

	/**
	 * A count of months; the setter stores any int unchanged.
	 */
	private int retentionPeriod;

	public int getPolicyId()
	{
		return policyId;
	}

	public void setPolicyId(int policyId)
	{
		this.policyId = policyId;
	}

	public String getPolicyName()
	{
		return policyName;
	}

	public void setPolicyName(String policyName)
	{
		this.policyName = policyName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/** The retention period in months. */
	public int getRetentionPeriod()
	{
		return retentionPeriod;
	}

	public void setRetentionPeriod(int retentionPeriod)
	{
		this.retentionPeriod = retentionPeriod;
	}
}
