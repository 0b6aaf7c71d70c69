package com.valmeto.fas.quicksearch.domain.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * QuickSearchResultWithFacets is a page of the hits of a keyword search, the
 * facets of all its hits (archive areas, entities, tables) and the cursor of
 * the page: the position of its last hit among the hits the facets let through.
 */
public class QuickSearchResultWithFacets
{
	/**
	 * The only list that can be replaced as a whole. The facet lists below have no setters, so
	 * callers add to the lists they get.
	 */
	private List<QuickSearchResult> results = new ArrayList<QuickSearchResult>();

	private List<QuickSearchFacet> archiveAreas = new ArrayList<QuickSearchFacet>();

	private List<QuickSearchFacet> entities = new ArrayList<QuickSearchFacet>();

	private List<QuickSearchFacet> tables = new ArrayList<QuickSearchFacet>();

	/**
	 * Cursor as text, "0" before any page is read, meaning no hit has been passed yet. It stays
	 * "0" unless a setter call moves it.
	 */
	private String docScoreForLastItem = "0";

	public List<QuickSearchResult> getResults()
	{
		return results;
	}

	public void setResults(List<QuickSearchResult> results)
	{
		this.results = results;
	}

	public List<QuickSearchFacet> getArchiveAreas()
	{
		return archiveAreas;
	}

	public List<QuickSearchFacet> getEntities()
	{
		return entities;
	}

	public List<QuickSearchFacet> getTables()
	{
		return tables;
	}

	public String getDocScoreForLastItem()
	{
		return docScoreForLastItem;
	}

	public void setDocScoreForLastItem(String docScoreForLastItem)
	{
		this.docScoreForLastItem = docScoreForLastItem;
	}
}
