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

import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.ConstraintBean;
import com.valmeto.fas.domain.ConstraintBean.ConstraintColumn;
import com.valmeto.fas.domain.JobStatusBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;

public class ILMMetadataDAOImpl extends JdbcDaoSupport implements ILMMetadataDAO
{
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
		return getJdbcTemplate().queryForObject("SELECT REPOSITORY_NAME FROM AM_DATA_REPOSITORIES WHERE REPOSITORY_ID = ?",
				String.class, repositoryId);
	}

	/** The columns of a table, each with the entity's search options for it. */
	static final String COLUMNS = "SELECT C.META_COLUMN_ID, T.TABLE_NAME, C.COLUMN_NAME, C.DATA_TYPE, O.PROMPT, O.IS_SEARCH,"
			+ " O.IS_DISPLAY, O.DATA_CONVERSION FROM AM_META_COLUMNS C JOIN AM_META_TABLES T ON T.META_TABLE_ID = C.META_TABLE_ID"
			+ " LEFT JOIN AM_SEARCH_OPTIONS O ON O.META_COLUMN_ID = C.META_COLUMN_ID AND O.ENTITY_ID = ?";

	static final RowMapper<ColumnBean> COLUMN_MAPPER = new RowMapper<ColumnBean>()
	{
		public ColumnBean mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			ColumnBean column = new ColumnBean(rs.getString("TABLE_NAME"), rs.getString("COLUMN_NAME"),
					rs.getString("DATA_TYPE"), rs.getString("PROMPT"));
			column.setId(rs.getLong("META_COLUMN_ID"));
			column.setSearch("Y".equals(rs.getString("IS_SEARCH")));
			column.setDisplay(!"N".equals(rs.getString("IS_DISPLAY")));
			column.setDataConversion(rs.getString("DATA_CONVERSION"));
			return column;
		}
	};

	public List<ApplicationAttrDataBean> getArchiveAreaList(int userId)
	{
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
		return getJdbcTemplate().queryForObject(
				"SELECT T.TABLE_NAME FROM AM_ENTITY_TABLES E JOIN AM_META_TABLES T ON T.META_TABLE_ID = E.META_TABLE_ID"
						+ " WHERE E.ENTITY_ID = ? AND E.DRIVING_TABLE = 'Y'", String.class, entityId);
	}

	/** The ids of the entities the archived table belongs to. */
	public List<String> getTableEntities(String tableId)
	{
		return getJdbcTemplate().queryForList("SELECT ENTITY_ID FROM AM_ENTITY_TABLES WHERE META_TABLE_ID = ?",
				String.class, tableId);
	}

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
		return getTables(entityId, "E.DRIVING_TABLE", "AM_ENTITY_TABLES", entityId);
	}

	public TableBean getEntityTableBean(int repId, int entityId, int tableId, int userId, boolean getColumns,
			boolean getConstraints)
	{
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
		final Map<Long, ConstraintBean> constraints = new LinkedHashMap<Long, ConstraintBean>();
		getJdbcTemplate().query(
				"SELECT K.CONSTRAINT_ID, K.CONSTRAINT_TYPE, R.TABLE_NAME, KC.COLUMN_NAME, KC.REF_COLUMN_NAME"
						+ " FROM AM_META_CONSTRAINTS K JOIN AM_META_CONSTRAINT_COLUMNS KC ON KC.CONSTRAINT_ID = K.CONSTRAINT_ID"
						+ " LEFT JOIN AM_META_TABLES R ON R.META_TABLE_ID = K.REF_META_TABLE_ID"
						+ " WHERE K.META_TABLE_ID = ? ORDER BY K.CONSTRAINT_ID, KC.POSITION", new RowCallbackHandler()
				{
					public void processRow(ResultSet rs) throws SQLException
					{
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

	public void getReferenceTables(int repId, int entityId, int userId, String tableName, Set<TableBean> referenceTables)
	{
		List<TableBean> entityReferenceTables = getTables(entityId, "'N'", "AM_ENTITY_REF_TABLES", entityId);
		List<TableBean> tables = getEntityTableBeans(repId, entityId, userId, true, true);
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
		return map(getJdbcTemplate(), "SELECT E.ENTITY_ID, E.ENTITY_NAME FROM AM_ENTITIES E JOIN AM_ARCHIVED_ENTITIES A"
				+ " ON A.ENTITY_ID = E.ENTITY_ID JOIN AM_USER_REPOSITORIES U ON U.REPOSITORY_ID = A.REPOSITORY_ID"
				+ " WHERE U.USER_ID = ? AND A.REPOSITORY_ID = ?", userId, repId);
	}

	/** The values of the query's first column mapped to those of its second (e.g. ids to names). */
	static HashMap<String, String> map(JdbcTemplate jdbcTemplate, String sql, Object... args)
	{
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
		return SerializationUtils.deserialize(getJdbcTemplate().queryForObject(
				"SELECT BLOB_DATA FROM AM_BLOB_OBJECTS WHERE BLOB_ID = ?", byte[].class, id));
	}

	public String insertSearchCriteriaBeanBlobData(SearchCriteriaBean searchCriteriaBean, int definitionId, int userId)
	{
		return getJdbcTemplate().queryForObject(
				"SELECT BLOB_ID FROM FINAL TABLE (INSERT INTO AM_BLOB_OBJECTS (DEFINITION_ID, USER_ID, BLOB_DATA) VALUES (?, ?, ?))",
				String.class, definitionId, userId, SerializationUtils.serialize(searchCriteriaBean));
	}

	/** The table names of the entity. */
	public List<String> getTables(long entityId)
	{
		return getJdbcTemplate().queryForList(
				"SELECT T.TABLE_NAME FROM AM_META_TABLES T JOIN AM_ENTITY_TABLES E ON E.META_TABLE_ID = T.META_TABLE_ID"
						+ " WHERE E.ENTITY_ID = ? ORDER BY E.DRIVING_TABLE DESC, T.TABLE_NAME", String.class, entityId);
	}

	public List<JobStatusBean> getMigrationJobStatusBean(String jobId)
	{
		return getJdbcTemplate().query(
				"SELECT TABLE_NAME, PARTITIONS_PROCESSED, PARTITIONS_ERRORED, PARTITIONS_IN_PROGRESS, TOTAL_PARTITIONS"
						+ " FROM AM_JOB_TABLE_STATUS WHERE JOB_ID = ? ORDER BY TABLE_NAME", new RowMapper<JobStatusBean>()
				{
					public JobStatusBean mapRow(ResultSet rs, int rowNum) throws SQLException
					{
						return new JobStatusBean(rs.getString(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getInt(5));
					}
				}, jobId);
	}

	public boolean isAllTablesMigrated(String jobId)
	{
		return count("SELECT COUNT(*) FROM AM_JOB_TABLE_STATUS WHERE JOB_ID = ? AND PARTITIONS_PROCESSED < TOTAL_PARTITIONS",
				jobId) == 0 && count("SELECT COUNT(*) FROM AM_JOB_TABLE_STATUS WHERE JOB_ID = ?", jobId) > 0;
	}

	/** The tables that the link table (AM_ENTITY_TABLES or AM_ENTITY_REF_TABLES) gives the entity, with columns and keys. */
	private List<TableBean> getTables(int entityId, String drivingFlag, String linkTable, Object... args)
	{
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
			table.setColumnList(getJdbcTemplate().query(COLUMNS + " WHERE C.META_TABLE_ID = ? ORDER BY C.COLUMN_SEQ, C.META_COLUMN_ID",
					COLUMN_MAPPER, entityId, table.getId()));
			table.setConstraintList(getPkFkConstraintsforaTable(entityId, table));
		}
		return tables;
	}

	public List<ApplicationAttrDataBean> getAuditArchiveAreaList()
	{
		return getJdbcTemplate().query(
				"SELECT R.REPOSITORY_ID AS REPID, P.PLATFORM_NAME || ' - ' || R.REPOSITORY_NAME AS AREANAME"
						+ " FROM AM_DATA_REPOSITORIES R JOIN AM_PLATFORMS P ON P.PLATFORM_ID = R.PLATFORM_ID"
						+ " JOIN AM_ARCHIVED_ENTITIES A ON A.REPOSITORY_ID = R.REPOSITORY_ID AND A.ENTITY_ID = ?"
						+ " LEFT JOIN AM_AUDIT_CONFIG C ON C.STORE_REP_ID = R.REPOSITORY_ID"
						+ " ORDER BY C.STORE_REP_ID IS NULL, R.REPOSITORY_NAME",
				new BeanPropertyRowMapper<ApplicationAttrDataBean>(ApplicationAttrDataBean.class), 1027);
	}

	private int count(String sql, Object... args)
	{
		return getJdbcTemplate().queryForObject(sql, Integer.class, args);
	}
}
