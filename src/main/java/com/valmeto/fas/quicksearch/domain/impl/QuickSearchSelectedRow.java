package com.valmeto.fas.quicksearch.domain.impl;

import java.util.Map;

/**
 * QuickSearchSelectedRow is the detail of one hit: the row's values by column,
 * the legal holds on its transaction (name to description) and its tags (name
 * to value).
 */
public class QuickSearchSelectedRow
{
	/**
	 * Column name to value. All three maps are kept as passed in, not copied, so later changes by
	 * the caller show here.
	 */
	private final Map<String, String> rowDetails;

	private final Map<String, String> legalHoldDetails;

	private final Map<String, String> tagDetails;

	public QuickSearchSelectedRow(Map<String, String> rowDetails, Map<String, String> legalHoldDetails,
			Map<String, String> tagDetails)
	{
		this.rowDetails = rowDetails;
		this.legalHoldDetails = legalHoldDetails;
		this.tagDetails = tagDetails;
	}

	public Map<String, String> getRowDetails()
	{
		return rowDetails;
	}

	public Map<String, String> getLegalHoldDetails()
	{
		return legalHoldDetails;
	}

	public Map<String, String> getTagDetails()
	{
		return tagDetails;
	}
}
