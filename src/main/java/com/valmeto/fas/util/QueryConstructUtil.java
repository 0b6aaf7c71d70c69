package com.valmeto.fas.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.applimation.util.DateUtil;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.ConstraintBean;
import com.valmeto.fas.domain.ConstraintBean.ConstraintColumn;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchCriteriaBean.Criteria;

/**
 * QueryConstructUtil writes the SQL that reads archived rows from the archive
 * store: the rows of a table that belong to the transactions (driving-table
 * rows) matching search criteria. Tables are linked through their foreign
 * keys; a criterion on another table than the driving table holds when some
 * row of that table, linked to the transaction, matches it.
 */
public class QueryConstructUtil
{
	/**
	 * Operators are compared after trimming, upper-casing and collapsing blanks, so "not  like"
	 * matches "NOT LIKE". The operator is written into the SQL text, not bound, so only these may
	 * pass.
	 */
	private static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=", "LIKE",
			"NOT LIKE", "IS NULL", "IS NOT NULL");

	/**
	 * A SELECT of the table's columns (but the large objects other than character ones)
	 * and of its unique record id, named URowID. The criteria's values are added to params.
	 */
	public String buildSelectQuery(TableBean table, TableBean drivingTable, List<TableBean> tables,
			SearchCriteriaBean searchCriteriaBean, List<Object> params)
	{
		StringBuilder select = new StringBuilder("SELECT ");
		for (ColumnBean column : table.getColumnList())
		{
			// Exotic columns are left out, except character large objects.
			if (!column.isExotic() || column.isClob())
			{
				select.append(columnReference(table.getName(), column.getColumnName())).append(", ");
			}
		}
		// URowID is always last, so every column before it can end with ", ".
		select.append(columnReference(table.getName(), "urowid()")).append(" AS \"URowID\"");
		return select + buildFromWhere(table, drivingTable, tables, searchCriteriaBean, params);
	}

	/**
	 * A SELECT of the table's columns filtered by the criteria, as SQL text for a
	 * plain statement: the criteria's values are written in as SQL literals. The
	 * four flags and the ids are not used.
	 */
	public String buildSelectQuery(TableBean table, TableBean drivingTable, List<TableBean> tables,
			SearchCriteriaBean searchCriteriaBean, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
			Map<String, Integer> ids)
	{
		StringBuilder select = new StringBuilder();
		for (ColumnBean column : table.getColumnList())
		{
			select.append(select.length() == 0 ? "SELECT " : ", ").append(columnReference(table.getName(), column.getColumnName()));
		}
		List<Object> params = new ArrayList<Object>();
		// The select list holds no placeholders, so params follow the order of the '?' marks in
		// the text.
		String query = select + buildFromWhere(table, drivingTable, tables, searchCriteriaBean, params);
		StringBuilder inlined = new StringBuilder();
		// quote holds the opening quote character while inside a quoted literal or identifier; a
		// '?' there is text, not a placeholder.
		char quote = 0;
		for (char c : query.toCharArray())
		{
			if (quote == 0 && c == '?')
			{
				// Each placeholder outside quotes takes the next value, in order.
				inlined.append(literal(params.remove(0)));
				continue;
			}
			if (c == '\'' || c == '"')
			{
				// A quote of the other kind inside a quoted part changes nothing; a doubled ''
				// closes and reopens, which leaves the state right.
				quote = quote == 0 ? c : quote == c ? 0 : quote;
			}
			inlined.append(c);
		}
		return inlined.toString();
	}

	/** The value as an SQL literal. */
	private static String literal(Object value)
	{
		// Numbers are written bare and without exponent: 1E+3 becomes 1000.
		if (value instanceof BigDecimal)
		{
			return ((BigDecimal) value).toPlainString();
		}
		// Single quotes are doubled: it's becomes 'it''s'.
		String text = "'" + value.toString().replace("'", "''") + "'";
		return value instanceof Timestamp ? "TIMESTAMP " + text : text;
	}

	/** The FROM and WHERE parts of buildSelectQuery. */
	public String buildFromWhere(TableBean table, TableBean drivingTable, List<TableBean> tables,
			SearchCriteriaBean searchCriteriaBean, List<Object> params)
	{
		String where = buildWhere(drivingTable, tables, searchCriteriaBean, params);
		String from = " FROM " + tableReference(table) + " WHERE ";
		// The criteria always hold on the driving table; another table reaches it through EXISTS
		// over the foreign-key path, with the outer table in scope.
		return from + (table.equals(drivingTable) ? where : exists(null, path(table, drivingTable, tables), where));
	}

	/** The criteria as an SQL condition on the driving table; "1 = 1" without criteria. */
	public String buildWhere(TableBean drivingTable, List<TableBean> tables, SearchCriteriaBean searchCriteriaBean,
			List<Object> params)
	{
		if (searchCriteriaBean == null || searchCriteriaBean.getCriteriaList().isEmpty())
		{
			// "1 = 1" keeps " WHERE " valid without criteria.
			return "1 = 1";
		}
		List<Criteria> criteriaList = searchCriteriaBean.getCriteriaList();
		// The whole condition is wrapped so that an OR inside it stays bound when it follows "AND"
		// in an EXISTS.
		StringBuilder where = new StringBuilder("(");
		int depth = 0;
		for (int i = 0; i < criteriaList.size(); i++)
		{
			Criteria criteria = criteriaList.get(i);
			if (i > 0)
			{
				where.append(' ').append(criteriaList.get(i - 1).getJoinCondition()).append(' ');
			}
			String left = parentheses(criteria.getLeftParanthesis(), '(');
			String right = parentheses(criteria.getRightParanthesis(), ')');
			// depth counts open parentheses. Going below zero, as in "a) AND (b", stops at once,
			// and any depth but zero at the end throws.
			depth += left.length();
			where.append(left).append(predicate(criteria, drivingTable, tables, params)).append(right);
			depth -= right.length();
			if (depth < 0)
			{
				break;
			}
		}
		if (depth != 0)
		{
			throw new IllegalArgumentException("The parentheses of the search criteria do not match.");
		}
		return where.append(')').toString();
	}

	private String predicate(Criteria criteria, TableBean drivingTable, List<TableBean> tables, List<Object> params)
	{
		String operator = criteria.getOperator() == null ? "" : criteria.getOperator().trim().toUpperCase().replaceAll("\\s+", " ");
		if (!OPERATORS.contains(operator))
		{
			throw new IllegalArgumentException("Unknown operator in the search criteria: " + criteria.getOperator());
		}
		// Without a table name the criterion is on the driving table.
		TableBean table = criteria.getTableName() == null ? drivingTable : find(tables, criteria.getTableName());
		boolean caseInsensitive = criteria.getCaseInsensitive() != null
				&& Arrays.asList("Y", "YES", "TRUE", "ON", "1").contains(criteria.getCaseInsensitive().trim().toUpperCase());
		String column = columnReference(table.getName(), criteria.getColumnName());
		// Case-insensitive comparison upper-cases both the column and the value.
		String predicate = (caseInsensitive ? "UPPER(" + column + ")" : column) + " " + operator;
		if (criteria.hasValue())
		{
			predicate += caseInsensitive ? " UPPER(?)" : " ?";
			// One value per " ?" keeps params in step with the placeholders.
			params.add(value(criteria, operator));
		}
		// Here the last step's table is the driving table of the outer query, so the EXISTS is
		// tied to the outer row.
		return table.equals(drivingTable) ? predicate : exists(table, path(table, drivingTable, tables), predicate);
	}

	/**
	 * The criterion's value: a quoted text is unquoted, a date column's value read in the
	 * default search date format, a number column's value read as a number.
	 */
	private static Object value(Criteria criteria, String operator)
	{
		String text = criteria.getValue() == null ? "" : criteria.getValue().trim();
		// 'abc' becomes abc and 'it''s' becomes it's; a lone "'" is kept.
		if (text.length() > 1 && text.startsWith("'") && text.endsWith("'"))
		{
			text = text.substring(1, text.length() - 1).replace("''", "'");
		}
		String type = criteria.getColumnType() == null ? "" : criteria.getColumnType().toUpperCase();
		try
		{
			// LIKE values stay text, so wildcards survive even on date or number columns.
			if (!operator.endsWith("LIKE") && ColumnBean.getDateFormatColumnTypeList().contains(type))
			{
				// Each "mm" of the default format becomes "MM", the month in a date pattern.
				return new Timestamp(DateUtil.getDate(text, DateUtil.getDefaultSearchDateFormat().replace("mm", "MM")).getTime());
			}
			if (!operator.endsWith("LIKE") && ColumnBean.getNumberFormatColumnTypeList().contains(type))
			{
				return new BigDecimal(text);
			}
		}
		catch (ParseException e)
		{
			// A value that does not parse is passed on as text.
			return text;
		}
		catch (NumberFormatException e)
		{
			return text;
		}
		return text;
	}

	private static String parentheses(String text, char parenthesis)
	{
		// All whitespace is removed: " ( ( " becomes "((".
		String trimmed = text == null ? "" : text.replaceAll("\\s", "");
		if (!trimmed.replace(String.valueOf(parenthesis), "").isEmpty())
		{
			throw new IllegalArgumentException("Unexpected text in the parentheses of the search criteria: " + text);
		}
		return trimmed;
	}

	/**
	 * EXISTS over the tables of the steps, joined by the steps' conditions, with
	 * the extra condition. With a first table, the last step's table is the one
	 * in scope outside, so it is not listed again.
	 */
	private String exists(TableBean first, List<Step> steps, String condition)
	{
		StringBuilder from = new StringBuilder(first == null ? "" : tableReference(first));
		StringBuilder where = new StringBuilder();
		for (int i = 0; i < steps.size(); i++)
		{
			// With a first table, the last step's table is the outer query's table and is not
			// listed again, so the subquery refers to the outer row.
			if (first == null || i < steps.size() - 1)
			{
				from.append(from.length() == 0 ? "" : ", ").append(tableReference(steps.get(i).table));
			}
			where.append(steps.get(i).condition).append(" AND ");
		}
		return "EXISTS (SELECT 1 FROM " + from + " WHERE " + where + condition + ")";
	}

	/** The shortest chain of foreign keys among tables that leads from one table to the other. */
	private List<Step> path(TableBean from, TableBean to, List<TableBean> tables)
	{
		// Breadth-first search: each table keeps the step that first reached it, so the chain has
		// the fewest links.
		Map<TableBean, Step> reachedBy = new HashMap<TableBean, Step>();
		Deque<TableBean> queue = new ArrayDeque<TableBean>();
		queue.add(from);
		while (!queue.isEmpty() && !reachedBy.containsKey(to))
		{
			TableBean current = queue.poll();
			for (TableBean next : tables)
			{
				String condition = joinCondition(current, next);
				// from is never re-entered and no table is reached twice, so the search ends.
				if (!next.equals(from) && !reachedBy.containsKey(next) && condition != null)
				{
					reachedBy.put(next, new Step(current, next, condition));
					queue.add(next);
				}
			}
		}
		if (!reachedBy.containsKey(to))
		{
			throw new IllegalArgumentException("No foreign key links table " + from.getName() + " to table " + to.getName() + ".");
		}
		LinkedList<Step> steps = new LinkedList<Step>();
		// Walks back from to: A to B to C gives the steps [B from A, C from B].
		for (TableBean table = to; !table.equals(from); table = steps.getFirst().previous)
		{
			steps.addFirst(reachedBy.get(table));
		}
		return steps;
	}

	/** The join of two tables through a foreign key of either, or null. */
	private String joinCondition(TableBean one, TableBean other)
	{
		// one's foreign keys to other are tried first, then other's to one; the first key found is
		// the only one used.
		for (TableBean[] pair : new TableBean[][] { { one, other }, { other, one } })
		{
			for (ConstraintBean constraint : pair[0].getConstraintList())
			{
				if ("R".equals(constraint.getType()) && pair[1].getName().equalsIgnoreCase(constraint.getRefTableName()))
				{
					StringBuilder condition = new StringBuilder();
					for (ConstraintColumn column : constraint.getConstraintColumnList())
					{
						// A key of several columns ANDs one equality per column, in list order.
						condition.append(condition.length() == 0 ? "" : " AND ")
								.append(columnReference(pair[0].getName(), column.getColumnName())).append(" = ")
								.append(columnReference(pair[1].getName(), column.getRefColumnName()));
					}
					return condition.toString();
				}
			}
		}
		return null;
	}

	private static TableBean find(List<TableBean> tables, String tableName)
	{
		for (TableBean table : tables)
		{
			if (table.getName().equalsIgnoreCase(tableName.trim()))
			{
				return table;
			}
		}
		throw new IllegalArgumentException("The search criteria name a table that is not in the entity: " + tableName);
	}

	/** The column of the table (its alias is its name); urowid() is the store's unique record id. */
	public static String columnReference(String tableName, String columnName)
	{
		// urowid() takes the table name as a string literal; other columns are qualified by the
		// table's alias.
		return "urowid()".equalsIgnoreCase(columnName) ? "urowid('" + tableName.replace("'", "''") + "')"
				: quote(tableName) + "." + quote(columnName);
	}

	/** The table, qualified by its schema, with its name as alias. */
	public static String tableReference(TableBean table)
	{
		// The alias is the bare table name, so columnReference works without the schema.
		return tableName(table) + " " + quote(table.getName());
	}

	/** The table, qualified by its schema. */
	public static String tableName(TableBean table)
	{
		// A null or empty schema leaves the table unqualified.
		String schema = table.getFasSchema() == null || table.getFasSchema().isEmpty() ? "" : quote(table.getFasSchema()) + ".";
		return schema + quote(table.getName());
	}

	public static String quote(String identifier)
	{
		// Embedded double quotes are doubled: a"b becomes "a""b".
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	/** One link of a chain of tables: the table reached, from which table, on which condition. */
	private static class Step
	{
		final TableBean previous;

		final TableBean table;

		final String condition;

		Step(TableBean previous, TableBean table, String condition)
		{
			this.previous = previous;
			this.table = table;
			this.condition = condition;
		}
	}
}
