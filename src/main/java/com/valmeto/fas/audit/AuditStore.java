package com.valmeto.fas.audit;

/**
 * AuditStore is the archive area whose archive store receives archived audit
 * records.
 */
public class AuditStore
{
	private String repId;

	public String getRepId()
	{
		return repId;
	}

	public void setRepId(String repId)
	{
		this.repId = repId;
	}
}
