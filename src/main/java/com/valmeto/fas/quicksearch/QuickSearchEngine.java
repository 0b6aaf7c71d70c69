package com.valmeto.fas.quicksearch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.applimation.dao.DataRepositoryDAO;
import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.factory.AMBeanFactory;
import com.applimation.util.RunDefinition;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.bean.MetaTagDetailsBean;
import com.valmeto.fas.connection.FASConnection;
import com.valmeto.fas.connection.FASConnectionFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.dao.LegalHoldMetaDAO;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.quicksearch.dao.QuickSearchDAO;
import com.valmeto.fas.quicksearch.dao.QuickSearchSecurityDAO;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchFacet;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchResult;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchResultWithFacets;
import com.valmeto.fas.quicksearch.domain.impl.QuickSearchSelectedRow;
import com.valmeto.fas.quicksearch.export.QuickSearchPdfUtil;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.search.SearchEngine;
import com.valmeto.fas.tagging.TaggingEngine;
import com.valmeto.fas.util.QueryConstructUtil;

/**
 * QuickSearchEngine is keyword search (Data Discovery). It finds a word, in any
 * case, in the character columns of the archived tables of the archive areas
 * marked for keyword search, through each area's archive store, in the tables
 * of the entities the user may see. A hit is a row; hits come in a fixed order
 * (area, table, row) a page at a time, and the cursor (scoreDoc) of a page is
 * the position of its last hit among the hits the facets let through. Facets
 * count all hits per archive area, entity and table; a hit shows while its
 * area, its table and one of its entities are selected. The engine is also the
 * program of the "export all" job (process EXPORT_KEYWORD_SEARCH_RESULTS).
 */
public class QuickSearchEngine implements RunDefinition.Program
{
	/** The hits on a page. */
	public static final int PAGE_SIZE = 10;

	/** The PDF that the export job given that path prefix writes in that job step. */
	public static String getExportFile(String exportPath, Object jobStepId)
	{
		// No separator is added: "out/" and step 42 give "out/42.pdf", but "out" gives
		// "out42.pdf".
		return exportPath + jobStepId + ".pdf";
	}

	/** The first page of the hits in the archive areas: all marked areas the user may access when repIds is empty. */
	public QuickSearchResultWithFacets search(int userId, String text, List<Integer> repIds) throws Exception
	{
		// With no facet lists, nothing is filtered out and every facet comes back selected.
		return page(find(userId, text, repIds), 0, PAGE_SIZE, null, null, null);
	}

	/**
	 * The first page of the hits the facets let through, once the user's action has set a facet's status. The
	 * action is the kind of facet (app, entity or table), the facet's code and its new status (true or false).
	 */
	public QuickSearchResultWithFacets updateResultsBasedOnApplicationFilter(int userId, String text,
			List<String> userActions, List<Integer> repIds, String scoreDoc, List<QuickSearchFacet> app,
			List<QuickSearchFacet> table, List<QuickSearchFacet> entity) throws Exception
	{
		String kind = userActions.get(0);
		// Any kind other than "app" or "table" is taken as an entity action.
		List<QuickSearchFacet> changed = "app".equals(kind) ? app : "table".equals(kind) ? table : entity;
		for (int i = 0; changed != null && i < changed.size(); i++)
		{
			QuickSearchFacet facet = changed.get(i);
			// Every facet with that code gets the new status and keeps its count; the caller's
			// list is changed in place.
			if (facet.getFacetCode().equals(userActions.get(1)))
			{
				changed.set(i, new QuickSearchFacet(facet.getFacetCode(), facet.getFacetDisplay(), userActions.get(2),
						facet.getFacetCount()));
			}
		}
		// The cursor is ignored, so a changed filter starts again at the first page.
		return page(find(userId, text, repIds), 0, PAGE_SIZE, app, table, entity);
	}

	/** The page that follows the cursor, or null when no hit follows it. The names are not used. */
	public QuickSearchResultWithFacets next(int userId, String text, Map<Integer, String> repNames, List<Integer> repIds,
			String scoreDoc, List<QuickSearchFacet> app, List<QuickSearchFacet> table, List<QuickSearchFacet> entity)
			throws Exception
	{
		// The search runs again for every page. The cursor names the right hit only while the hits
		// and filters are as they were.
		QuickSearchResultWithFacets page = page(find(userId, text, repIds), cursor(scoreDoc), PAGE_SIZE, app, table, entity);
		return page.getResults().isEmpty() ? null : page;
	}

	/** The page before the one that ends at the cursor; from the first page, the first page. The names are not used. */
	public QuickSearchResultWithFacets previous(int userId, String text, Map<Integer, String> repNames,
			List<Integer> repIds, String scoreDoc, List<QuickSearchFacet> app, List<QuickSearchFacet> table,
			List<QuickSearchFacet> entity) throws Exception
	{
		// Start of the page before the cursor's page. For cursor 30 or 25, (cursor-1)/10*10 = 20,
		// minus 10 gives 10; cursor 10 or 0 gives 0.
		int start = Math.max(0, (cursor(scoreDoc) - 1) / PAGE_SIZE * PAGE_SIZE - PAGE_SIZE);
		return page(find(userId, text, repIds), start, PAGE_SIZE, app, table, entity);
	}

	/** One map (ENTITY_ID, META_TABLE_ID) per entity the user may see in the area that holds the table. */
	public List<Map<String, Integer>> getEntityIdAndTableId(int userId, int repId, String tableName)
	{
		Map<Integer, String> visible = security().getUserEntities(String.valueOf(userId)).get(repId);
		List<Map<String, Integer>> ids = new ArrayList<Map<String, Integer>>();
		for (Map<String, Integer> entity : dao().getEntityIdAndTableId(repId, tableName))
		{
			if (visible != null && visible.containsKey(entity.get("ENTITY_ID")))
			{
				ids.add(entity);
			}
		}
		return ids;
	}

	/** A SELECT of all columns of the table (and, if asked, of its unique record id as URowID) that ends in WHERE. */
	public String getTechViewQuery(int tableId, String tableName, String schemaName, boolean withRowId)
	{
		TableBean table = new TableBean();
		table.setName(tableName);
		table.setFasSchema(schemaName);
		return "SELECT *" + (withRowId ? ", urowid() AS \"URowID\"" : "") + " FROM " + QueryConstructUtil.tableName(table)
				+ " WHERE";
	}

	/**
	 * The hit's row (column to value), and the legal holds (name to description) and tags (name to value) on its
	 * transaction: the rows of the entity's driving table that it belongs to.
	 */
	public QuickSearchSelectedRow getSelectedRowFromDb(int userId, String uRowId, String archiveArea, String schemaName,
			String tableName) throws Exception
	{
		// queryForObject fails unless exactly one repository bears the area name the hit gives.
		int repId = dao().getDestinationRepId(archiveArea);
		List<Map<String, Integer>> entityIds = getEntityIdAndTableId(userId, repId, tableName);
		if (entityIds.isEmpty())
		{
			throw new IllegalArgumentException("No entity you may see in " + archiveArea + " holds table " + tableName + ".");
		}
		List<TableBean> tables = ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO")).getEntityTableBeans(repId,
				entityIds.get(0).get("ENTITY_ID"), userId, true, true);
		TableBean table = null;
		for (TableBean entityTable : tables)
		{
			// The hit's own table among the entity's tables, matched by META_TABLE_ID.
			table = entityTable.getId() == entityIds.get(0).get("META_TABLE_ID") ? entityTable : table;
		}
		// The entity's first table stands as the driving table; holds and tags are read from its
		// rows.
		TableBean drivingTable = tables.get(0);
		SearchCriteriaBean criteria = new SearchCriteriaBean();
		// The row is picked by its unique record id; the same criterion selects the driving-table
		// rows of its transaction.
		criteria.addCriteria(table.getName(), "urowid()", "findit", "=", uRowId, null, null, null, null);
		DataRepositoryDefBean repository = repositories().getRepositoryDetails(repId);
		int platformId = repository.getPlatformId();
		QueryConstructUtil queryConstructUtil = (QueryConstructUtil) AMBeanFactory.get("queryConstructUtil", platformId);
		List<MetaTagDetailsBean> tags = new ArrayList<MetaTagDetailsBean>();
		for (Map<String, Integer> entity : entityIds)
		{
			for (MetaTagDetailsBean tag : ((TaggingEngine) AMBeanFactory.get("taggingEngine")).getTagNamesForEntity(
					entity.get("ENTITY_ID"), repId, null, userId, true))
			{
				// Only tags on the driving table, gathered from every visible entity that holds
				// the hit's table; names are compared ignoring case.
				if (tag.getMetaTableName().equalsIgnoreCase(drivingTable.getName()))
				{
					tags.add(tag);
				}
			}
		}
		Map<String, String> descriptions = new HashMap<String, String>();
		for (LegalHoldDetailsBean hold : ((LegalHoldMetaDAO) AMBeanFactory.get("legalHoldMetaDAO")).getAllLegalHoldDetails())
		{
			descriptions.put(hold.getLegalHoldName(), text(hold.getDescription()));
		}
		String holdColumn = ((FASConnection) AMBeanFactory.get("FASConnection", platformId)).getHoldColumnBean().getColumnName();
		Map<String, String> rowDetails = new LinkedHashMap<String, String>();
		Map<String, String> holdDetails = new LinkedHashMap<String, String>();
		Map<String, String> tagDetails = new LinkedHashMap<String, String>();
		// One connection serves both queries and is closed even when one fails.
		Connection connection = factory(repository).getConnection(repository, true, null, table);
		try
		{
			List<Object> params = new ArrayList<Object>();
			ResultSet row = SearchEngine.query(connection, queryConstructUtil.buildSelectQuery(table, table, tables, criteria,
					params), params);
			while (row.next())
			{
				for (ColumnBean column : table.getColumnList())
				{
					rowDetails.put(column.getColumnName(), column.isExotic() ? "" : text(row.getString(column.getColumnName())));
				}
			}
			// The second query binds its own parameters, so the first query's must not stay in the
			// list.
			params.clear();
			ResultSet transaction = SearchEngine.query(connection, "SELECT " + QueryConstructUtil.quote(drivingTable.getName())
					+ ".*" + queryConstructUtil.buildFromWhere(drivingTable, drivingTable, tables, criteria, params), params);
			while (transaction.next())
			{
				// The hold column holds names separated by commas. Null reads as "" and empty
				// names are skipped, so "A,,B" gives A and B.
				for (String hold : text(transaction.getString(holdColumn)).split(","))
				{
					if (!hold.isEmpty())
					{
						holdDetails.put(hold, text(descriptions.get(hold)));
					}
				}
				for (MetaTagDetailsBean tag : tags)
				{
					String value = transaction.getString(TaggingEngine.getTagColumnName(platformId, tag.getTagColumnName()));
					if (value != null)
					{
						// Null values are left out. If the transaction has several rows, the last
						// non-null value of a tag wins.
						tagDetails.put(tag.getTagName(), value);
					}
				}
			}
		}
		finally
		{
			connection.close();
		}
		return new QuickSearchSelectedRow(rowDetails, holdDetails, tagDetails);
	}

	/** Writes every hit of the job's keyword in its archive areas to a PDF, named by the export path and the job step. */
	public void run(Map<String, String> params, List<String> log) throws Exception
	{
		List<Integer> repIds = new ArrayList<Integer>();
		// Entries may carry spaces; an empty or non-numeric entry stops the job with
		// NumberFormatException.
		for (String repId : params.get("REPID_LIST").split(","))
		{
			repIds.add(Integer.valueOf(repId.trim()));
		}
		int userId = Integer.parseInt(params.get("USER_ID"));
		String text = params.get("SEARCH_TEXT");
		List<QuickSearchResult> hits = find(userId, text, repIds);
		File file = new File(getExportFile(params.get("EXPORT_PATH"), params.get(RunDefinition.JOB_STEP_ID)));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try
		{
			// The logo path is a prefix too: image file names are appended with no separator.
			String images = params.get("LOGO_PATH");
			// One page holding every hit, with no facet filter.
			QuickSearchPdfUtil.export(page(hits, 0, hits.size(), null, null, null), out, text, params.get("REPID_LIST"),
					userId, params.get("USER_FULL_NAME"), images + "infa_logo_white.png", images + "bannerbg.gif",
					params.get("FOLDER_LIST"));
		}
		finally
		{
			out.close();
		}
		log.add(hits.size() + " hits of \"" + text + "\" written to " + file.getName());
	}

	/** All hits of the text, in order. */
	private List<QuickSearchResult> find(int userId, String text, List<Integer> repIds) throws Exception
	{
		List<QuickSearchResult> hits = new ArrayList<QuickSearchResult>();
		// Blank text gives no hits without touching any archive store.
		if (text == null || text.trim().isEmpty())
		{
			return hits;
		}
		Map<Integer, Map<Integer, String>> visible = security().getUserEntities(String.valueOf(userId));
		ILMMetadataDAO ilmMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO");
		for (ApplicationAttrDataBean area : dao().getIndexedArchiveAreaList(userId))
		{
			Integer repId = Integer.valueOf(area.getRepID());
			Map<Integer, String> entities = visible.get(repId);
			// Areas with no entity the user may see are skipped. Null or empty repIds means every
			// area.
			if (entities == null || repIds != null && !repIds.isEmpty() && !repIds.contains(repId))
			{
				continue;
			}
			// A table that several entities share is searched once, with all those entities. This
			// relies on TableBean's equals and hashCode.
			Map<TableBean, Map<String, String>> tables = new LinkedHashMap<TableBean, Map<String, String>>();
			for (Map.Entry<Integer, String> entity : entities.entrySet())
			{
				for (TableBean table : ilmMetadataDAO.getEntityTableBeans(repId, entity.getKey(), userId, true, false))
				{
					if (!tables.containsKey(table))
					{
						tables.put(table, new LinkedHashMap<String, String>());
					}
					tables.get(table).put(String.valueOf(entity.getKey()), entity.getValue());
				}
			}
			DataRepositoryDefBean repository = repositories().getRepositoryDetails(repId);
			// One connection per area, closed even when a table's query fails.
			Connection connection = factory(repository).getConnection(repository, true, null, null);
			try
			{
				for (Map.Entry<TableBean, Map<String, String>> table : tables.entrySet())
				{
					find(connection, repository, table.getKey(), table.getValue(), text.trim().toUpperCase(), hits);
				}
			}
			finally
			{
				connection.close();
			}
		}
		return hits;
	}

	/** Adds the rows of the table that hold the word in a character column. */
	private static void find(Connection connection, DataRepositoryDefBean repository, TableBean table,
			Map<String, String> entities, String word, List<QuickSearchResult> hits) throws Exception
	{
		List<ColumnBean> columns = new ArrayList<ColumnBean>();
		// The record id comes first, so ORDER BY 1 sorts by it and matched values start at column
		// 2.
		StringBuilder select = new StringBuilder("SELECT " + QueryConstructUtil.columnReference(table.getName(), "urowid()"));
		StringBuilder where = new StringBuilder();
		for (ColumnBean column : table.getColumnList())
		{
			String type = column.getColumnType().toUpperCase();
			// VARCHAR2, NCHAR and TEXT columns qualify; CLOB and non-text types do not.
			if (!column.isExotic() && (type.contains("CHAR") || type.equals("TEXT")))
			{
				String reference = QueryConstructUtil.columnReference(table.getName(), column.getColumnName());
				select.append(", ").append(reference);
				where.append(where.length() == 0 ? " WHERE " : " OR ").append("UPPER(" + reference + ") LIKE ? ESCAPE '\\'");
				columns.add(column);
			}
		}
		if (columns.isEmpty())
		{
			return;
		}
		PreparedStatement statement = connection.prepareStatement(select + " FROM " + QueryConstructUtil.tableReference(table)
				+ where + " ORDER BY 1");
		// Backslash is escaped first so the escapes added for % and _ are not doubled: 50%_A gives
		// %50\%\_A%.
		String pattern = "%" + word.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
		for (int i = 1; i <= columns.size(); i++)
		{
			statement.setString(i, pattern);
		}
		ResultSet rows = statement.executeQuery();
		while (rows.next())
		{
			StringBuilder content = new StringBuilder();
			for (int i = 0; i < columns.size(); i++)
			{
				String value = rows.getString(i + 2);
				// Lists only the columns that hold the word. SQL UPPER and toUpperCase can differ
				// for some characters, and then the content is empty.
				if (value != null && value.toUpperCase().contains(word))
				{
					content.append(content.length() == 0 ? "" : "; ").append(columns.get(i).getColumnName() + ": " + value);
				}
			}
			hits.add(new QuickSearchResult(String.join(", ", entities.values()) + " - " + table.getName(), content.toString(),
					repository.getRepositoryName(), table.getFasSchema(), table.getName(), rows.getString(1),
					String.valueOf(repository.getRepositoryId()), String.valueOf(table.getId()), entities));
		}
	}

	/** The page of size hits from start among the hits the facets let through, with the facets of all hits. */
	private static QuickSearchResultWithFacets page(List<QuickSearchResult> hits, int start, int size,
			List<QuickSearchFacet> app, List<QuickSearchFacet> table, List<QuickSearchFacet> entity)
	{
		Set<String> offAreas = unselected(app);
		Set<String> offTables = unselected(table);
		Set<String> offEntities = unselected(entity);
		Map<String, QuickSearchFacet> areas = new LinkedHashMap<String, QuickSearchFacet>();
		Map<String, QuickSearchFacet> tables = new LinkedHashMap<String, QuickSearchFacet>();
		Map<String, QuickSearchFacet> entities = new LinkedHashMap<String, QuickSearchFacet>();
		List<QuickSearchResult> shown = new ArrayList<QuickSearchResult>();
		for (QuickSearchResult hit : hits)
		{
			// Facets count every hit, shown or not, so counts do not change when a facet is
			// switched off.
			count(areas, hit.getRepId(), hit.getArchiveArea(), offAreas);
			count(tables, hit.getTableId(), hit.getTableName(), offTables);
			boolean entitySelected = false;
			for (Map.Entry<String, String> hitEntity : hit.getEntities().entrySet())
			{
				count(entities, hitEntity.getKey(), hitEntity.getValue(), offEntities);
				// A hit shows if any one of its entities is selected.
				entitySelected |= !offEntities.contains(hitEntity.getKey());
			}
			if (entitySelected && !offAreas.contains(hit.getRepId()) && !offTables.contains(hit.getTableId()))
			{
				shown.add(hit);
			}
		}
		QuickSearchResultWithFacets result = new QuickSearchResultWithFacets();
		// A start past the end gives an empty page whose cursor is the number of shown hits.
		int from = Math.min(start, shown.size());
		int to = Math.min(from + size, shown.size());
		result.setResults(shown.subList(from, to));
		// The cursor is the index after the page's last hit: start 10 with 25 shown hits gives
		// hits 10 to 19 and cursor "20".
		result.setDocScoreForLastItem(String.valueOf(to));
		result.getArchiveAreas().addAll(areas.values());
		result.getEntities().addAll(entities.values());
		result.getTables().addAll(tables.values());
		return result;
	}

	/** The codes of the facets that are not selected. */
	private static Set<String> unselected(List<QuickSearchFacet> facets)
	{
		Set<String> codes = new HashSet<String>();
		for (int i = 0; facets != null && i < facets.size(); i++)
		{
			// Only the exact text "false" switches a facet off; null or anything else counts as
			// selected.
			if ("false".equals(facets.get(i).getFacetStatus()))
			{
				codes.add(facets.get(i).getFacetCode());
			}
		}
		return codes;
	}

	/** Counts one more hit for the facet of that code. */
	private static void count(Map<String, QuickSearchFacet> facets, String code, String display, Set<String> off)
	{
		QuickSearchFacet facet = facets.get(code);
		facets.put(code, new QuickSearchFacet(code, display, String.valueOf(!off.contains(code)),
				facet == null ? 1 : facet.getFacetCount() + 1));
	}

	/** The position the cursor names; 0 (before the first hit) for none. */
	private static int cursor(String scoreDoc)
	{
		// Signs and other text read as 0; digits beyond the int range throw NumberFormatException.
		return scoreDoc == null || !scoreDoc.matches("\\d+") ? 0 : Integer.parseInt(scoreDoc);
	}

	private static String text(String value)
	{
		return value == null ? "" : value;
	}

	private static QuickSearchDAO dao()
	{
		return (QuickSearchDAO) AMBeanFactory.get("quickSearchDAO");
	}

	private static QuickSearchSecurityDAO security()
	{
		return (QuickSearchSecurityDAO) AMBeanFactory.get("quickSearchSecurityDAO");
	}

	private static DataRepositoryDAO repositories()
	{
		return (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	}

	private static FASConnectionFactory factory(DataRepositoryDefBean repository)
	{
		return (FASConnectionFactory) AMBeanFactory.get("FASConnectionFactory", repository.getPlatformId());
	}
}
