package com.applimation.audit.dao;

import java.util.List;

import com.applimation.audit.bean.AuditHeaderBean;

public interface AuditDAO
{
	/** Writes an audit log entry with its message lines and the caller's address; returns its id. */
	public long addAuditLog(AuditHeaderBean auditHeaderBean, List<String> messages, String remoteAddress);
}
