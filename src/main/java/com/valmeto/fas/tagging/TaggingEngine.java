package com.valmeto.fas.tagging;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.DateUtil;
import com.applimation.util.RunDefinition;
import com.valmeto.fas.bean.MetaTagDetailsBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.util.QueryConstructUtil;

/**
 * TaggingEngine knows the tags defined on archived entities, and it is the
 * program of the tagging jobs (processes 2267, 2268, 2269): on the driving-table
 * rows the job's criteria find, it writes a tag's value (tag types New, and
 * Append for the rows without the tag yet), changes it (Update) or clears it
 * (Remove) in the tag's column. A new tag takes a tag column of its data type
 * that no tag of the table uses; a tag no row carries any more is dropped.
 */
public class TaggingEngine extends JdbcDaoSupport implements RunDefinition.Program
{
	private ILMMetadataDAO ilmMetadataDAO;

	private DataRepositoryDAO dataRepositoryDAO;

	public void setIlmMetadataDAO(ILMMetadataDAO ilmMetadataDAO)
	{
		this.ilmMetadataDAO = ilmMetadataDAO;
	}

	public void setDataRepositoryDAO(DataRepositoryDAO dataRepositoryDAO)
	{
		this.dataRepositoryDAO = dataRepositoryDAO;
	}

	/** The tags of the entity in the archive area, of one data type (varchar, number, date) or, with null, of all. */
	public List<MetaTagDetailsBean> getTagNamesForEntity(int entityId, int repId, String dataType, int userId,
			boolean isActive)
	{
		String sql = "SELECT TAG_NAME, TAG_DATA_TYPE, TAG_COLUMN_NAME, META_TABLE_NAME FROM AM_META_TAGS"
				+ " WHERE ENTITY_ID = ? AND REPOSITORY_ID = ?";
		BeanPropertyRowMapper<MetaTagDetailsBean> mapper = new BeanPropertyRowMapper<MetaTagDetailsBean>(MetaTagDetailsBean.class);
		// A null dataType lists tags of every type. Either way the list is ordered by tag name.
		return dataType == null ? getJdbcTemplate().query(sql + " ORDER BY TAG_NAME", mapper, entityId, repId)
				: getJdbcTemplate().query(sql + " AND TAG_DATA_TYPE = ? ORDER BY TAG_NAME", mapper, entityId, repId, dataType);
	}

	/** Writes, changes or clears the tag (parameter TAG_TYPE: New, Append, Update, Remove) on the rows. */
	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		String event = params.get("TAG_TYPE");
		String tagName = params.get("TAG_NAME");
		int repId = Integer.parseInt(params.get("TARGET_REP_ID"));
		int entityId = Integer.parseInt(params.get("ENTITY_ID"));
		String criteriaKey = params.get("SEARCH_CRITERIA_BEAN");
		// Criteria are null, which selects every row, when no SEARCH_CRITERIA_BEAN is given or
		// SELECT_ALL_DATA is exactly Y.
		SearchCriteriaBean criteria = criteriaKey == null || "Y".equals(params.get("SELECT_ALL_DATA")) ? null
				: (SearchCriteriaBean) ilmMetadataDAO.getBlobObject(Integer.parseInt(criteriaKey));
		List<TableBean> tables = ilmMetadataDAO.getEntityTableBeans(repId, entityId, 0, true, true);
		if (tables.isEmpty())
		{
			throw new IllegalArgumentException("Entity " + entityId + " has no tables to tag.");
		}
		// Only the driving table is updated, and a new tag is recorded against it.
		TableBean drivingTable = tables.get(0);
		MetaTagDetailsBean tag = null;
		for (MetaTagDetailsBean defined : getTagNamesForEntity(entityId, repId, null, 0, true))
		{
			// Names are compared case-sensitively. If several tags share a name, the last one
			// listed wins. A null TAG_NAME matches no tag.
			tag = defined.getTagName().equals(tagName) ? defined : tag;
		}
		boolean isNew = "New".equalsIgnoreCase(event);
		// New needs the tag to be absent; every other type needs it to exist. For example, Append
		// on an unknown tag throws before any row changes.
		if (isNew == (tag != null))
		{
			throw new IllegalArgumentException("The entity " + (isNew ? "already has" : "has no") + " tag " + tagName + ".");
		}
		DataRepositoryDefBean repository = dataRepositoryDAO.getRepositoryDetails(repId);
		int platformId = repository.getPlatformId();
		if (isNew)
		{
			// A missing free column throws here, before the update, so no row changes.
			tag = freeTagColumn(repId, drivingTable.getName(), params.get("TAG_DATA_TYPE"), getTagColumns(platformId));
			tag.setTagName(tagName);
		}
		// AM_META_TAGS holds the short name (e.g. TAG2); the store's column is looked up on the
		// platform.
		String columnName = getTagColumnName(platformId, tag.getTagColumnName());
		String column = QueryConstructUtil.columnReference(drivingTable.getName(), columnName);
		List<Object> values = new ArrayList<Object>();
		boolean isRemove = "Remove".equalsIgnoreCase(event);
		// The SET value is the first placeholder; buildWhere appends its criteria values after it.
		// Remove binds null to clear the column.
		values.add(isRemove ? null : value(tag.getTagDataType(), params.get("TAG_VALUE")));
		QueryConstructUtil queryConstructUtil = (QueryConstructUtil) AMBeanFactory.get("queryConstructUtil", platformId);
		// New writes every matching row. Append writes only rows without a value, and Update and
		// Remove touch only rows that have one.
		String sql = "UPDATE " + QueryConstructUtil.tableReference(drivingTable) + " SET \"" + columnName + "\" = ? WHERE "
				+ queryConstructUtil.buildWhere(drivingTable, tables, criteria, values)
				+ (isNew ? "" : " AND " + column + ("Append".equalsIgnoreCase(event) ? " IS NULL" : " IS NOT NULL"));
		Connection connection = ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory", platformId))
				.getConnection(repository, false, null, null);
		try
		{
			PreparedStatement statement = connection.prepareStatement(sql);
			for (int i = 0; i < values.size(); i++)
			{
				statement.setObject(i + 1, values.get(i));
			}
			// For Remove the first value is null, so the log shows no value.
			log.add(statement.executeUpdate() + " rows of " + drivingTable.getName() + ": " + event + " tag " + tagName
					+ (values.get(0) == null ? "" : " = " + params.get("TAG_VALUE")));
			if (isNew)
			{
				// The new tag is recorded through the JdbcTemplate, outside the store connection
				// used for the update. It is saved under its short column name.
				getJdbcTemplate().update("INSERT INTO AM_META_TAGS (TAG_NAME, REPOSITORY_ID, ENTITY_ID, TAG_DATA_TYPE,"
						+ " TAG_COLUMN_NAME, META_TABLE_NAME) VALUES (?, ?, ?, ?, ?, ?)", tagName, repId, entityId,
						tag.getTagDataType(), tag.getTagColumnName(), drivingTable.getName());
			}
			else if (isRemove && !connection.createStatement().executeQuery("SELECT 1 FROM " + QueryConstructUtil.tableReference(drivingTable)
					+ " WHERE " + column + " IS NOT NULL").next())
			{
				// Reached only for Remove when no row of the driving table, matched or not, still
				// has a value in the column. Each column serves one tag of the table, so this
				// means the tag is unused.
				getJdbcTemplate().update("DELETE FROM AM_META_TAGS WHERE REPOSITORY_ID = ? AND ENTITY_ID = ? AND TAG_NAME = ?",
						repId, entityId, tagName);
				log.add("No row carries tag " + tagName + " any more: it is dropped.");
			}
		}
		finally
		{
			connection.close();
		}
	}

	/** The store's tag columns on the platform (AM_TAG1 to AM_TAG9). */
	private static ColumnBean[] getTagColumns(int platformId)
	{
		FASConnection store = (FASConnection) AMBeanFactory.get("FASConnection", platformId);
		return new ColumnBean[] { store.getTag1ColumnBean(), store.getTag2ColumnBean(), store.getTag3ColumnBean(),
				store.getTag4ColumnBean(), store.getTag5ColumnBean(), store.getTag6ColumnBean(),
				store.getTag7ColumnBean(), store.getTag8ColumnBean(), store.getTag9ColumnBean() };
	}

	/** The store's column on the platform (e.g. AM_TAG2) of a tag column as AM_META_TAGS names it (e.g. TAG2). */
	public static String getTagColumnName(int platformId, String tagColumnName)
	{
		String columnName = null;
		for (ColumnBean tagColumn : getTagColumns(platformId))
		{
			// This is a suffix match that ignores case, so TAG2 finds AM_TAG2. The last match
			// wins, and no match returns null.
			columnName = tagColumn.getColumnName().toUpperCase().endsWith(tagColumnName.toUpperCase())
					? tagColumn.getColumnName() : columnName;
		}
		return columnName;
	}

	/** A new tag of the data type in the first tag column of that type that no tag of the table uses. */
	private MetaTagDetailsBean freeTagColumn(int repId, String tableName, String dataType, ColumnBean[] tagColumns)
	{
		List<String> used = getJdbcTemplate().queryForList("SELECT UPPER(TAG_COLUMN_NAME) FROM AM_META_TAGS"
				+ " WHERE REPOSITORY_ID = ? AND META_TABLE_NAME = ?", String.class, repId, tableName);
		// number maps to NUMERIC; other types are upper-cased, so varchar gives VARCHAR. A null
		// type gives "NULL", which matches no column and ends in the exception below.
		String columnType = "number".equals(dataType) ? "NUMERIC" : String.valueOf(dataType).toUpperCase();
		for (int i = 0; i < tagColumns.length; i++)
		{
			// Position i is recorded as TAG(i+1), so getTagColumns must keep the tag columns in
			// order. used is upper-cased, so names stored in lower case still count as taken.
			if (tagColumns[i].getColumnType().equals(columnType) && !used.contains("TAG" + (i + 1)))
			{
				MetaTagDetailsBean tag = new MetaTagDetailsBean();
				tag.setTagDataType(dataType);
				tag.setTagColumnName("TAG" + (i + 1));
				return tag;
			}
		}
		throw new IllegalStateException("Table " + tableName + " has no free " + dataType + " tag column.");
	}

	/** The tag value for the tag column: a number, a date in the default search date format, or the text. */
	private static Object value(String dataType, String text) throws Exception
	{
		if ("number".equals(dataType))
		{
			// The number is parsed from the trimmed text, keeping its scale (12.50 stays 12.50).
			// Text that is not a number throws NumberFormatException.
			return new BigDecimal(text.trim());
		}
		if ("date".equals(dataType))
		{
			// The default search format is used with mm turned into MM; for example, dd/mm/yyyy
			// becomes dd/MM/yyyy.
			return new java.sql.Date(DateUtil.getDate(text.trim(), DateUtil.getDefaultSearchDateFormat().replace("mm", "MM")).getTime());
		}
		// Text tags keep the value exactly as given, untrimmed.
		return text;
	}
}
