/*
 * Holds the state of the search elements form as plain fields with getters and setters, plus one
 * lookup, getDisplay, which reads a column's display option from an entity's saved transaction
 * criteria. No setter checks, converts or derives anything. Each setter stores the reference it is
 * given, so a list, map or EntityBean set here is shared with the caller, and later changes on
 * either side show through. Primitive fields start at false or 0 until set.
 */
package com.valmeto.fas.search.command;

import java.util.List;
import java.util.Map;

import com.applimation.archive.domain.impl.AssociatePolicyBean;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.EntityBean;
import com.valmeto.fas.domain.TableBean;

/**
 * SearchBean is the form bean of the search elements editor and its table chooser:
 * the entity chosen, its product family version and application, and what the
 * editor shows of its tables and their search options.
 */
public class SearchBean
{
	private String appName;

	private String entityName;

	/**
	 * The string entityId and the long entityIdInt are set independently. Setting one leaves the
	 * other unchanged, so code that reads entityIdInt must set it as well.
	 */
	private String entityId;

	/**
	 * Stays 0 until setEntityIdInt is called.
	 */
	private long entityIdInt;

	private String entityNamesId;

	/**
	 * The string hiddenpfvid and the int pfvId are separate fields. Neither setter updates the
	 * other.
	 */
	private String hiddenpfvid;

	private int pfvId;

	private String pfversion;

	private String pfVersionName;

	private String metaAppName;

	private String metaApplicationId;

	private String refDataLoc;

	private String popTable;

	/**
	 * Defaults to false, like every boolean field of this bean.
	 */
	private boolean viewPopup;

	private String editSearchCriteria;

	private String saveSearchElements;

	private String searchTableName;

	private String entityDrivingTable;

	/**
	 * Each of these EntityBean references may be null until set. getDisplay accepts a null entity
	 * and answers false.
	 */
	private EntityBean searchEntityBean;

	private EntityBean preSelectedData;

	private EntityBean editEntityInterimBean;

	private List<AssociatePolicyBean> productFamilyVersionList;

	private List<EntityBean> entityBeanList;

	private String msg;

	private String errMsg;

	private boolean edit;

	private boolean entityExists;

	private boolean addTableFlag;

	private String flag;

	private String flagPopup;

	private String onDisplay;

	private List<DrivingTableCheckBean> drivingTableCheck;

	private List<String[]> drivingTableColumns;

	private List<String> exoticColumns;

	private List<String> exoticColumnsForChild;

	private List<String> entityTablesList;

	private Map<String, String> columnsDesc;

	private Map<String, String> tableColsDesc;

	/**
	 * getTablesData returns this same map, not a copy, so edits through the getter change the
	 * bean's state.
	 */
	private Map<String, List<String[]>> tablesData;

	/**
	 * The outer key maps to an inner map of string pairs. Only a setter exists for it here.
	 */
	private Map<String, Map<String, String>> selectedTableData;

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public String getEntityId()
	{
		return entityId;
	}

	public void setEntityId(String entityId)
	{
		this.entityId = entityId;
	}

	public long getEntityIdInt()
	{
		return entityIdInt;
	}

	public void setEntityIdInt(long entityIdInt)
	{
		this.entityIdInt = entityIdInt;
	}

	public String getEntityNamesId()
	{
		return entityNamesId;
	}

	public void setEntityNamesId(String entityNamesId)
	{
		this.entityNamesId = entityNamesId;
	}

	public String getHiddenpfvid()
	{
		return hiddenpfvid;
	}

	public void setHiddenpfvid(String hiddenpfvid)
	{
		this.hiddenpfvid = hiddenpfvid;
	}

	public int getPfvId()
	{
		return pfvId;
	}

	public void setPfvId(int pfvId)
	{
		this.pfvId = pfvId;
	}

	public String getPfversion()
	{
		return pfversion;
	}

	public void setPfversion(String pfversion)
	{
		this.pfversion = pfversion;
	}

	public String getPfVersionName()
	{
		return pfVersionName;
	}

	public void setPfVersionName(String pfVersionName)
	{
		this.pfVersionName = pfVersionName;
	}

	public String getMetaAppName()
	{
		return metaAppName;
	}

	public void setMetaAppName(String metaAppName)
	{
		this.metaAppName = metaAppName;
	}

	public String getMetaApplicationId()
	{
		return metaApplicationId;
	}

	public void setMetaApplicationId(String metaApplicationId)
	{
		this.metaApplicationId = metaApplicationId;
	}

	public String getRefDataLoc()
	{
		return refDataLoc;
	}

	public void setRefDataLoc(String refDataLoc)
	{
		this.refDataLoc = refDataLoc;
	}

	public String getPopTable()
	{
		return popTable;
	}

	public void setPopTable(String popTable)
	{
		this.popTable = popTable;
	}

	public boolean isViewPopup()
	{
		return viewPopup;
	}

	public void setViewPopup(boolean viewPopup)
	{
		this.viewPopup = viewPopup;
	}

	public String getEditSearchCriteria()
	{
		return editSearchCriteria;
	}

	public void setEditSearchCriteria(String editSearchCriteria)
	{
		this.editSearchCriteria = editSearchCriteria;
	}

	public String getSaveSearchElements()
	{
		return saveSearchElements;
	}

	public void setSaveSearchElements(String saveSearchElements)
	{
		this.saveSearchElements = saveSearchElements;
	}

	public String getSearchTableName()
	{
		return searchTableName;
	}

	public void setSearchTableName(String searchTableName)
	{
		this.searchTableName = searchTableName;
	}

	public String getEntityDrivingTable()
	{
		return entityDrivingTable;
	}

	public void setEntityDrivingTable(String entityDrivingTable)
	{
		this.entityDrivingTable = entityDrivingTable;
	}

	public EntityBean getSearchEntityBean()
	{
		return searchEntityBean;
	}

	public void setSearchEntityBean(EntityBean searchEntityBean)
	{
		this.searchEntityBean = searchEntityBean;
	}

	public EntityBean getPreSelectedData()
	{
		return preSelectedData;
	}

	public void setPreSelectedData(EntityBean preSelectedData)
	{
		this.preSelectedData = preSelectedData;
	}

	public EntityBean getEditEntityInterimBean()
	{
		return editEntityInterimBean;
	}

	public List<AssociatePolicyBean> getProductFamilyVersionList()
	{
		return productFamilyVersionList;
	}

	public void setProductFamilyVersionList(List<AssociatePolicyBean> productFamilyVersionList)
	{
		this.productFamilyVersionList = productFamilyVersionList;
	}

	public List<EntityBean> getEntityBeanList()
	{
		return entityBeanList;
	}

	public void setEntityBeanList(List<EntityBean> entityBeanList)
	{
		this.entityBeanList = entityBeanList;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public void setErrMsg(String errMsg)
	{
		this.errMsg = errMsg;
	}

	public void setEdit(boolean edit)
	{
		this.edit = edit;
	}

	public void setEntityExists(boolean entityExists)
	{
		this.entityExists = entityExists;
	}

	public void setAddTableFlag(boolean addTableFlag)
	{
		this.addTableFlag = addTableFlag;
	}

	public void setFlag(String flag)
	{
		this.flag = flag;
	}

	public void setFlagPopup(String flagPopup)
	{
		this.flagPopup = flagPopup;
	}

	public void setOnDisplay(String onDisplay)
	{
		this.onDisplay = onDisplay;
	}

	public List<DrivingTableCheckBean> getDrivingTableCheck()
	{
		return drivingTableCheck;
	}

	public void setDrivingTableCheck(List<DrivingTableCheckBean> drivingTableCheck)
	{
		this.drivingTableCheck = drivingTableCheck;
	}

	public void setDrivingTableColumns(List<String[]> drivingTableColumns)
	{
		this.drivingTableColumns = drivingTableColumns;
	}

	public void setExoticColumns(List<String> exoticColumns)
	{
		this.exoticColumns = exoticColumns;
	}

	public void setExoticColumnsForChild(List<String> exoticColumnsForChild)
	{
		this.exoticColumnsForChild = exoticColumnsForChild;
	}

	public void setEntityTablesList(List<String> entityTablesList)
	{
		this.entityTablesList = entityTablesList;
	}

	public void setColumnsDesc(Map<String, String> columnsDesc)
	{
		this.columnsDesc = columnsDesc;
	}

	public void setTableColsDesc(Map<String, String> tableColsDesc)
	{
		this.tableColsDesc = tableColsDesc;
	}

	public Map<String, List<String[]>> getTablesData()
	{
		return tablesData;
	}

	public void setTablesData(Map<String, List<String[]>> tablesData)
	{
		this.tablesData = tablesData;
	}

	public void setSelectedTableData(Map<String, Map<String, String>> selectedTableData)
	{
		this.selectedTableData = selectedTableData;
	}

	/** Whether the column is displayed in the search options saved for the entity's table. */
	public boolean getDisplay(EntityBean entity, String tableName, String columnName)
	{
		// A null entity or missing criteria gives false. That is the same answer as a column that
		// is not found, so a caller can't tell "not displayed" from "nothing saved".
		if (entity == null || entity.getTransactionCriteria() == null)
		{
			return false;
		}
		// Walks every saved table and each of its columns. The table name is tested inside the
		// inner loop, so a table with another name is still scanned column by column.
		for (TableBean table : entity.getTransactionCriteria().getTableBeans())
		{
			for (ColumnBean column : table.getColumnList())
			{
				// Both names must match exactly, case included. For example, table ORDERS with
				// column STATUS does not match orders and status.
				if (table.getName().equals(tableName) && column.getColumnName().equals(columnName))
				{
					// The first matching pair decides. If the same table and column appear twice,
					// later entries are never read.
					return column.isDisplay();
				}
			}
		}
		// No pair matched, which also covers criteria that hold no tables.
		return false;
	}
}
