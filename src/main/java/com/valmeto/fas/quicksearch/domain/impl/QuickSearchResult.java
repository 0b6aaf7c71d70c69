package com.valmeto.fas.quicksearch.domain.impl;

import java.util.Map;

/**
 * QuickSearchResult is one hit of a keyword search: an archived row, named by
 * its archive area, schema, table and unique record id, with a title and the
 * values that hold the keyword. It also keeps the codes of its facets: the
 * area's repository id, the table's id and the entities (id to name) that hold
 * the table.
 */
public class QuickSearchResult
{
	private final String title;

	private final String content;

	private final String archiveArea;

	private final String schemaName;

	private final String tableName;

	/**
	 * Unique record id of the row within its table; together with the area, schema and table it
	 * names exactly one archived row.
	 */
	private final String urowId;

	private final String repId;

	private final String tableId;

	/**
	 * Entity id to entity name. A hit can count toward several entity facets. The map is kept as
	 * passed in, so later changes by the caller show here.
	 */
	private final Map<String, String> entities;

	public QuickSearchResult(String title, String content, String archiveArea, String schemaName, String tableName,
			String urowId, String repId, String tableId, Map<String, String> entities)
	{
		this.title = title;
		this.content = content;
		this.archiveArea = archiveArea;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.urowId = urowId;
		this.repId = repId;
		this.tableId = tableId;
		this.entities = entities;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getArchiveArea()
	{
		return archiveArea;
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public String getUrowId()
	{
		return urowId;
	}

	public String getRepId()
	{
		return repId;
	}

	public String getTableId()
	{
		return tableId;
	}

	public Map<String, String> getEntities()
	{
		return entities;
	}
}
