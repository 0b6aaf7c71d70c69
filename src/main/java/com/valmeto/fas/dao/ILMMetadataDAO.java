package com.valmeto.fas.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.domain.ConstraintBean;
import com.valmeto.fas.domain.JobStatusBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.SearchCriteriaBean;

/**
 * ILMMetadataDAO reads the repository's metadata of archive areas and of the
 * entities archived in them: their tables, columns and keys.
 */
public interface ILMMetadataDAO
{
	/** The archive areas the user may access. */
	public List<ApplicationAttrDataBean> getArchiveAreaList(int userId);

	/** Whether the archive area keeps the source schemas of its tables (else they are in the store's default schema). */
	public boolean isSourceStructureSupported(int repId);

	/** The schema of the entity's table of that name. */
	public String getSchemaName(int areaId, int entityId, String tableName);

	/** The name of the entity's driving table; EmptyResultDataAccessException when it has none. */
	public String getEntityDrivingTable(long entityId);

	/** "" when the user may search the entity in that archive area, else the reason why not. */
	public String validateEntity(int repId, int entityId, int userId);

	/** The entity's driving table, with its columns and keys. */
	public TableBean getEntityDrivingTableBean(int repId, int entityId, int userId, boolean getColumns,
			boolean getConstraints);

	/** The tables of the entities archived in the archive area, if the user may access it. */
	public List<TableBean> getAllArchivedTables(int userId, int repId);

	/** The entity's tables, the driving table first, with their columns and keys. */
	public List<TableBean> getEntityTableBeans(int repId, int entityId, int userId, boolean getColumns,
			boolean getConstraints);

	/** The table of that id among the entity's tables, with its columns and keys; null if the entity has no such table. */
	public TableBean getEntityTableBean(int repId, int entityId, int tableId, int userId, boolean getColumns,
			boolean getConstraints);

	/** The primary and foreign keys of the table. */
	public List<ConstraintBean> getPkFkConstraintsforaTable(int entityId, TableBean tableBean);

	/** The tables among entityTables whose foreign keys refer to the table. */
	public Set<TableBean> getChildTableSet(TableBean tableBean, List<TableBean> entityTables);

	/** Adds to referenceTables the entity's reference tables that the named table refers to. */
	public void getReferenceTables(int repId, int entityId, int userId, String tableName, Set<TableBean> referenceTables);

	/** The entities archived in the archive area, if the user may access it: id to name. */
	public HashMap<String, String> getArchivedEntities(int userId, int repId);

	/** The names of the table's primary key columns, in order. */
	public List<String> getTablePrimaryKeyConstraints(TableBean tableBean);

	/** The stored object of that id (e.g. the search criteria of a job). */
	public Object getBlobObject(int id);

	/** Stores the search criteria of a job definition; returns the stored object's id. */
	public String insertSearchCriteriaBeanBlobData(SearchCriteriaBean searchCriteriaBean, int definitionId, int userId);

	/** The status of each table of the (migration or loader) job, by table name; empty for an unknown job. */
	public List<JobStatusBean> getMigrationJobStatusBean(String jobId);

	/** True when the job has tables and every one has all its partitions processed. */
	public boolean isAllTablesMigrated(String jobId);

	/** The archive areas that hold archived audit records (entity 1027), the audit store first. */
	public List<ApplicationAttrDataBean> getAuditArchiveAreaList();

	/** The number of tables of the entity. */
	public int getEntityTableCount(String entityId);

	/** The archive areas the entity is archived in; none when it has no tables (tableCount 0). */
	public List<ApplicationAttrDataBean> getValidAreaList(String entityId, int tableCount);
}
