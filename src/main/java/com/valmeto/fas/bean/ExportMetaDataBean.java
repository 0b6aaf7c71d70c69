package com.valmeto.fas.bean;

import java.util.Map;

/**
 * ExportMetaDataBean is the form bean of the metadata export: the chosen
 * archive area and its archived entities (id to name).
 */
public class ExportMetaDataBean
{
	private String selectedRepID;

	private Map<String, String> entityMap;

	public String getSelectedRepID()
	{
		return selectedRepID;
	}

	public void setSelectedRepID(String selectedRepID)
	{
		this.selectedRepID = selectedRepID;
	}

	public Map<String, String> getEntityMap()
	{
		return entityMap;
	}

	public void setEntityMap(Map<String, String> entityMap)
	{
		this.entityMap = entityMap;
	}
}
