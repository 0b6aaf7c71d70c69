package com.valmeto.fas.search;

import java.util.List;

import com.valmeto.fas.domain.TableBean;

/**
 * TransSearchCriteria holds the tables of an entity with the search options of
 * their columns.
 */
public class TransSearchCriteria
{
	/**
	 * Null until set. Nothing here creates the list.
	 */
	private List<TableBean> tableBeans;

	public List<TableBean> getTableBeans()
	{
		return tableBeans;
	}

	public void setTableBeans(List<TableBean> tableBeans)
	{
		this.tableBeans = tableBeans;
	}
}
