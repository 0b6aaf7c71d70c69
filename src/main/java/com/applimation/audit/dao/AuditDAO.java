package com.applimation.audit.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.applimation.audit.bean.AuditHeaderBean;

/**
 * AuditDAO writes audit log entries, keeps which audit levels are recorded, and holds the single
 * audit configuration row.
 */
public interface AuditDAO
{
	/**
	 * Writes an audit log entry with its message lines and the caller's address; returns its id, or 0 when the
	 * audit configuration does not record the entry's audit level.
	 */
	public long addAuditLog(AuditHeaderBean auditHeaderBean, List<String> messages, String remoteAddress);

	/** The audit levels the program writes entries under. */
	public List<String> getAuditLevels();

	/** The audit levels whose entries are recorded. */
	public List<String> getRecordedAuditLevels();

	/**
	 * Stores Y or N. An unknown level changes no row and raises nothing.
	 */
	public void updateAuditLevel(String auditLevel, boolean recorded);

	/** The audit configuration: STORE_REP_ID (the audit store's archive area, null before one is chosen) and RETENTION_DAYS. */
	public Map<String, Object> getAuditConfiguration();

	/**
	 * Changes only the archive area; RETENTION_DAYS keeps its value.
	 */
	public void updateAuditStore(int repId);

	/** Registers the audit entity as archived in the archive area, whose records are kept for retentionDays. */
	public void updateAuditArchiveDefinition(int repId, int retentionDays);

	/** The audit log entries written before the time (AM_AUDIT_HEADER rows). */
	public List<Map<String, Object>> getAuditHeaders(Date before);

	/** The message lines (AM_AUDIT_MESSAGES rows) of the audit log entries written before the time. */
	public List<Map<String, Object>> getAuditMessages(Date before);

	/** Deletes the audit log entries written before the time, with their message lines. */
	public void deleteAuditLog(Date before);
}
