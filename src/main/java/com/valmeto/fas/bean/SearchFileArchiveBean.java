package com.valmeto.fas.bean;

import java.util.List;

/**
 * SearchFileArchiveBean is the model of the Search File Archive page.
 */
public class SearchFileArchiveBean
{
	private List<ApplicationAttrDataBean> archiveAreasList;

	public List<ApplicationAttrDataBean> getArchiveAreasList()
	{
		return archiveAreasList;
	}

	public void setArchiveAreasList(List<ApplicationAttrDataBean> archiveAreasList)
	{
		this.archiveAreasList = archiveAreasList;
	}
}
