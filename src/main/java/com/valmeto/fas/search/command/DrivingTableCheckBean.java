/*
 * Carries the editor's per-column settings for one table and one field kind between the search
 * options page and its handlers. Boolean maps hold the check box and data-format-enabled states,
 * and string maps hold prompts, data formats and conversions. A bean's checkBoxType tells which
 * map is meant to be read. The class does no work of its own.
 */
package com.valmeto.fas.search.command;

import java.util.Map;

import com.valmeto.fas.domain.TableBean;

/**
 * DrivingTableCheckBean holds, for one table of the search options editor and
 * one kind of field (checkBoxType disp, search, sort, alias, dataFormat or
 * convert), the value of that field for each column.
 */
public class DrivingTableCheckBean
{
	private TableBean tableBean;

	private String checkBoxType;

	/**
	 * Like every map field here, it is null until its setter runs, and the setter keeps the
	 * caller's map object, so later changes to that map show through the getter.
	 */
	private Map<String, Boolean> drivingTableCheckMap;

	private Map<String, String> drivingTablePromptMap;

	private Map<String, String> drivingTableDataFormatMap;

	/**
	 * Separate from the format text map, so a format can be kept while its use is switched off.
	 */
	private Map<String, Boolean> drivingTableDataFormatEnableMap;

	private Map<String, String> drivingTableDataConversionMap;

	public TableBean getTableBean()
	{
		return tableBean;
	}

	public void setTableBean(TableBean tableBean)
	{
		this.tableBean = tableBean;
	}

	public String getCheckBoxType()
	{
		return checkBoxType;
	}

	public void setCheckBoxType(String checkBoxType)
	{
		this.checkBoxType = checkBoxType;
	}

	public Map<String, Boolean> getDrivingTableCheckMap()
	{
		return drivingTableCheckMap;
	}

	public void setDrivingTableCheckMap(Map<String, Boolean> drivingTableCheckMap)
	{
		this.drivingTableCheckMap = drivingTableCheckMap;
	}

	public Map<String, String> getDrivingTablePromptMap()
	{
		return drivingTablePromptMap;
	}

	public void setDrivingTablePromptMap(Map<String, String> drivingTablePromptMap)
	{
		this.drivingTablePromptMap = drivingTablePromptMap;
	}

	public Map<String, String> getDrivingTableDataFormatMap()
	{
		return drivingTableDataFormatMap;
	}

	public void setDrivingTableDataFormatMap(Map<String, String> drivingTableDataFormatMap)
	{
		this.drivingTableDataFormatMap = drivingTableDataFormatMap;
	}

	public Map<String, Boolean> getDrivingTableDataFormatEnableMap()
	{
		return drivingTableDataFormatEnableMap;
	}

	public void setDrivingTableDataFormatEnableMap(Map<String, Boolean> drivingTableDataFormatEnableMap)
	{
		this.drivingTableDataFormatEnableMap = drivingTableDataFormatEnableMap;
	}

	public Map<String, String> getDrivingTableDataConversionMap()
	{
		return drivingTableDataConversionMap;
	}

	public void setDrivingTableDataConversionMap(Map<String, String> drivingTableDataConversionMap)
	{
		this.drivingTableDataConversionMap = drivingTableDataConversionMap;
	}
}
