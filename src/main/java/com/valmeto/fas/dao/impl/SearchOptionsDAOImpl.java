/*
 * Reads, saves and deletes entities' search options in AM_SEARCH_OPTIONS through Spring's
 * JdbcTemplate, and reuses the column query and mapper of ILMMetadataDAOImpl. Entity lookups share
 * the ENTITIES text, which ends in "AND " so that each caller appends its own condition, and
 * ENTITY_MAPPER reads the rows. getEntity can also build criteria: the tables that hold option
 * columns, each filled with its columns, wrapped in a TransSearchCriteria. Writes either delete by
 * entity, or by entity and table, or batch insert one row per column.
 */
package com.valmeto.fas.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.valmeto.fas.dao.SearchOptionsDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.EntityBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.TransSearchCriteria;

/**
 * SearchOptionsDAOImpl reads, saves and deletes the search options of entities
 * (AM_SEARCH_OPTIONS: one row per column of each table chosen).
 */
public class SearchOptionsDAOImpl extends JdbcDaoSupport implements SearchOptionsDAO
{
	/** Entities that have search options, with their application and product family version. */
	private static final String ENTITIES = "SELECT E.ENTITY_ID, E.ENTITY_NAME, M.META_APPLICATION_NAME, V.PRODUCT_FAMILY_NAME,"
			+ " V.VERSION, V.PFV_ID FROM AM_ENTITIES E LEFT JOIN AM_APPLICATION_ENTITIES AE ON AE.ENTITY_ID = E.ENTITY_ID"
			+ " LEFT JOIN AM_META_APPLICATIONS M ON M.META_APPLICATION_ID = AE.META_APPLICATION_ID"
			+ " LEFT JOIN AM_PRODUCT_FAMILY_VERSIONS V ON V.PFV_ID = M.PFV_ID"
			+ " WHERE E.ENTITY_ID IN (SELECT ENTITY_ID FROM AM_SEARCH_OPTIONS) AND ";

	/**
	 * Reads the six ENTITIES columns by position, so the select list and these indexes must change
	 * together; when the left joins find no version, getInt turns the null PFV_ID into 0.
	 */
	private static final RowMapper<EntityBean> ENTITY_MAPPER = new RowMapper<EntityBean>()
	{
		public EntityBean mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			EntityBean entity = new EntityBean();
			entity.setEntityId(rs.getLong(1));
			entity.setEntityName(rs.getString(2));
			entity.setMetaApp(rs.getString(3));
			entity.setPfName(rs.getString(4));
			entity.setPfv(rs.getString(5));
			entity.setPfvId(rs.getInt(6));
			return entity;
		}
	};

	public List<ColumnBean> getSearchOptionsForTable(int repId, int entityId, int userId, long tableId, boolean getConstraints,
			boolean getSystemColumns)
	{
		// The entity id fills the placeholder inside COLUMNS, which comes before the appended
		// table condition, and the table id fills that condition.
		return getJdbcTemplate().query(ILMMetadataDAOImpl.COLUMNS + " WHERE C.META_TABLE_ID = ? ORDER BY C.COLUMN_SEQ",
				ILMMetadataDAOImpl.COLUMN_MAPPER, entityId, tableId);
	}

	public List<ColumnBean> getSearchOptionsForUser(int repId, int userId, String tableName)
	{
		// Turning each LEFT JOIN of COLUMNS into an inner join drops rows that have no match on
		// the joined side; the entity condition becomes a subquery over the repository's archived
		// entities, which matches only when the user is linked to that repository; binds repId,
		// userId, tableName in that order.
		return getJdbcTemplate().query(ILMMetadataDAOImpl.COLUMNS.replace("LEFT JOIN", "JOIN").replace("O.ENTITY_ID = ?",
				"O.ENTITY_ID IN (SELECT A.ENTITY_ID FROM AM_ARCHIVED_ENTITIES A JOIN AM_USER_REPOSITORIES U"
						+ " ON U.REPOSITORY_ID = A.REPOSITORY_ID WHERE A.REPOSITORY_ID = ? AND U.USER_ID = ?)")
				+ " WHERE T.TABLE_NAME = ? ORDER BY C.COLUMN_SEQ", ILMMetadataDAOImpl.COLUMN_MAPPER, repId, userId, tableName);
	}

	/** The entity if it has search options (with them when withCriteria), else null. */
	public EntityBean getEntity(long entityId, boolean withCriteria)
	{
		// The entity is found only if AM_SEARCH_OPTIONS holds a row for it, so an entity without
		// options also gives null.
		List<EntityBean> entities = getJdbcTemplate().query(ENTITIES + "E.ENTITY_ID = ?", ENTITY_MAPPER, entityId);
		if (entities.isEmpty())
		{
			return null;
		}
		// The left joins give one row per application of the entity; only the first row is used.
		EntityBean entity = entities.get(0);
		if (withCriteria)
		{
			// DISTINCT gives each table once, although it holds several option columns; ORDER BY 2
			// sorts by table name; the left join leaves DRIVING_TABLE null for a table with no
			// AM_ENTITY_TABLES row.
			List<TableBean> tables = getJdbcTemplate().query("SELECT DISTINCT T.META_TABLE_ID, T.TABLE_NAME, E.DRIVING_TABLE"
					+ " FROM AM_SEARCH_OPTIONS O JOIN AM_META_COLUMNS C ON C.META_COLUMN_ID = O.META_COLUMN_ID"
					+ " JOIN AM_META_TABLES T ON T.META_TABLE_ID = C.META_TABLE_ID LEFT JOIN AM_ENTITY_TABLES E"
					+ " ON E.ENTITY_ID = O.ENTITY_ID AND E.META_TABLE_ID = T.META_TABLE_ID WHERE O.ENTITY_ID = ? ORDER BY 2",
					new RowMapper<TableBean>()
					{
						public TableBean mapRow(ResultSet rs, int rowNum) throws SQLException
						{
							TableBean table = new TableBean();
							table.setId(rs.getLong(1));
							table.setName(rs.getString(2));
							// Example: "Y" makes a driving table that is not a reference table;
							// "N" makes neither.
							table.setDrivingTable("Y".equals(rs.getString(3)));
							// A null flag, from a missing entity-table row, marks a reference
							// table.
							table.setReferenceTable(rs.getString(3) == null);
							return table;
						}
					}, entityId);
			for (TableBean table : tables)
			{
				// One query per table; the inner joins keep only the columns that match on every
				// joined side.
				table.setColumnList(getJdbcTemplate().query(ILMMetadataDAOImpl.COLUMNS.replace("LEFT JOIN", "JOIN")
						+ " WHERE C.META_TABLE_ID = ? ORDER BY C.COLUMN_SEQ", ILMMetadataDAOImpl.COLUMN_MAPPER, entityId, table.getId()));
			}
			TransSearchCriteria criteria = new TransSearchCriteria();
			criteria.setTableBeans(tables);
			entity.setTransactionCriteria(criteria);
		}
		return entity;
	}

	/** The entities of the product family version that have search options. */
	public List<EntityBean> getEntities(String pfvId)
	{
		// ORDER BY 2 sorts by entity name; the id is bound as a string.
		return getJdbcTemplate().query(ENTITIES + "V.PFV_ID = ? ORDER BY 2", ENTITY_MAPPER, pfvId);
	}

	/** The entities of the named application of the product family version that have search options. */
	public List<EntityBean> getEntities(String pfvId, String appName)
	{
		return getJdbcTemplate().query(ENTITIES + "V.PFV_ID = ? AND M.META_APPLICATION_NAME = ? ORDER BY 2", ENTITY_MAPPER, pfvId,
				appName);
	}

	/** Deletes all search options of the entity. */
	public void deleteEntity(long entityId)
	{
		getJdbcTemplate().update("DELETE FROM AM_SEARCH_OPTIONS WHERE ENTITY_ID = ?", entityId);
	}

	/** Deletes the search options of one table (meta table id) of the entity. */
	public void deleteEntity(long entityId, long entityTableId)
	{
		// Keeps the entity's options for other tables and removes only those whose column belongs
		// to the given meta table.
		getJdbcTemplate().update("DELETE FROM AM_SEARCH_OPTIONS WHERE ENTITY_ID = ? AND META_COLUMN_ID IN"
				+ " (SELECT META_COLUMN_ID FROM AM_META_COLUMNS WHERE META_TABLE_ID = ?)", entityId, entityTableId);
	}

	/** Saves a row of search options for each column of the tables (an empty prompt as none). */
	public void insertSearchOptions(List<TableBean> tables, long entityId)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (TableBean table : tables)
		{
			for (ColumnBean column : table.getColumnList())
			{
				String prompt = column.getDisplayName();
				// Values follow the INSERT's column order; an empty or null display name is saved
				// as a null PROMPT, and each boolean becomes "Y" or "N", so true search gives "Y".
				rows.add(new Object[] { entityId, column.getId(), prompt == null || prompt.isEmpty() ? null : prompt, flag(column.isSearch()),
						flag(column.isDisplay()), flag(column.isSort()), column.getDataFormat(), column.getDataConversion() });
			}
		}
		// Sends all rows as one JDBC batch; with no tables or no columns the batch is empty.
		getJdbcTemplate().batchUpdate("INSERT INTO AM_SEARCH_OPTIONS (ENTITY_ID, META_COLUMN_ID, PROMPT, IS_SEARCH, IS_DISPLAY,"
				+ " IS_SORT, DATA_FORMAT, DATA_CONVERSION) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", rows);
	}

	private static String flag(boolean value)
	{
		return value ? "Y" : "N";
	}
}
