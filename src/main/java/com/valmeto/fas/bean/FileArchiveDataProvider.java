package com.valmeto.fas.bean;

import java.io.Serializable;

import com.valmeto.fas.search.SearchCriteriaBean;

/**
 * FileArchiveDataProvider keeps, in the session, the search that further pages
 * of a result are fetched with.
 */
public class FileArchiveDataProvider implements Serializable
{
	private static final long serialVersionUID = 1L;

	private SearchCriteriaBean searchCriteriaBean;

	private boolean displayOptionsApplied;

	public SearchCriteriaBean getSearchCriteriaBean()
	{
		return searchCriteriaBean;
	}

	public void setSearchCriteriaBean(SearchCriteriaBean searchCriteriaBean)
	{
		this.searchCriteriaBean = searchCriteriaBean;
	}

	public boolean isDisplayOptionsApplied()
	{
		return displayOptionsApplied;
	}

	public void setDisplayOptionsApplied(boolean displayOptionsApplied)
	{
		this.displayOptionsApplied = displayOptionsApplied;
	}
}
