/*
 * The retention change job works in a fixed order. It reads the job parameters, picks the entity
 * policy named by RETENTION_POLICY_ID, and loads any saved criteria. It then looks up the
 * repository's platform, which supplies the system column names, the query builder and the
 * connection. Last, it runs a single UPDATE on the entity's first table, optionally preceded by a
 * grouped count of the rows' current policies. The UPDATE takes its bind values in one list, in
 * the exact order its placeholders appear.
 */
package com.valmeto.fas.retention;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.RunDefinition;
import com.valmeto.fas.bean.RetentionPolicyBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.RetentionMetadataDAO;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.util.QueryConstructUtil;

/**
 * RetentionEngine works out the retention of archived records (bean
 * retentionEngine). It is the program of the retention change jobs (process
 * 2167): the driving-table rows of an entity that match the job's criteria go
 * under an entity policy, their retention policy column taking the policy's
 * name and their expiration date the policy's period (in months) after the
 * date its retention runs from: the association's date column or expression,
 * else the job's relative date, else the day of the change.
 */
public class RetentionEngine implements RunDefinition.Program
{
	/**
	 * Injected through the setters below and needed before run; supplies the entity's policy
	 * associations.
	 */
	private RetentionMetadataDAO retentionMetadataDAO;

	private ILMMetadataDAO ilmMetadataDAO;

	private DataRepositoryDAO dataRepositoryDAO;

	public void setRetentionMetadataDAO(RetentionMetadataDAO retentionMetadataDAO)
	{
		this.retentionMetadataDAO = retentionMetadataDAO;
	}

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void setDataRepositoryDAO(DataRepositoryDAO dataRepositoryDAO)
	{
		this.dataRepositoryDAO = dataRepositoryDAO;
	}

	/** The policy as applied to the entity, e.g. "Ten years (120 months from ORDERS.ORDER_DATE)". */
	public String getPolicyDetailsTagText(RetentionPolicyBean policyBean, String relativeDate)
	{
		// Uses the same precedence as run when choosing the start: a metadata column, then an
		// expression, then the relative date, then the day of the change.
		String start = policyBean.getMetaColumnId() != 0 ? policyBean.getTableName() + "." + policyBean.getColumnName()
				: policyBean.getExpression() != null ? policyBean.getExpression()
						: relativeDate != null ? relativeDate : "the day of the change";
		return policyBean.getPolicyName() + " (" + policyBean.getRetentionPeriod() + " months from " + start + ")";
	}

	/** Puts the rows under the entity policy RETENTION_POLICY_ID; with IS_REPORT_REQUIRED, logs their policies before. */
	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		// A missing or non-numeric parameter makes parseInt throw before anything is read or
		// changed.
		int repId = Integer.parseInt(params.get("TARGET_REP_ID"));
		int entityId = Integer.parseInt(params.get("ENTITY_ID"));
		RetentionPolicyBean policy = null;
		// Every association is checked and the last one whose entity policy id matches wins;
		// without a RETENTION_POLICY_ID parameter none match.
		for (RetentionPolicyBean association : retentionMetadataDAO.getEntityPoliciesDetails(entityId))
		{
			policy = association.getEntityPolicyId().equals(params.get("RETENTION_POLICY_ID")) ? association : policy;
		}
		if (policy == null)
		{
			throw new IllegalArgumentException("Entity policy " + params.get("RETENTION_POLICY_ID")
					+ " is not associated with entity " + entityId + ".");
		}
		String criteriaKey = params.get("SEARCH_CRITERIA_BEAN");
		SearchCriteriaBean criteria = criteriaKey == null ? null
				: (SearchCriteriaBean) ilmMetadataDAO.getBlobObject(Integer.parseInt(criteriaKey));
		DataRepositoryDefBean repository = dataRepositoryDAO.getRepositoryDetails(repId);
		int platformId = repository.getPlatformId();
		// This platform bean is used here only for the names of the retention policy and
		// expiration date system columns.
		FASConnection systemColumns = (FASConnection) AMBeanFactory.get("FASConnection", platformId);
		QueryConstructUtil queryConstructUtil = (QueryConstructUtil) AMBeanFactory.get("queryConstructUtil", platformId);
		List<TableBean> tables = ilmMetadataDAO.getEntityTableBeans(repId, entityId, 0, true, true);
		// The first table returned for the entity is taken as the driving table that the UPDATE
		// changes.
		TableBean drivingTable = tables.get(0);
		String policyColumn = systemColumns.getEffectiveRetentionPolicyColumnBean().getColumnName();
		String relativeDate = params.get("POLICY_RELATIVE_DATE");
		List<Object> values = new ArrayList<Object>();
		values.add(policy.getPolicyName());
		values.add(Integer.valueOf(policy.getRetentionPeriod()));
		// Stays CURRENT_DATE, the day of the change, when the policy has no column or expression
		// and the job gives no relative date.
		String start = "CURRENT_DATE";
		if (policy.getMetaColumnId() != 0)
		{
			start = QueryConstructUtil.columnReference(policy.getTableName(), policy.getColumnName());
		}
		else if (policy.getExpression() != null)
		{
			start = "(" + policy.getExpression() + ")";
		}
		else if (relativeDate != null)
		{
			// This placeholder sits inside DATEADD after the period's one, so its value is added
			// third, before any WHERE values.
			start = "CAST(? AS DATE)";
			values.add(relativeDate);
		}
		List<Object> whereValues = new ArrayList<Object>();
		String table = QueryConstructUtil.tableReference(drivingTable);
		String where = " WHERE " + queryConstructUtil.buildWhere(drivingTable, tables, criteria, whereValues);
		// For a relative-date policy of 120 months with two criteria values, the list ends as
		// name, 120, relative date, value 1, value 2, matching the UPDATE's placeholders left to
		// right.
		values.addAll(whereValues);
		Connection connection = ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory", platformId))
				.getConnection(repository, false, null, null);
		try
		{
			// The report runs before the UPDATE, so it counts rows under their old policies; it
			// binds only the WHERE values because its SQL has no other placeholders.
			if ("Yes".equals(params.get("IS_REPORT_REQUIRED")))
			{
				String column = QueryConstructUtil.columnReference(drivingTable.getName(), policyColumn);
				ResultSet before = prepare(connection, "SELECT " + column + ", COUNT(*) FROM " + table + where
						+ " GROUP BY " + column, whereValues).executeQuery();
				while (before.next())
				{
					// Rows with no policy yet have a null group value and are logged as "(none)".
					log.add(before.getInt(2) + " rows were under retention policy "
							+ (before.getString(1) == null ? "(none)" : before.getString(1)));
				}
			}
			// Returns the number of rows the database reports as updated, which is what the log
			// line shows.
			int changed = prepare(connection, "UPDATE " + table + " SET \"" + policyColumn + "\" = ?, \""
					+ systemColumns.getRetentionExpirationDateColumnBean().getColumnName() + "\" = DATEADD(MONTH, ?, "
					+ start + ")" + where, values).executeUpdate();
			log.add(changed + " rows of " + drivingTable.getName() + " put under retention policy "
					+ getPolicyDetailsTagText(policy, relativeDate));
		}
		finally
		{
			// Runs whether the report or the UPDATE succeeds or throws.
			connection.close();
		}
	}

	/**
	 * Binds values in list order to JDBC's 1-based parameter indexes, so the list must follow the
	 * placeholders' order in the SQL.
	 */
	private static PreparedStatement prepare(Connection connection, String sql, List<Object> values) throws Exception
	{
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++)
		{
			statement.setObject(i + 1, values.get(i));
		}
		return statement;
	}
}
