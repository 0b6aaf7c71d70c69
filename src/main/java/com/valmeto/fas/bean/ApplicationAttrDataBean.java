package com.valmeto.fas.bean;

import java.util.List;

/**
 * ApplicationAttrDataBean is an archive area as the lists show it: its
 * repository id and its name, "platform - area name".
 */
public class ApplicationAttrDataBean
{
	private String repID;

	private String areaName;

	private List<ApplicationAttrDataBean> archiveAreasList;

	public String getRepID()
	{
		return repID;
	}

	public void setRepID(String repID)
	{
		this.repID = repID;
	}

	public String getAreaName()
	{
		return areaName;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public void setArchiveAreasList(List<ApplicationAttrDataBean> archiveAreasList)
	{
		this.archiveAreasList = archiveAreasList;
	}
}
