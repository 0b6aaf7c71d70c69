/*
 * Writes audit log entries with numbered message lines, reads and switches which audit levels are
 * recorded, and keeps the single configuration row (CONFIG_ID 1) holding the audit store and
 * retention days. It also reads or deletes entries older than a given time. Age is always judged
 * by the header's AUDIT_TIME, and message rows are chosen through the AUDIT_ID of those headers.
 */
package com.applimation.audit.dao.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;

public class AuditDAOImpl extends JdbcDaoSupport implements AuditDAO
{
	/**
	 * Message rows carry no time of their own, so they are picked through the ids of headers older
	 * than the cutoff.
	 */
	private static final String BEFORE = " WHERE AUDIT_ID IN (SELECT AUDIT_ID FROM AM_AUDIT_HEADER WHERE AUDIT_TIME < ?)";

	public long addAuditLog(AuditHeaderBean header, List<String> messages, String remoteAddress)
	{
		// Only an explicit RECORDED = 'N' row suppresses the entry; a level missing from
		// AM_AUDIT_LEVELS counts as recorded.
		if (getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM AM_AUDIT_LEVELS WHERE AUDIT_LEVEL = ? AND RECORDED = 'N'",
				Integer.class, header.getAuditLevel()) > 0)
		{
			return 0;
		}
		// Inserts the header and reads back its generated AUDIT_ID in one statement, so the
		// message rows below can reference it.
		long auditId = getJdbcTemplate().queryForObject(
				"SELECT AUDIT_ID FROM FINAL TABLE (INSERT INTO AM_AUDIT_HEADER (USER_ID, COMPONENT, ACTION, AUDIT_LEVEL,"
						+ " OBJ_TYPE, OBJ_ID, OBJ_NAME, SRC_REP_ID, SRC_REP_NAME, DEST_REP_ID, DEST_REP_NAME, IP_ADDRESS)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?))", Long.class, header.getUserID(),
				header.getComponent(), header.getAction(), header.getAuditLevel(), header.getObjType(),
				header.getObjID(), header.getObjName(), header.getSrcRepID(), header.getSrcRepName(),
				header.getDestRepID(), header.getDestRepName(), remoteAddress);
		// Messages are numbered from 1 in list order, so three lines get MESSAGE_SEQ 1, 2 and 3;
		// an empty list writes the header only.
		for (int i = 0; i < messages.size(); i++)
		{
			getJdbcTemplate().update("INSERT INTO AM_AUDIT_MESSAGES (AUDIT_ID, MESSAGE_SEQ, MESSAGE) VALUES (?, ?, ?)",
					auditId, i + 1, messages.get(i));
		}
		return auditId;
	}

	public List<String> getAuditLevels()
	{
		return getJdbcTemplate().queryForList("SELECT AUDIT_LEVEL FROM AM_AUDIT_LEVELS ORDER BY 1", String.class);
	}

	public List<String> getRecordedAuditLevels()
	{
		return getJdbcTemplate().queryForList("SELECT AUDIT_LEVEL FROM AM_AUDIT_LEVELS WHERE RECORDED = 'Y' ORDER BY 1", String.class);
	}

	public void updateAuditLevel(String auditLevel, boolean recorded)
	{
		getJdbcTemplate().update("UPDATE AM_AUDIT_LEVELS SET RECORDED = ? WHERE AUDIT_LEVEL = ?", recorded ? "Y" : "N",
				auditLevel);
	}

	public Map<String, Object> getAuditConfiguration()
	{
		// queryForMap throws when the CONFIG_ID 1 row is missing; the map's keys are the column
		// names STORE_REP_ID and RETENTION_DAYS.
		return getJdbcTemplate().queryForMap("SELECT STORE_REP_ID, RETENTION_DAYS FROM AM_AUDIT_CONFIG WHERE CONFIG_ID = 1");
	}

	public void updateAuditStore(int repId)
	{
		getJdbcTemplate().update("UPDATE AM_AUDIT_CONFIG SET STORE_REP_ID = ? WHERE CONFIG_ID = 1", repId);
	}

	public void updateAuditArchiveDefinition(int repId, int retentionDays)
	{
		// MERGE keyed on both columns adds the pair only when it is absent, so repeated calls
		// leave a single row.
		getJdbcTemplate().update("MERGE INTO AM_ARCHIVED_ENTITIES KEY (REPOSITORY_ID, ENTITY_ID) VALUES (?, ?)", repId, 1027);
		getJdbcTemplate().update("UPDATE AM_AUDIT_CONFIG SET RETENTION_DAYS = ? WHERE CONFIG_ID = 1", retentionDays);
	}

	public List<Map<String, Object>> getAuditHeaders(Date before)
	{
		return getJdbcTemplate().queryForList("SELECT * FROM AM_AUDIT_HEADER WHERE AUDIT_TIME < ?", before);
	}

	public List<Map<String, Object>> getAuditMessages(Date before)
	{
		return getJdbcTemplate().queryForList("SELECT * FROM AM_AUDIT_MESSAGES" + BEFORE, before);
	}

	public void deleteAuditLog(Date before)
	{
		// Messages are deleted first because once their headers are gone, the subquery in BEFORE
		// can no longer find them.
		getJdbcTemplate().update("DELETE FROM AM_AUDIT_MESSAGES" + BEFORE, before);
		getJdbcTemplate().update("DELETE FROM AM_AUDIT_HEADER WHERE AUDIT_TIME < ?", before);
	}
}
