package com.valmeto.fas.visualization.dao;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.visualization.bean.VisualizationConstraintBean;

/**
 * VisualizationMetadataDAO makes the business views of the report server from the archived tables of an archive
 * area: it checks their SQL, reads the tables, their columns and the relations between them, keeps the relations
 * users draw, and copies a folder's catalog and reports to another folder and area.
 */
public interface VisualizationMetadataDAO
{
	/** Whether a business view of that name exists in a folder bound to the archive area. */
	public boolean validateQueryName(String sqlName, String repId) throws IOException;

	/** Null when the SQL is one SELECT query that runs on the archive area's store, else why not. */
	public String validateInputSQL(UserLoginBean user, String sql, int repId) throws Exception;

	/**
	 * Makes the business view of that SQL in the archive area's folder (named after the area, bound to it by its
	 * catalog); returns its folder_Name, item_name and catalog_Name, or null when the area has a view of that name.
	 */
	public Map<String, String> createObjectAndGetDetails(UserLoginBean user, String repId, String sql, String queryName)
			throws IOException;

	/**
	 * Makes the business view of the tables joined by the relations (or of the one table tableId when relations is
	 * null) as createObjectAndGetDetails does, and publishes it as a logical entity of the archive area.
	 */
	public Map<String, String> createObjectAndPublish(UserLoginBean user, String repId,
			List<VisualizationConstraintBean> relations, int tableId, String autoEntityName) throws IOException;

	/** The tables of the entities archived in the archive area, if the user may access it. */
	public List<TableBean> getEntityTableBeans(int repId, int userId, boolean getColumns, boolean getConstraints);

	/** The names of those tables, upper case, without schema. */
	public List<String> getAllTablesForUser(Integer repId, Integer userId);

	/** The columns of each table, by table id; a column's display name is its table's schema. */
	public Map<Long, List<ColumnBean>> getTableDetails(List<Long> tableIds);

	/** The relations in which each table is the child, by table id (every id a key). */
	public Map<Integer, List<VisualizationConstraintBean>> getTableConstraints(List<Integer> tableIds);

	/** Keeps the relations drawn in the archive area as foreign keys of the metadata (they hold in every area). */
	public void createNewConstraints(List<VisualizationConstraintBean> relations, String repId);

	/** Deletes the foreign keys of the metadata that hold the relations (child column to parent column) removed. */
	public void deleteConstraints(List<VisualizationConstraintBean> relations, String repId);

	/** Writes the folder's catalog and its other items into localDir; returns their names, the catalog first, or null. */
	public List<String> downloadCatalogAndReports(UserLoginBean user, String folder, String localDir) throws IOException;

	/**
	 * Copies the catalog and reports written in localDir into the folder targetFolderName, bound to the archive area
	 * targetRepId by the catalog's name; returns "success", or "failure" with the tables that the business views read
	 * and that area lacks added to tablesNotFound.
	 */
	public String copyReports(UserLoginBean user, String targetRepId, String catalogName, String targetFolderName,
			String localDir, List<String> reportNames, Set<String> tablesNotFound, Map<String, String> schemaRenameMap)
			throws Exception;

	/** Before a report runs: marks the catalog to have its queries optimized for the archive area's store (repId not -1). */
	public void setCustomQueryOptimizer(UserLoginBean user, String catalogName, String folderName, int repId)
			throws IOException;
}
