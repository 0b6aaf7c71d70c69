/*
 * Serves the business-view metadata from two stores: report-server folders, reached through
 * VisualizationRepositoryDAOImpl's server() and login(user), and the AM_META_* metadata tables,
 * reached through Spring's JdbcTemplate. A folder belongs to an archive area when its catalog name
 * starts with the area id and a hyphen; createObjectAndGetDetails writes catalogs named that way,
 * and validateQueryName searches by that prefix. A business view is a Properties resource holding
 * a type and its sql. createObjectAndPublish builds the SQL from stored relations and hands it to
 * createObjectAndGetDetails. downloadCatalogAndReports writes a folder's resources as property
 * files, and copyReports reads those files back, checks their tables against the target area, and
 * writes them to the target folder.
 */
package com.valmeto.fas.visualization.dao.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.server.api.RptServer;
import jet.server.api.UserSession;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.Select;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.impl.ILMMetadataDAOImpl;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.visualization.bean.TablesNamesFinder;
import com.valmeto.fas.visualization.bean.VisualizationConstraintBean;
import com.valmeto.fas.visualization.dao.VisualizationMetadataDAO;

public class VisualizationMetadataDAOImpl extends JdbcDaoSupport implements VisualizationMetadataDAO
{
	public boolean validateQueryName(String sqlName, String repId) throws IOException
	{
		RptServer server = VisualizationRepositoryDAOImpl.server();
		for (String folder : server.getFolders())
		{
			String catalog = server.getCatalog(folder);
			// The trimmed id plus a hyphen is the prefix, so repId " 7 " matches catalog
			// "7-Area.cat" but not "17-Area.cat" or "70-Area.cat". The name is checked in every
			// folder bound to the area, not just one.
			if (catalog != null && catalog.startsWith(repId.trim() + "-") && server.getResource(folder, sqlName) != null)
			{
				return true;
			}
		}
		return false;
	}

	public String validateInputSQL(UserLoginBean user, String sql, int repId) throws Exception
	{
		try
		{
			// Parsing comes first, so text that is not a single SELECT is rejected before any
			// connection to the store is opened.
			if (!(CCJSqlParserUtil.parse(sql) instanceof Select))
			{
				return "Only a SELECT query can make a business view.";
			}
		}
		catch (JSQLParserException e)
		{
			// Only the first line of the parser's message is kept.
			return "The SQL cannot be parsed: " + e.getMessage().split("\n")[0];
		}
		DataRepositoryDefBean repository = ((DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO")).getRepositoryDetails(repId);
		try (Connection connection = ((FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory",
				repository.getPlatformId())).getConnection(repository, true, null, null))
		{
			Statement statement = connection.createStatement();
			// The query only has to run, so at most one row is fetched. Its SQLException message
			// is returned as the reason; any other exception propagates to the caller.
			statement.setMaxRows(1);
			statement.executeQuery(sql).close();
			return null;
		}
		catch (SQLException e)
		{
			return e.getMessage();
		}
	}

	public Map<String, String> createObjectAndGetDetails(UserLoginBean user, String repId, String sql, String queryName)
			throws IOException
	{
		// A name already taken anywhere in the area yields null, and nothing is written.
		if (validateQueryName(queryName, repId))
		{
			return null;
		}
		String folder = ((ILMMetadataDAOImpl) AMBeanFactory.get("ILMMetadataDAO")).getArchiveFolderName(Integer.valueOf(repId.trim()));
		// For area "7" and folder "Area" this gives "7-Area.cat", which carries the prefix
		// validateQueryName looks for.
		String catalog = repId.trim() + "-" + folder + ".cat";
		RptServer server = VisualizationRepositoryDAOImpl.server();
		UserSession session = VisualizationRepositoryDAOImpl.login(user);
		// A catalog is created only when the folder has none. An existing catalog stays as it is,
		// so catalog_Name below is read back from the server rather than taken from the name built
		// above.
		if (server.getCatalog(folder) == null)
		{
			server.putResource(session, folder, catalog, new Properties());
		}
		Properties view = new Properties();
		view.setProperty("type", "BUSINESS VIEW");
		view.setProperty("sql", sql);
		server.putResource(session, folder, queryName, view);
		Map<String, String> details = new HashMap<String, String>();
		details.put("folder_Name", folder);
		details.put("item_name", queryName);
		details.put("catalog_Name", server.getCatalog(folder));
		return details;
	}

	public Map<String, String> createObjectAndPublish(UserLoginBean user, String repId,
			List<VisualizationConstraintBean> relations, int tableId, String autoEntityName) throws IOException
	{
		// Insertion order is kept and repeated tables are dropped, so a table shared by several
		// relations appears once in FROM.
		Set<String> tables = new LinkedHashSet<String>();
		List<String> joins = new ArrayList<String>();
		// Each lookup gives dotted text: "SCHEMA.TABLE" for a table and "SCHEMA.TABLE.COLUMN" for
		// a column.
		String table = "SELECT CONCAT_WS('.', SCHEMA_NAME, TABLE_NAME) FROM AM_META_TABLES WHERE META_TABLE_ID = ?";
		String column = "SELECT CONCAT_WS('.', T.SCHEMA_NAME, T.TABLE_NAME, C.COLUMN_NAME) FROM AM_META_COLUMNS C"
				+ " JOIN AM_META_TABLES T ON T.META_TABLE_ID = C.META_TABLE_ID WHERE C.META_COLUMN_ID = ?";
		if (relations == null)
		{
			tables.add(getJdbcTemplate().queryForObject(table, String.class, tableId));
		}
		for (VisualizationConstraintBean relation : relations == null ? Collections.<VisualizationConstraintBean> emptyList() : relations)
		{
			tables.add(getJdbcTemplate().queryForObject(table, String.class, relation.getMetaTableId()));
			tables.add(getJdbcTemplate().queryForObject(table, String.class, relation.getRefTableId()));
			// Each relation adds one equality between its child and parent columns.
			joins.add(getJdbcTemplate().queryForObject(column, String.class, relation.getMetaColumnId()) + " = "
					+ getJdbcTemplate().queryForObject(column, String.class, relation.getRefColumnId()));
		}
		// For a relation from S.ORD.CUST_ID to S.CUST.ID this gives "SELECT * FROM S.ORD, S.CUST
		// WHERE S.ORD.CUST_ID = S.CUST.ID"; with null relations it gives "SELECT * FROM" followed
		// by the one table.
		String sql = "SELECT * FROM " + String.join(", ", tables) + (joins.isEmpty() ? "" : " WHERE " + String.join(" AND ", joins));
		Map<String, String> details = createObjectAndGetDetails(user, repId, sql, autoEntityName);
		// The logical entity is recorded only when the view was made; a taken name returns null
		// with no row inserted.
		if (details != null)
		{
			getJdbcTemplate().update("INSERT INTO AM_LOGICAL_ENTITIES (LOGICAL_ENTITY_NAME, REPOSITORY_ID) VALUES (?, ?)",
					autoEntityName, Integer.valueOf(repId.trim()));
		}
		return details;
	}

	public List<TableBean> getEntityTableBeans(int repId, int userId, boolean getColumns, boolean getConstraints)
	{
		return ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO")).getAllArchivedTables(userId, repId);
	}

	public List<String> getAllTablesForUser(Integer repId, Integer userId)
	{
		List<String> names = new ArrayList<String>();
		for (TableBean table : getEntityTableBeans(repId, userId, false, false))
		{
			// Names are upper-cased here, and copyReports upper-cases the names it parses before
			// comparing, so the match ignores case.
			names.add(table.getName().toUpperCase());
		}
		return names;
	}

	public Map<Long, List<ColumnBean>> getTableDetails(List<Long> tableIds)
	{
		// The aliases match ColumnBean property names, so BeanPropertyRowMapper fills ID,
		// COLUMN_TYPE and DISPLAY_NAME (the schema). Columns come in COLUMN_SEQ order, ties broken
		// by id.
		return byTable(tableIds, "SELECT C.META_COLUMN_ID AS ID, T.TABLE_NAME, C.COLUMN_NAME, C.DATA_TYPE AS COLUMN_TYPE,"
				+ " T.SCHEMA_NAME AS DISPLAY_NAME FROM AM_META_COLUMNS C JOIN AM_META_TABLES T ON T.META_TABLE_ID = C.META_TABLE_ID"
				+ " WHERE C.META_TABLE_ID = ? ORDER BY C.COLUMN_SEQ, C.META_COLUMN_ID", ColumnBean.class);
	}

	public Map<Integer, List<VisualizationConstraintBean>> getTableConstraints(List<Integer> tableIds)
	{
		// One bean per constraint column: column names are turned into column ids on both sides,
		// so a two-column key yields two beans in POSITION order.
		return byTable(tableIds, "SELECT K.META_TABLE_ID, C.META_COLUMN_ID, K.REF_META_TABLE_ID AS REF_TABLE_ID,"
				+ " R.META_COLUMN_ID AS REF_COLUMN_ID FROM AM_META_CONSTRAINTS K"
				+ " JOIN AM_META_CONSTRAINT_COLUMNS KC ON KC.CONSTRAINT_ID = K.CONSTRAINT_ID"
				+ " JOIN AM_META_COLUMNS C ON C.META_TABLE_ID = K.META_TABLE_ID AND C.COLUMN_NAME = KC.COLUMN_NAME"
				+ " JOIN AM_META_COLUMNS R ON R.META_TABLE_ID = K.REF_META_TABLE_ID AND R.COLUMN_NAME = KC.REF_COLUMN_NAME"
				+ " WHERE K.CONSTRAINT_TYPE = 'R' AND K.META_TABLE_ID = ? ORDER BY K.CONSTRAINT_ID, KC.POSITION",
				VisualizationConstraintBean.class);
	}

	/** The rows (beans of the type, by column name) that the query gives for each table id, by id: every id a key. */
	private <K, T> Map<K, List<T>> byTable(List<K> tableIds, String sql, Class<T> type)
	{
		// Keys keep the order of tableIds; a repeated id keeps one key, and a table with no rows
		// maps to an empty list.
		Map<K, List<T>> rows = new LinkedHashMap<K, List<T>>();
		for (K tableId : tableIds)
		{
			rows.put(tableId, getJdbcTemplate().query(sql, new BeanPropertyRowMapper<T>(type), tableId));
		}
		return rows;
	}

	public void createNewConstraints(List<VisualizationConstraintBean> relations, String repId)
	{
		for (VisualizationConstraintBean relation : relations)
		{
			// Each relation becomes its own constraint: the next id is the highest plus one, or 1
			// when the table is empty.
			int constraintId = getJdbcTemplate().queryForObject("SELECT COALESCE(MAX(CONSTRAINT_ID), 0) + 1 FROM AM_META_CONSTRAINTS",
					Integer.class);
			getJdbcTemplate().update("INSERT INTO AM_META_CONSTRAINTS (CONSTRAINT_ID, META_TABLE_ID, CONSTRAINT_TYPE,"
					+ " REF_META_TABLE_ID) VALUES (?, ?, 'R', ?)", constraintId, relation.getMetaTableId(), relation.getRefTableId());
			// The two column ids are turned into names by a join; if either id has no row, no
			// constraint column is inserted.
			getJdbcTemplate().update("INSERT INTO AM_META_CONSTRAINT_COLUMNS (CONSTRAINT_ID, POSITION, COLUMN_NAME, REF_COLUMN_NAME)"
					+ " SELECT ?, 1, C.COLUMN_NAME, R.COLUMN_NAME FROM AM_META_COLUMNS C, AM_META_COLUMNS R"
					+ " WHERE C.META_COLUMN_ID = ? AND R.META_COLUMN_ID = ?", constraintId, relation.getMetaColumnId(),
					relation.getRefColumnId());
		}
	}

	public void deleteConstraints(List<VisualizationConstraintBean> relations, String repId)
	{
		for (VisualizationConstraintBean relation : relations)
		{
			// Every foreign key with any column pair from this child column to this parent column
			// is found. The whole constraint is deleted, its column rows before its own row.
			for (Integer constraintId : getJdbcTemplate().queryForList("SELECT DISTINCT K.CONSTRAINT_ID FROM AM_META_CONSTRAINTS K"
					+ " JOIN AM_META_CONSTRAINT_COLUMNS KC ON KC.CONSTRAINT_ID = K.CONSTRAINT_ID"
					+ " JOIN AM_META_COLUMNS C ON C.META_TABLE_ID = K.META_TABLE_ID AND C.COLUMN_NAME = KC.COLUMN_NAME"
					+ " JOIN AM_META_COLUMNS R ON R.META_TABLE_ID = K.REF_META_TABLE_ID AND R.COLUMN_NAME = KC.REF_COLUMN_NAME"
					+ " WHERE K.CONSTRAINT_TYPE = 'R' AND C.META_COLUMN_ID = ? AND R.META_COLUMN_ID = ?", Integer.class,
					relation.getMetaColumnId(), relation.getRefColumnId()))
			{
				getJdbcTemplate().update("DELETE FROM AM_META_CONSTRAINT_COLUMNS WHERE CONSTRAINT_ID = ?", constraintId);
				getJdbcTemplate().update("DELETE FROM AM_META_CONSTRAINTS WHERE CONSTRAINT_ID = ?", constraintId);
			}
		}
	}

	public List<String> downloadCatalogAndReports(UserLoginBean user, String folder, String localDir) throws IOException
	{
		RptServer server = VisualizationRepositoryDAOImpl.server();
		// A folder without a catalog yields null and nothing is written.
		String catalog = server.getCatalog(folder);
		if (catalog == null)
		{
			return null;
		}
		List<String> names = new ArrayList<String>();
		names.add(catalog);
		// Every resource, the catalog included, is written to localDir as a properties file under
		// its own name, replacing any file of that name. The catalog is skipped in the list
		// because it was already added first.
		for (String name : server.getResources(folder))
		{
			try (OutputStream out = new FileOutputStream(new File(localDir, name)))
			{
				server.getResource(folder, name).store(out, null);
			}
			if (!name.equals(catalog))
			{
				names.add(name);
			}
		}
		return names;
	}

	public String copyReports(UserLoginBean user, String targetRepId, String catalogName, String targetFolderName,
			String localDir, List<String> reportNames, Set<String> tablesNotFound, Map<String, String> schemaRenameMap)
			throws Exception
	{
		List<String> tables = getAllTablesForUser(Integer.valueOf(targetRepId), user.getUserID());
		List<String> names = new ArrayList<String>(reportNames);
		// The catalog goes first, so names and resources stay index-aligned for the writing loop
		// below.
		names.add(0, catalogName);
		List<Properties> resources = new ArrayList<Properties>();
		for (String name : names)
		{
			Properties resource = new Properties();
			try (InputStream in = new FileInputStream(new File(localDir, name)))
			{
				resource.load(in);
			}
			String sql = resource.getProperty("sql");
			// Only resources with an sql property are parsed; a parse failure propagates as an
			// exception.
			for (String table : sql == null ? Collections.<String> emptyList() : new TablesNamesFinder().getTableList(CCJSqlParserUtil.parse(sql)))
			{
				// Quotes are stripped and the schema dropped: "\"S\".\"ORD\"" is compared as ORD.
				String[] parts = table.replace("\"", "").split("\\.");
				if (!tables.contains(parts[parts.length - 1].toUpperCase()))
				{
					tablesNotFound.add(parts[parts.length - 1]);
				}
			}
			resource.remove("createdBy");
			resources.add(resource);
		}
		// One missing table blocks the whole copy, and entries the caller already put in
		// tablesNotFound count too; nothing is written to the target folder.
		if (!tablesNotFound.isEmpty())
		{
			return "failure";
		}
		UserSession session = VisualizationRepositoryDAOImpl.login(user);
		for (int i = 0; i < names.size(); i++)
		{
			// Resources are written in order, the catalog first.
			VisualizationRepositoryDAOImpl.server().putResource(session, targetFolderName, names.get(i), resources.get(i));
		}
		return "success";
	}

	public void setCustomQueryOptimizer(UserLoginBean user, String catalogName, String folderName, int repId)
			throws IOException
	{
		RptServer server = VisualizationRepositoryDAOImpl.server();
		Properties catalog = server.getResource(folderName, catalogName);
		if (catalog != null)
		{
			// Sets "true" for any area id other than -1 and "false" for -1; a missing catalog
			// leaves everything unchanged.
			catalog.setProperty("customQueryOptimizer", String.valueOf(repId != -1));
			server.putResource(VisualizationRepositoryDAOImpl.login(user), folderName, catalogName, catalog);
		}
	}
}
