package com.valmeto.fas.bean;

/**
 * RetentionPolicyBean is a retention policy, and where it is associated with an entity (entityPolicyId set) what
 * its retention runs from: a date column of a table of the entity (metaColumnId, 0 when none), a date expression on
 * the driving table (null when none), or else a date given when the policy is applied.
 */
public class RetentionPolicyBean
{
	private String policyId;

	private String policyName;

	private String policyDesc;

	private String retentionPeriod;

	private String policyMgmtId;

	/**
	 * Set only when the policy is associated with an entity. The date-source fields below mean
	 * nothing without it.
	 */
	private String entityPolicyId;

	/**
	 * These ids are ints, so they are 0 until set. For metaColumnId, 0 means there is no date
	 * column.
	 */
	private int metaTableId;

	private int metaColumnId;

	/**
	 * Null when there is no date expression. With neither a column nor an expression, retention
	 * runs from a date given when the policy is applied.
	 */
	private String expression;

	/**
	 * tableName and columnName are names held beside the ids. Nothing here checks that they agree
	 * with them.
	 */
	private String tableName;

	private String columnName;

	public String getPolicyId()
	{
		return policyId;
	}

	public void setPolicyId(String policyId)
	{
		this.policyId = policyId;
	}

	public String getPolicyName()
	{
		return policyName;
	}

	public void setPolicyName(String policyName)
	{
		this.policyName = policyName;
	}

	public String getPolicyDesc()
	{
		return policyDesc;
	}

	public void setPolicyDesc(String policyDesc)
	{
		this.policyDesc = policyDesc;
	}

	public String getRetentionPeriod()
	{
		return retentionPeriod;
	}

	public void setRetentionPeriod(String retentionPeriod)
	{
		this.retentionPeriod = retentionPeriod;
	}

	public String getPolicyMgmtId()
	{
		return policyMgmtId;
	}

	public void setPolicyMgmtId(String policyMgmtId)
	{
		this.policyMgmtId = policyMgmtId;
	}

	public String getEntityPolicyId()
	{
		return entityPolicyId;
	}

	public void setEntityPolicyId(String entityPolicyId)
	{
		this.entityPolicyId = entityPolicyId;
	}

	public int getMetaTableId()
	{
		return metaTableId;
	}

	public void setMetaTableId(int metaTableId)
	{
		this.metaTableId = metaTableId;
	}

	public int getMetaColumnId()
	{
		return metaColumnId;
	}

	public void setMetaColumnId(int metaColumnId)
	{
		this.metaColumnId = metaColumnId;
	}

	public String getExpression()
	{
		return expression;
	}

	public void setExpression(String expression)
	{
		this.expression = expression;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
}
