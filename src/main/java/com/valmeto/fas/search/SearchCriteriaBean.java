package com.valmeto.fas.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SearchCriteriaBean holds the criteria of a search, in order. Each criterion
 * is column, operator and value, with optional parentheses; its condition
 * (AND or OR, AND when empty) joins it to the next criterion.
 */
public class SearchCriteriaBean implements Serializable
{
	/**
	 * Criteria beans are read back from stored blobs, for example by the retention job. Changing
	 * this id, here or in Criteria, makes saved criteria unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Order matters. Each criterion's condition joins it to the one after it, so the last
	 * criterion's condition is never used.
	 */
	private List<Criteria> criteriaList = new ArrayList<Criteria>();

	public void addCriteria(String tableName, String columnName, String columnType, String operator, String value,
			String leftParanthesis, String rightParanthesis, String caseInsensitive, String condition)
	{
		Criteria criteria = new Criteria();
		criteria.tableName = tableName;
		criteria.columnName = columnName;
		criteria.columnType = columnType;
		criteria.operator = operator;
		criteria.value = value;
		criteria.leftParanthesis = leftParanthesis;
		criteria.rightParanthesis = rightParanthesis;
		criteria.caseInsensitive = caseInsensitive;
		criteria.condition = condition;
		criteriaList.add(criteria);
	}

	public void addCriteria(String tableName, String columnName, String columnType, String operator, Object value,
			String condition)
	{
		// A non-text value is stored as its toString(), and null stays null. This overload sets no
		// parentheses and no case flag.
		addCriteria(tableName, columnName, columnType, operator, value == null ? null : value.toString(), null, null,
				null, condition);
	}

	public List<Criteria> getCriteriaList()
	{
		return criteriaList;
	}

	/** The criteria as readable text, e.g. ( ORDERS.STATUS = 'OPEN' OR ORDERS.AMOUNT > 10 ). */
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < criteriaList.size(); i++)
		{
			Criteria criteria = criteriaList.get(i);
			if (i > 0)
			{
				// The joining word comes from the previous criterion, because a condition joins a
				// criterion to the next one.
				text.append(' ').append(criteriaList.get(i - 1).getJoinCondition()).append(' ');
			}
			// Null or empty parentheses print nothing, so no stray spaces appear.
			text.append(criteria.leftParanthesis == null || criteria.leftParanthesis.isEmpty() ? "" : criteria.leftParanthesis + " ");
			text.append(criteria.tableName).append('.').append(criteria.columnName).append(' ').append(criteria.operator);
			// The value prints as stored, with no quoting added. IS NULL and IS NOT NULL print no
			// value.
			text.append(criteria.hasValue() ? " " + criteria.value : "");
			text.append(criteria.rightParanthesis == null || criteria.rightParanthesis.isEmpty() ? "" : " " + criteria.rightParanthesis);
		}
		return text.toString();
	}

	/** One criterion; its fields are the keys of the criteria JSON the pages send. */
	public static class Criteria implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String tableName;

		private String columnName;

		private String columnType;

		private String operator;

		private String value;

		private String leftParanthesis;

		private String rightParanthesis;

		private String caseInsensitive;

		private String condition;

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

		public String getColumnType()
		{
			return columnType;
		}

		public String getOperator()
		{
			return operator;
		}

		public String getValue()
		{
			return value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}

		public String getLeftParanthesis()
		{
			return leftParanthesis;
		}

		public String getRightParanthesis()
		{
			return rightParanthesis;
		}

		public String getCaseInsensitive()
		{
			return caseInsensitive;
		}

		public String getCondition()
		{
			return condition;
		}

		public void setCondition(String condition)
		{
			this.condition = condition;
		}

		/** OR when the condition says so, else AND. */
		public String getJoinCondition()
		{
			// OR is matched after trimming and ignoring case, so " or " counts. Null, blank or any
			// other text gives AND.
			return "OR".equalsIgnoreCase(condition == null ? null : condition.trim()) ? "OR" : "AND";
		}

		/** False for the operators that take no value. */
		public boolean hasValue()
		{
			// Any operator ending in NULL, such as IS NULL or IS NOT NULL, takes no value. The
			// operator must not be null here.
			return !operator.trim().toUpperCase().endsWith("NULL");
		}
	}
}
