/*
 * Reads archive-repository metadata over the JdbcTemplate that JdbcDaoSupport supplies. It covers
 * archive areas a user may access, entities and their driving, entity and reference tables, column
 * lists with per-entity search options, primary and foreign key constraints, migration job
 * progress, and search criteria stored as serialized blobs. The private getTables builds TableBean
 * lists, then fills each bean's columns through COLUMNS and COLUMN_MAPPER and its constraints
 * through getPkFkConstraintsforaTable. getChildTableSet and getReferenceTables then walk those
 * constraint lists in memory, matching referenced table names. Most existence checks go through
 * count, and validateEntity's message backs isValidEntity.
 */
package com.valmeto.fas.dao.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.util.SerializationUtils;

import com.applimation.factory.AMBeanFactory;
import com.applimation.archive.domain.impl.AssociatePolicyBean;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.dao.FasSearchDAO;
import com.valmeto.fas.dao.CandidateGenerationDAO;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.ConstraintBean;
import com.valmeto.fas.domain.ConstraintBean.ConstraintColumn;
import com.valmeto.fas.domain.JobStatusBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;

public class ILMMetadataDAOImpl extends JdbcDaoSupport implements ILMMetadataDAO, CandidateGenerationDAO
{
	/**
	 * Only stored and handed back by its getter; nothing else in this class reads it.
	 */
	private int homePlatformId;

	/** The platform of the repository itself. */
	public int getHomePlatformId()
	{
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId)
	{
		this.homePlatformId = homePlatformId;
	}

	/** The name of the archive area (archive folder) of the repository. */
	public String getArchiveFolderName(Integer repositoryId)
	{
		// queryForObject needs exactly one row, so an unknown repository id ends in a Spring data
		// access exception rather than null.
		return getJdbcTemplate().queryForObject("SELECT REPOSITORY_NAME FROM AM_DATA_REPOSITORIES WHERE REPOSITORY_ID = ?",
				String.class, repositoryId);
	}

	/** The columns of a table, each with the entity's search options for it. */
	static final String COLUMNS = "SELECT C.META_COLUMN_ID, T.TABLE_NAME, C.COLUMN_NAME, C.DATA_TYPE, O.PROMPT, O.IS_SEARCH,"
			+ " O.IS_DISPLAY, O.IS_SORT, O.DATA_FORMAT, O.DATA_CONVERSION FROM AM_META_COLUMNS C JOIN AM_META_TABLES T ON T.META_TABLE_ID = C.META_TABLE_ID"
			+ " LEFT JOIN AM_SEARCH_OPTIONS O ON O.META_COLUMN_ID = C.META_COLUMN_ID AND O.ENTITY_ID = ?";

	/** The ids of the entity's tables and reference tables (the entity id twice). */
	private static final String ENTITY_AND_REF_TABLE_IDS = "SELECT META_TABLE_ID FROM AM_ENTITY_TABLES WHERE ENTITY_ID = ?"
			+ " UNION SELECT META_TABLE_ID FROM AM_ENTITY_REF_TABLES WHERE ENTITY_ID = ?";

	/** A column with its search options; without a prompt it is shown by its name. */
	static final RowMapper<ColumnBean> COLUMN_MAPPER = new RowMapper<ColumnBean>()
	{
		// Option columns come from a LEFT JOIN and are all null when the entity has no search
		// options for the column. In that case search and sort are off, display is on, and the
		// prompt falls back to the column name.
		public ColumnBean mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			String prompt = rs.getString("PROMPT");
			ColumnBean column = new ColumnBean(rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"),
					rs.getString("DATA_TYPE"), prompt == null ? rs.getString("COLUMN_NAME") : prompt);
			column.setId(rs.getLong("META_COLUMN_ID"));
			column.setSearch("Y".equals(rs.getString("IS_SEARCH")));
			// Display is inverted: only an explicit 'N' hides a column, so a null from the join
			// still shows it, while search and sort need an explicit 'Y'.
			column.setDisplay(!"N".equals(rs.getString("IS_DISPLAY")));
			column.setSort("Y".equals(rs.getString("IS_SORT")));
			column.setDataFormat(rs.getString("DATA_FORMAT"));
			column.setDataConversion(rs.getString("DATA_CONVERSION"));
			return column;
		}
	};

	public List<ApplicationAttrDataBean> getArchiveAreaList(int userId)
	{
		// Only repositories linked to the user in AM_USER_REPOSITORIES are listed. Each label
		// joins platform and repository name with " - ", and rows are sorted by repository name.
		return getJdbcTemplate().query(
				"SELECT R.REPOSITORY_ID, P.PLATFORM_NAME || ' - ' || R.REPOSITORY_NAME FROM AM_DATA_REPOSITORIES R"
						+ " JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = R.REPOSITORY_ID"
						+ " JOIN AM_PLATFORMS P ON P.PLATFORM_ID = R.PLATFORM_ID WHERE U.USER_ID = ? ORDER BY R.REPOSITORY_NAME",
				new RowMapper<ApplicationAttrDataBean>()
				{
					public ApplicationAttrDataBean mapRow(ResultSet rs, int rowNum) throws SQLException
					{
						ApplicationAttrDataBean area = new ApplicationAttrDataBean();
						area.setRepID(rs.getString(1));
						area.setAreaName(rs.getString(2));
						return area;
					}
				}, userId);
	}

	public String getEntityDrivingTable(long entityId)
	{
		// Exactly one driving table row must exist; none or several makes queryForObject throw.
		return getJdbcTemplate().queryForObject(
				"SELECT T.TABLE_NAME FROM AM_ENTITY_TABLES E JOIN AM_META_TABLES T ON T.META_TABLE_ID = E.META_TABLE_ID"
						+ " WHERE E.ENTITY_ID = ? AND E.DRIVING_TABLE = 'Y'", String.class, entityId);
	}

	/** The ids of the entities the archived table belongs to. */
	public List<String> getTableEntities(String tableId)
	{
		// Each id comes back as text, one per entity that links this meta table.
		return getJdbcTemplate().queryForList("SELECT ENTITY_ID FROM AM_ENTITY_TABLES WHERE META_TABLE_ID = ?",
				String.class, tableId);
	}

	/**
	 * Checks run in order and the first failure's message is returned. For example, a user without
	 * access to the area gets the access message even if the entity is not archived there. The
	 * empty string means every check passed, which isValidEntity relies on.
	 */
	public String validateEntity(int repId, int entityId, int userId)
	{
		if (count("SELECT COUNT(*) FROM AM_USER_REPOSITORIES WHERE USER_ID = ? AND REPOSITORY_ID = ?", userId, repId) == 0)
		{
			return "You may not access this archive area.";
		}
		if (count("SELECT COUNT(*) FROM AM_ARCHIVED_ENTITIES WHERE REPOSITORY_ID = ? AND ENTITY_ID = ?", repId, entityId) == 0)
		{
			return "The entity is not archived in this archive area.";
		}
		if (count("SELECT COUNT(*) FROM AM_ENTITY_TABLES WHERE ENTITY_ID = ? AND DRIVING_TABLE = 'Y'", entityId) == 0)
		{
			return "The entity has no driving table.";
		}
		return "";
	}

	public TableBean getEntityDrivingTableBean(int repId, int entityId, int userId, boolean getColumns,
			boolean getConstraints)
	{
		// The full table list is built, columns and constraints included, before the driving one
		// is picked. getTables sorts the driving table first, but the loop checks every bean
		// anyway; null when none is flagged.
		for (TableBean table : getEntityTableBeans(repId, entityId, userId, getColumns, getConstraints))
		{
			if (table.isDrivingTable())
			{
				return table;
			}
		}
		return null;
	}

	public List<TableBean> getEntityTableBeans(int repId, int entityId, int userId, boolean getColumns,
			boolean getConstraints)
	{
		// The link table's DRIVING_TABLE column serves as the flag. entityId is both the only bind
		// value and the entity whose search options fill each column.
		return getTables(entityId, "E.DRIVING_TABLE", "AM_ENTITY_TABLES", entityId);
	}

	public List<TableBean> getAllArchivedTables(int userId, int repId)
	{
		// Delegates to the bean registered as "FasSearchDAO", passing null and false as its last
		// two arguments.
		return ((FasSearchDAO) AMBeanFactory.get("FasSearchDAO")).getAllArchivedTables(userId, repId, null, false);
	}

	public TableBean getEntityTableBean(int repId, int entityId, int tableId, int userId, boolean getColumns,
			boolean getConstraints)
	{
		// The int tableId is widened and compared with the bean's id; null when the table is not
		// among the entity's tables.
		for (TableBean table : getEntityTableBeans(repId, entityId, userId, getColumns, getConstraints))
		{
			if (table.getId() == tableId)
			{
				return table;
			}
		}
		return null;
	}

	public List<ConstraintBean> getPkFkConstraintsforaTable(int entityId, TableBean tableBean)
	{
		// A LinkedHashMap keyed by constraint id folds one row per constraint column into one bean
		// and keeps query order. Example: rows (10, A), (10, B), (11, C) give two beans, the first
		// with columns A then B.
		final Map<Long, ConstraintBean> constraints = new LinkedHashMap<Long, ConstraintBean>();
		getJdbcTemplate().query(
				"SELECT K.CONSTRAINT_ID, K.CONSTRAINT_TYPE, R.TABLE_NAME, KC.COLUMN_NAME, KC.REF_COLUMN_NAME"
						+ " FROM AM_META_CONSTRAINTS K JOIN AM_META_CONSTRAINT_COLUMNS KC ON KC.CONSTRAINT_ID = K.CONSTRAINT_ID"
						+ " LEFT JOIN AM_META_TABLES R ON R.META_TABLE_ID = K.REF_META_TABLE_ID"
						+ " WHERE K.META_TABLE_ID = ? ORDER BY K.CONSTRAINT_ID, KC.POSITION", new RowCallbackHandler()
				{
					public void processRow(ResultSet rs) throws SQLException
					{
						// The first row of a constraint creates its bean with type and referenced
						// table name; that name is null when the LEFT JOIN finds no referenced
						// table. Later rows only add their column pair in POSITION order.
						ConstraintBean constraint = constraints.get(rs.getLong(1));
						if (constraint == null)
						{
							constraint = new ConstraintBean();
							constraint.setType(rs.getString(2));
							constraint.setRefTableName(rs.getString(3));
							constraints.put(rs.getLong(1), constraint);
						}
						constraint.getConstraintColumnList().add(new ConstraintColumn(rs.getString(4), rs.getString(5)));
					}
				}, tableBean.getId());
		return new ArrayList<ConstraintBean>(constraints.values());
	}

	public Set<TableBean> getChildTableSet(TableBean tableBean, List<TableBean> entityTables)
	{
		// A child is any table in entityTables with an 'R' constraint naming tableBean, compared
		// case-insensitively. The LinkedHashSet lists a table once even with several such
		// constraints and keeps entityTables order. The beans need constraint lists, as getTables
		// fills them.
		Set<TableBean> childTables = new LinkedHashSet<TableBean>();
		for (TableBean table : entityTables)
		{
			for (ConstraintBean constraint : table.getConstraintList())
			{
				if ("R".equals(constraint.getType()) && tableBean.getName().equalsIgnoreCase(constraint.getRefTableName()))
				{
					childTables.add(table);
				}
			}
		}
		return childTables;
	}

	/**
	 * Results are added to the caller's set, which is not cleared first. A reference table is
	 * added when the table called tableName holds an 'R' constraint pointing at it by name.
	 */
	public void getReferenceTables(int repId, int entityId, int userId, String tableName, Set<TableBean> referenceTables)
	{
		// The literal 'N' sits in the flag slot because the reference link table has no driving
		// column, so no reference table is marked driving.
		List<TableBean> entityReferenceTables = getTables(entityId, "'N'", "AM_ENTITY_REF_TABLES", entityId);
		List<TableBean> tables = getEntityTableBeans(repId, entityId, userId, true, true);
		// Appending the reference tables lets tableName itself be a reference table, so links from
		// one reference table to another are found one level deep.
		tables.addAll(entityReferenceTables);
		for (TableBean table : tables)
		{
			if (!table.getName().equalsIgnoreCase(tableName))
			{
				continue;
			}
			for (ConstraintBean constraint : table.getConstraintList())
			{
				for (TableBean referenceTable : entityReferenceTables)
				{
					if ("R".equals(constraint.getType()) && referenceTable.getName().equalsIgnoreCase(constraint.getRefTableName()))
					{
						referenceTables.add(referenceTable);
					}
				}
			}
		}
	}

	public HashMap<String, String> getArchivedEntities(int userId, int repId)
	{
		// The join on AM_USER_REPOSITORIES drops all rows when the user has no access to repId,
		// giving an empty map.
		return map(getJdbcTemplate(), "SELECT E.ENTITY_ID, E.ENTITY_NAME FROM AM_ENTITIES E JOIN AM_ARCHIVED_ENTITIES A"
				+ " ON A.ENTITY_ID = E.ENTITY_ID JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = A.REPOSITORY_ID"
				+ " WHERE U.USER_ID = ? AND A.REPOSITORY_ID = ?", userId, repId);
	}

	/** The values of the query's first column mapped to those of its second (e.g. ids to names). */
	static HashMap<String, String> map(JdbcTemplate jdbcTemplate, String sql, Object... args)
	{
		// A HashMap keeps no row order, and a repeated first-column value keeps the second value
		// of its last row.
		final HashMap<String, String> map = new HashMap<String, String>();
		jdbcTemplate.query(sql, new RowCallbackHandler()
		{
			public void processRow(ResultSet rs) throws SQLException
			{
				map.put(rs.getString(1), rs.getString(2));
			}
		}, args);
		return map;
	}

	public List<String> getTablePrimaryKeyConstraints(TableBean tableBean)
	{
		List<String> columnNames = new ArrayList<String>();
		// Only tableBean's id selects the constraints. The columns of each 'P' constraint are
		// added in key position order; a table without a primary key gives an empty list.
		for (ConstraintBean constraint : getPkFkConstraintsforaTable(0, tableBean))
		{
			if ("P".equals(constraint.getType()))
			{
				for (ConstraintColumn column : constraint.getConstraintColumnList())
				{
					columnNames.add(column.getColumnName());
				}
			}
		}
		return columnNames;
	}

	public Object getBlobObject(int id)
	{
		// Expects bytes written by SerializationUtils.serialize, as
		// insertSearchCriteriaBeanBlobData stores them. A missing id makes queryForObject throw
		// before anything is deserialized.
		return SerializationUtils.deserialize(getJdbcTemplate().queryForObject(
				"SELECT BLOB_DATA FROM AM_BLOB_OBJECTS WHERE BLOB_ID = ?", byte[].class, id));
	}

	public String insertSearchCriteriaBeanBlobData(SearchCriteriaBean searchCriteriaBean, int definitionId, int userId)
	{
		// Selecting from FINAL TABLE of the INSERT returns the row just written, so the generated
		// BLOB_ID comes back in the same statement, as text.
		return getJdbcTemplate().queryForObject(
				"SELECT BLOB_ID FROM FINAL TABLE (INSERT INTO AM_BLOB_OBJECTS (DEFINITION_ID, USER_ID, BLOB_DATA) VALUES (?, ?, ?))",
				String.class, definitionId, userId, SerializationUtils.serialize(searchCriteriaBean));
	}

	public List<JobStatusBean> getMigrationJobStatusBean(String jobId)
	{
		return getJdbcTemplate().query(
				"SELECT TABLE_NAME, PARTITIONS_PROCESSED, PARTITIONS_ERRORED, PARTITIONS_IN_PROGRESS, TOTAL_PARTITIONS"
						+ " FROM AM_JOB_TABLE_STATUS WHERE JOB_ID = ? ORDER BY TABLE_NAME", new RowMapper<JobStatusBean>()
				{
					public JobStatusBean mapRow(ResultSet rs, int rowNum) throws SQLException
					{
						// Positional columns feed the constructor as table name, processed,
						// errored, in progress and total partitions.
						return new JobStatusBean(rs.getString(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getInt(5));
					}
				}, jobId);
	}

	public boolean isAllTablesMigrated(String jobId)
	{
		// True only when the job has status rows and none is unfinished. Example: rows 3/3 and 5/5
		// give true, a row 2/3 gives false, and a job with no rows gives false. A row with a null
		// count does not satisfy the < test, so it is not counted as unfinished.
		return count("SELECT COUNT(*) FROM AM_JOB_TABLE_STATUS WHERE JOB_ID = ? AND PARTITIONS_PROCESSED < TOTAL_PARTITIONS",
				jobId) == 0 && count("SELECT COUNT(*) FROM AM_JOB_TABLE_STATUS WHERE JOB_ID = ?", jobId) > 0;
	}

	public boolean isSourceStructureSupported(int repId)
	{
		// True as soon as one table of any entity archived in the area has a schema name.
		return count("SELECT COUNT(*) FROM AM_ARCHIVED_ENTITIES A JOIN AM_ENTITY_TABLES E ON E.ENTITY_ID = A.ENTITY_ID"
				+ " JOIN AM_META_TABLES T ON T.META_TABLE_ID = E.META_TABLE_ID WHERE A.REPOSITORY_ID = ? AND T.SCHEMA_NAME IS NOT NULL",
				repId) > 0;
	}

	public String getSchemaName(int areaId, int entityId, String tableName)
	{
		// MAX folds several same-named tables into one value and yields null instead of an
		// exception when none match. The subquery takes the entity id twice.
		return getJdbcTemplate().queryForObject("SELECT MAX(SCHEMA_NAME) FROM AM_META_TABLES WHERE TABLE_NAME = ? AND META_TABLE_ID IN ("
				+ ENTITY_AND_REF_TABLE_IDS + ")", String.class, tableName, entityId, entityId);
	}

	/** The names of the entity's tables, by name; null when it has none. */
	public List<String> getTables(long entityId)
	{
		List<String> tables = getJdbcTemplate().queryForList(
				"SELECT T.TABLE_NAME FROM AM_ENTITY_TABLES E JOIN AM_META_TABLES T ON T.META_TABLE_ID = E.META_TABLE_ID"
						+ " WHERE E.ENTITY_ID = ? ORDER BY T.TABLE_NAME", String.class, entityId);
		// Callers get null, not an empty list, for an entity without tables.
		return tables.isEmpty() ? null : tables;
	}

	/** The entity's tables and reference tables: meta table id (as text) to name, by name. */
	public Map<String, String> getTableIds(long entityId)
	{
		final Map<String, String> tableIds = new LinkedHashMap<String, String>();
		// Ids are keyed as text; the LinkedHashMap keeps the query's name order.
		getJdbcTemplate().query("SELECT META_TABLE_ID, TABLE_NAME FROM AM_META_TABLES WHERE META_TABLE_ID IN ("
				+ ENTITY_AND_REF_TABLE_IDS + ") ORDER BY TABLE_NAME", new RowCallbackHandler()
		{
			public void processRow(ResultSet rs) throws SQLException
			{
				tableIds.put(rs.getString(1), rs.getString(2));
			}
		}, entityId, entityId);
		return tableIds;
	}

	/** The entity's tables, then its reference tables: name and kind. */
	public List<String[]> getEntityAndRefTables(long entityId)
	{
		// UNION ALL keeps a table that is in both lists. ORDER BY 2, 1 sorts by the kind label,
		// and "Entity table" sorts before "Reference table", then by name.
		return getJdbcTemplate().query("SELECT T.TABLE_NAME, 'Entity table' FROM AM_ENTITY_TABLES E JOIN AM_META_TABLES T"
				+ " ON T.META_TABLE_ID = E.META_TABLE_ID WHERE E.ENTITY_ID = ? UNION ALL SELECT T.TABLE_NAME, 'Reference table'"
				+ " FROM AM_ENTITY_REF_TABLES E JOIN AM_META_TABLES T ON T.META_TABLE_ID = E.META_TABLE_ID WHERE E.ENTITY_ID = ?"
				+ " ORDER BY 2, 1", new RowMapper<String[]>()
		{
			public String[] mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				return new String[] { rs.getString(1), rs.getString(2) };
			}
		}, entityId, entityId);
	}

	/** The columns of the meta table: name, data type and description. */
	public List<String[]> getTableColumnsForEntity(String metaTableId)
	{
		// Passing "?" makes columns compare META_TABLE_ID directly with the bound id.
		return columns("?", metaTableId);
	}

	public Map<String, String> getColumnsDescForTables(String metaTableId)
	{
		// Keys are column names and values their descriptions, in column order.
		return descriptions(getTableColumnsForEntity(metaTableId));
	}

	/** The columns of the entity's driving table: name, data type and description. */
	public List<String[]> getTableColumnsForDrivingTable(long entityId)
	{
		// The subquery is scalar: with no driving table the comparison matches nothing and the
		// list is empty, while two driving tables make the database reject the query.
		return columns("SELECT META_TABLE_ID FROM AM_ENTITY_TABLES WHERE ENTITY_ID = ? AND DRIVING_TABLE = 'Y'", entityId);
	}

	public Map<String, String> getColumnsDescForDrivingTable(long entityId)
	{
		return descriptions(getTableColumnsForDrivingTable(entityId));
	}

	/** The descriptions of the columns of the entity's (or its reference) table of that name. */
	public Map<String, String> getColumnsDesc(long entityId, String tableName)
	{
		// MAX picks one id when the name matches several tables and gives null when none does,
		// which yields an empty map. Bind order is table name, then the entity id twice.
		return descriptions(columns("SELECT MAX(META_TABLE_ID) FROM AM_META_TABLES WHERE TABLE_NAME = ? AND META_TABLE_ID IN ("
				+ ENTITY_AND_REF_TABLE_IDS + ")", tableName, entityId, entityId));
	}

	/** The meta table id when the table is one of the entity's tables, else 0. */
	public long getEntityTableId(long metaTableId, long entityId)
	{
		// The result is the id passed in, not one read from the table.
		return count("SELECT COUNT(*) FROM AM_ENTITY_TABLES WHERE META_TABLE_ID = ? AND ENTITY_ID = ?", metaTableId, entityId) > 0
				? metaTableId : 0;
	}

	/** The meta table id of the entity's table or reference table of that name, else 0. */
	public long getEntityTableId(String tableName, long entityId)
	{
		// COALESCE turns "no match" into 0, so queryForObject gets a row and the Long unboxes
		// without a null.
		return getJdbcTemplate().queryForObject("SELECT COALESCE(MAX(META_TABLE_ID), 0) FROM AM_META_TABLES WHERE TABLE_NAME = ?"
				+ " AND META_TABLE_ID IN (" + ENTITY_AND_REF_TABLE_IDS + ")", Long.class, tableName, entityId, entityId);
	}

	/** The meta table id when the table is one of the entity's reference tables, else 0. */
	public long getEntityRefTableId(long metaTableId, long entityId)
	{
		// Same test as the entity-table variant, against the reference link table.
		return count("SELECT COUNT(*) FROM AM_ENTITY_REF_TABLES WHERE META_TABLE_ID = ? AND ENTITY_ID = ?", metaTableId, entityId) > 0
				? metaTableId : 0;
	}

	public long getColumnId(long metaTableId, String columnName)
	{
		// Throws when the meta table has no column of that name.
		return getJdbcTemplate().queryForObject("SELECT META_COLUMN_ID FROM AM_META_COLUMNS WHERE META_TABLE_ID = ? AND COLUMN_NAME = ?",
				Long.class, metaTableId, columnName);
	}

	/** The product family versions: id and "family version". */
	public List<AssociatePolicyBean> getProductFamilyVersions()
	{
		// BeanPropertyRowMapper matches result columns to bean properties by name, so the alias
		// PFV_NAME is what names the concatenated label.
		return getJdbcTemplate().query("SELECT PFV_ID, PRODUCT_FAMILY_NAME || ' ' || VERSION AS PFV_NAME"
				+ " FROM AM_PRODUCT_FAMILY_VERSIONS ORDER BY 2", new BeanPropertyRowMapper<AssociatePolicyBean>(AssociatePolicyBean.class));
	}

	public List<AssociatePolicyBean> getMetaApplications(int pfvId)
	{
		// The bean is filled by column name, sorted by application name.
		return getJdbcTemplate().query("SELECT META_APPLICATION_ID, META_APPLICATION_NAME FROM AM_META_APPLICATIONS WHERE PFV_ID = ?"
				+ " ORDER BY 2", new BeanPropertyRowMapper<AssociatePolicyBean>(AssociatePolicyBean.class), pfvId);
	}

	/** The entities of the meta application. */
	public List<AssociatePolicyBean> getAllEnitytyNames(int applicationId)
	{
		// Sorted by entity name.
		return getJdbcTemplate().query("SELECT E.ENTITY_ID, E.ENTITY_NAME FROM AM_ENTITIES E JOIN AM_APPLICATION_ENTITIES A"
				+ " ON A.ENTITY_ID = E.ENTITY_ID WHERE A.META_APPLICATION_ID = ? ORDER BY 2",
				new BeanPropertyRowMapper<AssociatePolicyBean>(AssociatePolicyBean.class), applicationId);
	}

	/** The columns (name, data type, description) of the meta table whose id the subquery (or ?) gives. */
	private List<String[]> columns(String metaTableId, Object... args)
	{
		// metaTableId is spliced into the SQL text as "?" or a subquery, so args must supply its
		// bind values in order. Sorting by META_COLUMN_ID after COLUMN_SEQ keeps the order stable
		// when sequences tie.
		return getJdbcTemplate().query("SELECT COLUMN_NAME, DATA_TYPE, DESCRIPTION FROM AM_META_COLUMNS WHERE META_TABLE_ID = ("
				+ metaTableId + ") ORDER BY COLUMN_SEQ, META_COLUMN_ID", new RowMapper<String[]>()
		{
			public String[] mapRow(ResultSet rs, int rowNum) throws SQLException
			{
				return new String[] { rs.getString(1), rs.getString(2), rs.getString(3) };
			}
		}, args);
	}

	private static Map<String, String> descriptions(List<String[]> columns)
	{
		// The LinkedHashMap keeps column order; a repeated name keeps the last description.
		Map<String, String> descriptions = new LinkedHashMap<String, String>();
		for (String[] column : columns)
		{
			descriptions.put(column[0], column[2]);
		}
		return descriptions;
	}

	/** The tables that the link table (AM_ENTITY_TABLES or AM_ENTITY_REF_TABLES) gives the entity, with columns and keys. */
	private List<TableBean> getTables(int entityId, String drivingFlag, String linkTable, Object... args)
	{
		// drivingFlag and linkTable are spliced into the SQL text, and args binds E.ENTITY_ID.
		// ORDER BY 4 DESC puts 'Y' before 'N', so a driving table comes first, then tables by
		// name.
		List<TableBean> tables = getJdbcTemplate().query(
				"SELECT T.META_TABLE_ID, T.TABLE_NAME, T.SCHEMA_NAME, " + drivingFlag + " FROM AM_META_TABLES T JOIN "
						+ linkTable + " E ON E.META_TABLE_ID = T.META_TABLE_ID WHERE E.ENTITY_ID = ? ORDER BY 4 DESC, 2",
				new RowMapper<TableBean>()
				{
					public TableBean mapRow(ResultSet rs, int rowNum) throws SQLException
					{
						TableBean table = new TableBean();
						table.setId(rs.getLong(1));
						table.setName(rs.getString(2));
						table.setFasSchema(rs.getString(3));
						table.setDrivingTable("Y".equals(rs.getString(4)));
						return table;
					}
				}, args);
		for (TableBean table : tables)
		{
			// Two more queries run per table. entityId binds the LEFT JOIN's ENTITY_ID to pick
			// that entity's search options, and the table id filters the columns.
			table.setColumnList(getJdbcTemplate().query(COLUMNS + " WHERE C.META_TABLE_ID = ? ORDER BY C.COLUMN_SEQ, C.META_COLUMN_ID",
					COLUMN_MAPPER, entityId, table.getId()));
			table.setConstraintList(getPkFkConstraintsforaTable(entityId, table));
		}
		return tables;
	}

	/** The archive areas an entity (parameter) is archived in, as ApplicationAttrDataBean columns. */
	private static final String ARCHIVED_AREAS = "SELECT R.REPOSITORY_ID AS REPID,"
			+ " P.PLATFORM_NAME || ' - ' || R.REPOSITORY_NAME AS AREANAME FROM AM_DATA_REPOSITORIES R"
			+ " JOIN AM_PLATFORMS P ON P.PLATFORM_ID = R.PLATFORM_ID"
			+ " JOIN AM_ARCHIVED_ENTITIES A ON A.REPOSITORY_ID = R.REPOSITORY_ID AND A.ENTITY_ID = ?";

	public List<ApplicationAttrDataBean> getAuditArchiveAreaList()
	{
		// The entity id argument is the number shown. The ORDER BY puts areas that AM_AUDIT_CONFIG
		// names as store repository before the rest, then sorts by name.
		return getJdbcTemplate().query(ARCHIVED_AREAS + " LEFT JOIN AM_AUDIT_CONFIG C ON C.STORE_REP_ID = R.REPOSITORY_ID"
				+ " ORDER BY C.STORE_REP_ID IS NULL, R.REPOSITORY_NAME",
				new BeanPropertyRowMapper<ApplicationAttrDataBean>(ApplicationAttrDataBean.class), 1027);
	}

	public int getEntityTableCount(String entityId)
	{
		// Integer.valueOf throws NumberFormatException for a non-numeric id.
		return count("SELECT COUNT(*) FROM AM_ENTITY_TABLES WHERE ENTITY_ID = ?", Integer.valueOf(entityId));
	}

	public List<ApplicationAttrDataBean> getValidAreaList(String entityId, int tableCount)
	{
		// "? > 0" binds tableCount, so a count of 0 or less returns no areas at all. The entity id
		// is parsed as in getEntityTableCount.
		return getJdbcTemplate().query(ARCHIVED_AREAS + " WHERE ? > 0 ORDER BY R.REPOSITORY_NAME",
				new BeanPropertyRowMapper<ApplicationAttrDataBean>(ApplicationAttrDataBean.class),
				Integer.valueOf(entityId), tableCount);
	}

	public boolean isValidEntity(int repId, int entityId, int userId)
	{
		// Valid means validateEntity returned the empty message.
		return validateEntity(repId, entityId, userId).isEmpty();
	}

	private int count(String sql, Object... args)
	{
		// COUNT(*) yields one row even when nothing matches, so queryForObject gets a 0 instead of
		// throwing.
		return getJdbcTemplate().queryForObject(sql, Integer.class, args);
	}
}
