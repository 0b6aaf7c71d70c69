/*
 * run computes a cutoff timestamp from OLDER_THAN_DAYS and opens a JDBC connection to the archive
 * area's store, found through the repository DAO and the platform's connection factory. The purge
 * flag, set by configuration, then picks the branch. Purging deletes archived messages and headers
 * older than the cutoff. Archiving copies headers and messages read through auditDAO into the
 * store, commits, and only then has auditDAO delete them at the source. createAuditTables runs a
 * classpath script against the same kind of connection, and the helpers insert and execute serve
 * both paths.
 */
package com.valmeto.fas.services.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import com.applimation.audit.dao.AuditDAO;
import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.RunDefinition;
import com.valmeto.fas.connection.FASConnectionFactory;

/**
 * AuditArchiveServiceImpl is the program of the audit log's archive jobs
 * (program AuditArchiveService) and purge jobs (AuditPurgeService, purge set).
 * Archiving moves the audit log entries older than OLDER_THAN_DAYS, with their
 * messages, out of the repository into the audit tables of the archive store
 * of archive area REP_ID; purging deletes the archived entries older than
 * OLDER_THAN_DAYS from that store.
 */
public class AuditArchiveServiceImpl implements RunDefinition.Program
{
	public static final String ARCHIVE_PROCESS = "ARCHIVE_AUDIT_LOG";

	public static final String PURGE_PROCESS = "PURGE_AUDIT_LOG";

	public static final String PARAM_REP_ID = "REP_ID";

	public static final String PARAM_OLDER_THAN_DAYS = "OLDER_THAN_DAYS";

	private static final String HEADER = "AUDIT.AM_AUDIT_HEADER";

	private static final String MESSAGES = "AUDIT.AM_AUDIT_MESSAGES";

	private AuditDAO auditDAO;

	private boolean purge;

	public void setAuditDAO(AuditDAO auditDAO)
	{
		this.auditDAO = auditDAO;
	}

	public void setPurge(boolean purge)
	{
		this.purge = purge;
	}

	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		// Days become milliseconds in long arithmetic, because parseLong yields a long. For
		// example, 30 gives 30*24*60*60*1000 = 2,592,000,000 ms before now. A missing parameter
		// makes parseLong throw before any connection is opened.
		Timestamp before = new Timestamp(System.currentTimeMillis()
				- Long.parseLong(params.get(PARAM_OLDER_THAN_DAYS)) * 24 * 60 * 60 * 1000);
		Connection store = openStore(Integer.parseInt(params.get(PARAM_REP_ID)));
		try
		{
			if (purge)
			{
				// Messages are deleted first, matched by AUDIT_ID, while the header rows that
				// select them still exist. Autocommit is left as the connection gives it on this
				// path.
				execute(store, "DELETE FROM " + MESSAGES + " WHERE AUDIT_ID IN (SELECT AUDIT_ID FROM " + HEADER
						+ " WHERE AUDIT_TIME < ?)", before);
				// The logged count is the number of header rows deleted, not the number of
				// messages.
				log.add(execute(store, "DELETE FROM " + HEADER + " WHERE AUDIT_TIME < ?", before)
						+ " archived audit log entries from before " + before + " purged");
				return;
			}
			// Header and message inserts are committed together, once both tables are written.
			store.setAutoCommit(false);
			List<Map<String, Object>> headers = auditDAO.getAuditHeaders(before);
			insert(store, HEADER, headers);
			insert(store, MESSAGES, auditDAO.getAuditMessages(before));
			store.commit();
			// The source entries are deleted only after the store commit has returned. If this
			// call fails, the entries exist in both places.
			auditDAO.deleteAuditLog(before);
			log.add(headers.size() + " audit log entries from before " + before + " archived");
		}
		finally
		{
			store.close();
		}
	}

	/** Makes the audit tables (sql/audit-store.sql) in the archive store of the archive area, where missing. */
	public static void createAuditTables(int repId) throws SQLException
	{
		Connection store = openStore(repId);
		try
		{
			ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
			populator.addScript(new ClassPathResource("sql/audit-store.sql"));
			populator.populate(store);
		}
		finally
		{
			store.close();
		}
	}

	private static Connection openStore(int repId) throws SQLException
	{
		DataRepositoryDefBean area = ((DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO")).getRepositoryDetails(repId);
		return ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory", area.getPlatformId())).getConnection(area,
				false, null, null);
	}

	private static void insert(Connection store, String table, List<Map<String, Object>> rows) throws SQLException
	{
		for (Map<String, Object> row : rows)
		{
			// Each row becomes its own INSERT. Columns come from keySet and values from values(),
			// which relies on both iterating the map in the same order. For example, {AUDIT_ID,
			// AUDIT_TIME} gives (AUDIT_ID, AUDIT_TIME) VALUES (?, ?).
			execute(store, "INSERT INTO " + table + " (" + String.join(", ", row.keySet()) + ") VALUES ("
					+ String.join(", ", Collections.nCopies(row.size(), "?")) + ")", row.values().toArray());
		}
	}

	private static int execute(Connection store, String sql, Object... values) throws SQLException
	{
		PreparedStatement statement = store.prepareStatement(sql);
		try
		{
			for (int i = 0; i < values.length; i++)
			{
				// JDBC parameters are 1-based, hence i + 1.
				statement.setObject(i + 1, values[i]);
			}
			// Returns the row count of the update, which the purge branch puts into the log.
			return statement.executeUpdate();
		}
		finally
		{
			statement.close();
		}
	}
}
