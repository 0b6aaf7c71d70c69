/*
 * Each public reader picks a base query: policies alone, policies joined to one entity's
 * associations, or entities archived in areas the user may access. It hands a StringBuilder and a
 * parameter list to like and equal, which append an AND clause and its bind value together, so
 * placeholders and values stay in step. Results map into beans by column name; association writes
 * go straight to AM_ENTITY_POLICIES.
 */
package com.valmeto.fas.dao.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.archive.domain.impl.ArchivePolicyBean;
import com.valmeto.fas.bean.RetentionEntityBean;
import com.valmeto.fas.bean.RetentionEntityParamBean;
import com.valmeto.fas.bean.RetentionPolicyBean;
import com.valmeto.fas.bean.RetentionSearchBean;
import com.valmeto.fas.dao.RetentionMetadataDAO;

/**
 * RetentionMetadataDAOImpl keeps the retention policies in AM_ARCHIVE_POLICIES, their associations with entities in
 * AM_ENTITY_POLICIES, and reads the archive criteria of archive cycles from AM_ARCHIVE_CYCLE_PARAMS. Text filters
 * match any part of the text, whatever its case.
 */
public class RetentionMetadataDAOImpl extends JdbcDaoSupport implements RetentionMetadataDAO
{
	/**
	 * Select-list prefix shared by both policy queries; the alias POLICY_DESC names the bean
	 * property that holds the description.
	 */
	private static final String POLICIES = "SELECT P.POLICY_ID, P.POLICY_NAME, P.DESCRIPTION AS POLICY_DESC,"
			+ " P.RETENTION_PERIOD, P.POLICY_MGMT_ID";

	/**
	 * The LEFT JOINs keep associations without a column, such as those written with column 0,
	 * giving null table and column names. The table name comes through the column's table, not
	 * EP.META_TABLE_ID. Its one placeholder is the entity id, which must be bound first.
	 */
	private static final String ASSOCIATIONS = POLICIES + ", EP.ENTITY_POLICY_ID, EP.META_TABLE_ID, EP.META_COLUMN_ID,"
			+ " EP.EXPRESSION, T.TABLE_NAME, C.COLUMN_NAME FROM AM_ENTITY_POLICIES EP"
			+ " JOIN AM_ARCHIVE_POLICIES P ON P.POLICY_ID = EP.POLICY_ID"
			+ " LEFT JOIN AM_META_COLUMNS C ON C.META_COLUMN_ID = EP.META_COLUMN_ID"
			+ " LEFT JOIN AM_META_TABLES T ON T.META_TABLE_ID = C.META_TABLE_ID WHERE EP.ENTITY_ID = ?";

	/**
	 * "WHERE 1 = 1" lets each added filter start with AND. The user id is bound first, through the
	 * join condition on AM_USER_REPOSITORIES.
	 */
	private static final String ENTITIES = "SELECT DISTINCT E.ENTITY_ID, E.ENTITY_NAME, E.DESCRIPTION,"
			+ " R.REPOSITORY_ID AS REP_ID, R.REPOSITORY_NAME AS ARCHIVE_FOLDER_NAME, S.REPOSITORY_NAME AS SOURCE_REP_NAME"
			+ " FROM AM_ENTITIES E JOIN AM_ARCHIVED_ENTITIES A ON A.ENTITY_ID = E.ENTITY_ID"
			+ " JOIN AM_DATA_REPOSITORIES R ON R.REPOSITORY_ID = A.REPOSITORY_ID"
			+ " JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = R.REPOSITORY_ID AND U.USER_ID = ?"
			+ " LEFT JOIN AM_SOURCE_ENTITIES SE ON SE.ENTITY_ID = E.ENTITY_ID"
			+ " LEFT JOIN AM_DATA_REPOSITORIES S ON S.REPOSITORY_ID = SE.REPOSITORY_ID WHERE 1 = 1";

	public List<ArchivePolicyBean> getArchivePolicyList()
	{
		return getJdbcTemplate().query(
				"SELECT POLICY_ID, POLICY_NAME, DESCRIPTION, RETENTION_PERIOD FROM AM_ARCHIVE_POLICIES ORDER BY POLICY_NAME",
				new BeanPropertyRowMapper<ArchivePolicyBean>(ArchivePolicyBean.class));
	}

	public List<RetentionPolicyBean> getPolicies(RetentionSearchBean retentionSearchBean, int userId)
	{
		// The base query ends in "WHERE 1 = 1" so filters appended by policies stay valid even
		// when none are added.
		return policies(new StringBuilder(POLICIES + " FROM AM_ARCHIVE_POLICIES P WHERE 1 = 1"), new ArrayList<Object>(),
				retentionSearchBean);
	}

	public List<RetentionEntityBean> getEntities(RetentionSearchBean retentionSearchBean, int userId)
	{
		return entities(retentionSearchBean, userId, null);
	}

	public List<RetentionEntityBean> getEntitiesByPolicy(RetentionSearchBean retentionSearchBean, int userId)
	{
		// A non-null policy id limits the entities to those associated with that policy.
		return entities(retentionSearchBean, userId, retentionSearchBean.getPolicyID());
	}

	public List<RetentionPolicyBean> getPoliciesByEntityID(RetentionSearchBean retentionSearchBean, int userId)
	{
		List<Object> params = new ArrayList<Object>();
		// Integer.valueOf throws NumberFormatException for a non-numeric entity id; the id fills
		// ASSOCIATIONS' only placeholder.
		params.add(Integer.valueOf(retentionSearchBean.getEntityID()));
		return policies(new StringBuilder(ASSOCIATIONS), params, retentionSearchBean);
	}

	public List<RetentionPolicyBean> getEntityPolicyList(int entityId)
	{
		// Associated policies come first, then every policy unfiltered, so an associated policy
		// appears twice in the list.
		List<RetentionPolicyBean> policies = getAssosiatedEntityPoliciesDetails(entityId);
		policies.addAll(getPolicies(new RetentionSearchBean(), 0));
		return policies;
	}

	public List<RetentionPolicyBean> getAssosiatedEntityPoliciesDetails(int entityId)
	{
		List<Object> params = new ArrayList<Object>();
		params.add(entityId);
		return policies(new StringBuilder(ASSOCIATIONS), params, new RetentionSearchBean());
	}

	public List<RetentionPolicyBean> getEntityPoliciesDetails(int entityId)
	{
		return getAssosiatedEntityPoliciesDetails(entityId);
	}

	public void associatePolicy(int entityId, int policyId, int metaTableId, int metaColumnId, String expression)
	{
		// An empty expression is stored as NULL, the same as a missing one.
		getJdbcTemplate().update("INSERT INTO AM_ENTITY_POLICIES (ENTITY_ID, POLICY_ID, META_TABLE_ID, META_COLUMN_ID,"
				+ " EXPRESSION) VALUES (?, ?, ?, ?, ?)", entityId, policyId, metaTableId, metaColumnId,
				expression == null || expression.isEmpty() ? null : expression);
	}

	public void associatePolicy(int entityId, int policyId)
	{
		// Table and column 0 record an association to the entity as a whole.
		associatePolicy(entityId, policyId, 0, 0, null);
	}

	public List<RetentionEntityParamBean> getEntityParamValues(int jobId)
	{
		return getJdbcTemplate().query("SELECT PARAM_NAME, PARAM_VALUE FROM AM_ARCHIVE_CYCLE_PARAMS WHERE JOB_ID = ?"
				+ " ORDER BY PARAM_NAME", new BeanPropertyRowMapper<RetentionEntityParamBean>(RetentionEntityParamBean.class),
				jobId);
	}

	/** The policies of the query, filtered by the policy filters of the search bean. */
	private List<RetentionPolicyBean> policies(StringBuilder sql, List<Object> params, RetentionSearchBean filters)
	{
		// The call order fixes the order of placeholders and bind values, after any values already
		// in params.
		like(sql, params, "P.POLICY_NAME", filters.getPolicyName());
		like(sql, params, "P.DESCRIPTION", filters.getPolicyDesc());
		equal(sql, params, "P.RETENTION_PERIOD", filters.getRetentionPeriod());
		like(sql, params, "P.POLICY_MGMT_ID", filters.getPolicyMgmtId());
		equal(sql, params, "P.POLICY_ID", filters.getPolicyID());
		return getJdbcTemplate().query(sql + " ORDER BY P.POLICY_NAME",
				new BeanPropertyRowMapper<RetentionPolicyBean>(RetentionPolicyBean.class), params.toArray());
	}

	/** The entities the user may access, filtered by the entity filters; only those of the policy if policyId is set. */
	private List<RetentionEntityBean> entities(RetentionSearchBean filters, int userId, String policyId)
	{
		StringBuilder sql = new StringBuilder(ENTITIES);
		List<Object> params = new ArrayList<Object>();
		params.add(userId);
		like(sql, params, "E.ENTITY_NAME", filters.getEntityName());
		like(sql, params, "E.DESCRIPTION", filters.getEntityDesc());
		like(sql, params, "S.REPOSITORY_NAME", filters.getSourceRepName());
		like(sql, params, "R.REPOSITORY_NAME", filters.getArchiveFolderName());
		equal(sql, params, "E.ENTITY_ID", filters.getEntityID());
		if (policyId != null)
		{
			// The policy id is bound last, after every filter value.
			sql.append(" AND E.ENTITY_ID IN (SELECT ENTITY_ID FROM AM_ENTITY_POLICIES WHERE POLICY_ID = ?)");
			params.add(policyId);
		}
		return getJdbcTemplate().query(sql + " ORDER BY E.ENTITY_NAME, ARCHIVE_FOLDER_NAME",
				new BeanPropertyRowMapper<RetentionEntityBean>(RetentionEntityBean.class), params.toArray());
	}

	private static void like(StringBuilder sql, List<Object> params, String column, String value)
	{
		// Null or blank values add no clause, so an empty search bean filters nothing.
		if (value != null && !value.trim().isEmpty())
		{
			sql.append(" AND UPPER(").append(column).append(") LIKE ?");
			// The value is uppercased here and the column in SQL, so the match ignores case.
			// Example: " Tax " binds "%TAX%".
			params.add("%" + value.trim().toUpperCase() + "%");
		}
	}

	private static void equal(StringBuilder sql, List<Object> params, String column, String value)
	{
		if (value != null && !value.trim().isEmpty())
		{
			sql.append(" AND ").append(column).append(" = ?");
			// Equality filters compare the trimmed text against the column.
			params.add(value.trim());
		}
	}
}
