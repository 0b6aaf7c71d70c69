/*
 * Carries the catalog pages' state: the archive areas offered, the one chosen as a whole
 * ApplicationAttrDataBean, and the search form as an IdentifyCatalogBean. It has accessors only
 * and no logic, and all three fields are null until set.
 */
package com.valmeto.fas.command;

import java.util.List;

import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.IdentifyCatalogBean;

/**
 * CatalogCommand is the command of the catalog pages: the archive areas the user may
 * open, and the catalog search form.
 */
public class CatalogCommand
{
	private List<ApplicationAttrDataBean> archiveAreasList;

	/**
	 * Separate from archiveAreasList; setting it does not check that it is one of that list's
	 * entries.
	 */
	private ApplicationAttrDataBean applicationAttrDataBean;

	private IdentifyCatalogBean identifyCatalogBean;

	public List<ApplicationAttrDataBean> getArchiveAreasList()
	{
		return archiveAreasList;
	}

	public void setArchiveAreasList(List<ApplicationAttrDataBean> archiveAreasList)
	{
		this.archiveAreasList = archiveAreasList;
	}

	public ApplicationAttrDataBean getApplicationAttrDataBean()
	{
		return applicationAttrDataBean;
	}

	public void setApplicationAttrDataBean(ApplicationAttrDataBean applicationAttrDataBean)
	{
		this.applicationAttrDataBean = applicationAttrDataBean;
	}

	public IdentifyCatalogBean getIdentifyCatalogBean()
	{
		return identifyCatalogBean;
	}

	public void setIdentifyCatalogBean(IdentifyCatalogBean identifyCatalogBean)
	{
		this.identifyCatalogBean = identifyCatalogBean;
	}
}
