package com.valmeto.fas.audit;

/**
 * Configuration is the audit configuration: which audit levels are recorded,
 * the archive area that receives archived audit records, and how long they
 * are kept there.
 */
public class Configuration
{
	private AuditLevel auditLevel;

	private Retention retention;

	private AuditStore auditStore;

	public AuditLevel getAuditLevel()
	{
		return auditLevel;
	}

	public void setAuditLevel(AuditLevel auditLevel)
	{
		this.auditLevel = auditLevel;
	}

	public Retention getRetention()
	{
		return retention;
	}

	public void setRetention(Retention retention)
	{
		this.retention = retention;
	}

	public AuditStore getAuditStore()
	{
		return auditStore;
	}

	public void setAuditStore(AuditStore auditStore)
	{
		this.auditStore = auditStore;
	}
}
