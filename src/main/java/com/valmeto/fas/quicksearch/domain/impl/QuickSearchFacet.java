package com.valmeto.fas.quicksearch.domain.impl;

/**
 * QuickSearchFacet is one value of a facet of a keyword search (an archive
 * area, an entity or a table): its code, its label, whether it is selected
 * ("true" or "false") and the count of hits it has. The page sends the facets
 * back as JSON with these field names.
 */
public class QuickSearchFacet
{
	private String facetCode;

	private String facetDisplay;

	/**
	 * Held as the text "true" or "false", not a boolean, and kept under this name because the page
	 * sends it back in the JSON.
	 */
	private String facetStatus;

	private long facetCount;

	/**
	 * Leaves the code, label and status null and the count 0 until the fields are filled.
	 */
	public QuickSearchFacet()
	{
	}

	public QuickSearchFacet(String facetCode, String facetDisplay, String facetStatus, long facetCount)
	{
		this.facetCode = facetCode;
		this.facetDisplay = facetDisplay;
		this.facetStatus = facetStatus;
		this.facetCount = facetCount;
	}

	public String getFacetCode()
	{
		return facetCode;
	}

	public String getFacetDisplay()
	{
		return facetDisplay;
	}

	public String getFacetStatus()
	{
		return facetStatus;
	}

	public long getFacetCount()
	{
		return facetCount;
	}
}
