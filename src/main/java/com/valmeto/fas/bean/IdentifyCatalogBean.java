/*
 * Carries the catalog search form as plain strings with getters and setters and no checks of its
 * own. A field that is never set stays null, so a caller tells which button was pressed by which
 * submit field holds "true". It reads the retirement and job ids as text and parses them itself if
 * it needs numbers.
 */
package com.valmeto.fas.bean;

/**
 * IdentifyCatalogBean holds the catalog search form: which button was pressed ("true"),
 * and the retirement and job chosen to browse.
 */
public class IdentifyCatalogBean
{
	private String submitTypeSearch;

	private String submitTypeReset;

	private String submitTypeBrowse;

	private String retirementId;

	private String applimationJobId;

	public String getSubmitTypeSearch()
	{
		return submitTypeSearch;
	}

	public void setSubmitTypeSearch(String submitTypeSearch)
	{
		this.submitTypeSearch = submitTypeSearch;
	}

	public String getSubmitTypeReset()
	{
		return submitTypeReset;
	}

	public void setSubmitTypeReset(String submitTypeReset)
	{
		this.submitTypeReset = submitTypeReset;
	}

	public String getSubmitTypeBrowse()
	{
		return submitTypeBrowse;
	}

	public void setSubmitTypeBrowse(String submitTypeBrowse)
	{
		this.submitTypeBrowse = submitTypeBrowse;
	}

	public String getRetirementId()
	{
		return retirementId;
	}

	public void setRetirementId(String retirementId)
	{
		this.retirementId = retirementId;
	}

	public String getApplimationJobId()
	{
		return applimationJobId;
	}

	public void setApplimationJobId(String applimationJobId)
	{
		this.applimationJobId = applimationJobId;
	}
}
