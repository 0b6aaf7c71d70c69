package com.applimation.audit.dao.impl;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.audit.bean.AuditHeaderBean;
import com.applimation.audit.dao.AuditDAO;

public class AuditDAOImpl extends JdbcDaoSupport implements AuditDAO
{
	public long addAuditLog(AuditHeaderBean header, List<String> messages, String remoteAddress)
	{
		long auditId = getJdbcTemplate().queryForObject(
				"SELECT AUDIT_ID FROM FINAL TABLE (INSERT INTO AM_AUDIT_HEADER (USER_ID, COMPONENT, ACTION, AUDIT_LEVEL,"
						+ " OBJ_TYPE, OBJ_ID, OBJ_NAME, SRC_REP_ID, SRC_REP_NAME, DEST_REP_ID, DEST_REP_NAME, IP_ADDRESS)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?))", Long.class, header.getUserID(),
				header.getComponent(), header.getAction(), header.getAuditLevel(), header.getObjType(),
				header.getObjID(), header.getObjName(), header.getSrcRepID(), header.getSrcRepName(),
				header.getDestRepID(), header.getDestRepName(), remoteAddress);
		for (int i = 0; i < messages.size(); i++)
		{
			getJdbcTemplate().update("INSERT INTO AM_AUDIT_MESSAGES (AUDIT_ID, MESSAGE_SEQ, MESSAGE) VALUES (?, ?, ?)",
					auditId, i + 1, messages.get(i));
		}
		return auditId;
	}
}
