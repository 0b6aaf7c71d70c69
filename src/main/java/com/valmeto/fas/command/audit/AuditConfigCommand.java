package com.valmeto.fas.command.audit;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import com.applimation.audit.dao.AuditDAO;
import com.applimation.domain.impl.UserBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.audit.Configuration;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.retention.RetentionEngine;
import com.valmeto.fas.services.impl.AuditArchiveServiceImpl;

/**
 * AuditConfigCommand is the form bean of the audit configuration page: it
 * reads the audit configuration from the repository and saves it.
 */
public class AuditConfigCommand
{
	/**
	 * retentionEngine is only stored; nothing in this class reads it.
	 */
	private RetentionEngine retentionEngine;

	private Configuration configuration;

	private UserBean user;

	private boolean submit;

	private boolean success;

	private static AuditDAO auditDAO()
	{
		return (AuditDAO) AMBeanFactory.get("auditDAO");
	}

	/**
	 * Fills the page with every audit level and, as an array, the levels now recorded.
	 */
	public void readAuditLevel()
	{
		configuration.getAuditLevel().setLevels(auditDAO().getAuditLevels());
		configuration.getAuditLevel().setRecordedLevels(auditDAO().getRecordedAuditLevels().toArray(new String[0]));
	}

	public void readAuditStore()
	{
		// The entry is absent until a store is chosen; the page then gets a null id.
		Object repId = auditDAO().getAuditConfiguration().get("STORE_REP_ID");
		configuration.getAuditStore().setRepId(repId == null ? null : repId.toString());
	}

	public void readAuditRetention()
	{
		// RETENTION_DAYS must be present; any Number type is accepted and read as an int.
		configuration.getRetention().setDays(((Number) auditDAO().getAuditConfiguration().get("RETENTION_DAYS")).intValue());
	}

	/** Records the entries of the audit levels chosen, and no longer those of the others. */
	public void updateAuditLevel()
	{
		List<String> recorded = Arrays.asList(configuration.getAuditLevel().getRecordedLevels());
		// Every level is written, true or false, so a level left unchecked stops being recorded.
		for (String level : configuration.getAuditLevel().getLevels())
		{
			auditDAO().updateAuditLevel(level, recorded.contains(level));
		}
	}

	public void createOrUpdateAuditStore()
	{
		// The repId must hold a decimal integer; parseInt throws NumberFormatException on null or
		// other text.
		auditDAO().updateAuditStore(Integer.parseInt(configuration.getAuditStore().getRepId()));
	}

	/** Makes the audit store ready to receive the audit entity's records, kept for the retention chosen. */
	public void createOrUpdateArchiveDefinition() throws SQLException
	{
		int repId = Integer.parseInt(configuration.getAuditStore().getRepId());
		// The tables are created first; if that throws, the archive definition is left as it was.
		AuditArchiveServiceImpl.createAuditTables(repId);
		auditDAO().updateAuditArchiveDefinition(repId, configuration.getRetention().getDays());
	}

	/** The archive areas the user may choose as audit store. */
	public List<ApplicationAttrDataBean> getAreaList()
	{
		// user must be set before this is called.
		return ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO")).getArchiveAreaList(user.getUserId());
	}

	public void setRetentionEngine(RetentionEngine retentionEngine)
	{
		this.retentionEngine = retentionEngine;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public void setConfiguration(Configuration configuration)
	{
		this.configuration = configuration;
	}

	public void setUser(UserBean user)
	{
		this.user = user;
	}

	public boolean isSubmit()
	{
		return submit;
	}

	public void setSubmit(boolean submit)
	{
		this.submit = submit;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}
}
