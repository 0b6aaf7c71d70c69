/*
 * Collects the Search File Archive page's selections (area, entity, user, export format,
 * delimiters, search criteria) and turns them into an export job definition in
 * createExportJobSchedule. That method reads the fields when it is called, so every setter the
 * export needs must run first; an unset String field goes into the job as a null element. It then
 * builds a SchedulerCommand wired to the schedulerDAO bean from AMBeanFactory and asks it to
 * create a definition for ExportBrowseDataServiceImpl.EXPORT_PROCESS.
 */
package com.valmeto.fas.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.valmeto.fas.search.SearchCriteriaBean;
import com.valmeto.fas.services.impl.ExportBrowseDataServiceImpl;

/**
 * SearchFileArchiveBean is the model of the Search File Archive page and of
 * the export of a search's rows (bean searchFileArchiveBean, a prototype).
 */
public class SearchFileArchiveBean
{
	public static final String BEAN_NAME = "searchFileArchiveBean";

	private List<ApplicationAttrDataBean> archiveAreasList;

	private UserLoginBean userBeanObj;

	private String selectedRepId;

	private String selectedEntityId;

	private String entityName;

	/**
	 * An int, so it is 0 until set; createExportJobSchedule uses it as the definition's user and
	 * also, as text, in the user parameter.
	 */
	private int userId;

	private String userName;

	private String exportType;

	private String colDelimiter;

	private String rowDelimiter;

	/**
	 * Kept as a String and passed into the job unchanged as the values-in-quotes parameter.
	 */
	private String isPutValueInQuotesChecked;

	private SearchCriteriaBean searchCriteriaBean;

	private String tableName;

	private String exportDirectoryPath;

	public List<ApplicationAttrDataBean> getArchiveAreasList()
	{
		return archiveAreasList;
	}

	public void setArchiveAreasList(List<ApplicationAttrDataBean> archiveAreasList)
	{
		this.archiveAreasList = archiveAreasList;
	}

	public UserLoginBean getUserBeanObj()
	{
		return userBeanObj;
	}

	public void setUserBeanObj(UserLoginBean userBeanObj)
	{
		this.userBeanObj = userBeanObj;
	}

	public String getSelectedRepId()
	{
		return selectedRepId;
	}

	public void setSelectedRepId(String selectedRepId)
	{
		this.selectedRepId = selectedRepId;
	}

	public String getSelectedEntityId()
	{
		return selectedEntityId;
	}

	public void setSelectedEntityId(String selectedEntityId)
	{
		this.selectedEntityId = selectedEntityId;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getExportType()
	{
		return exportType;
	}

	public void setExportType(String exportType)
	{
		this.exportType = exportType;
	}

	public String getColDelimiter()
	{
		return colDelimiter;
	}

	public void setColDelimiter(String colDelimiter)
	{
		this.colDelimiter = colDelimiter;
	}

	public String getRowDelimiter()
	{
		return rowDelimiter;
	}

	public void setRowDelimiter(String rowDelimiter)
	{
		this.rowDelimiter = rowDelimiter;
	}

	public String getIsPutValueInQuotesChecked()
	{
		return isPutValueInQuotesChecked;
	}

	public void setIsPutValueInQuotesChecked(String isPutValueInQuotesChecked)
	{
		this.isPutValueInQuotesChecked = isPutValueInQuotesChecked;
	}

	public SearchCriteriaBean getSearchCriteriaBean()
	{
		return searchCriteriaBean;
	}

	public void setSearchCriteriaBean(SearchCriteriaBean searchCriteriaBean)
	{
		this.searchCriteriaBean = searchCriteriaBean;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	public String getExportDirectoryPath()
	{
		return exportDirectoryPath;
	}

	public void setExportDirectoryPath(String exportDirectoryPath)
	{
		this.exportDirectoryPath = exportDirectoryPath;
	}

	/** Writes the definition of a job that exports the search's rows into exportPath. */
	public ScheduleJobBean createExportJobSchedule(String exportPath)
	{
		// Each parameter maps to an array whose first element is the value. Where a second element
		// is given, it pairs the value with readable text: the entity name, the criteria's
		// toString, or the user name.
		Map<String, String[]> values = new HashMap<String, String[]>();
		values.put(ExportBrowseDataServiceImpl.PARAM_REP_ID, new String[] { selectedRepId });
		values.put(ExportBrowseDataServiceImpl.PARAM_ENTITY_ID, new String[] { selectedEntityId, entityName });
		values.put(ExportBrowseDataServiceImpl.PARAM_EXPORT_TYPE, new String[] { exportType });
		values.put(ExportBrowseDataServiceImpl.PARAM_EXPORT_PATH, new String[] { exportPath });
		// Gson turns the criteria into JSON so the job can carry them as a string. A null
		// searchCriteriaBean yields "null" from both Gson and String.valueOf.
		values.put(ExportBrowseDataServiceImpl.PARAM_SEARCH_CRITERIA,
				new String[] { new Gson().toJson(searchCriteriaBean), String.valueOf(searchCriteriaBean) });
		values.put(ExportBrowseDataServiceImpl.PARAM_COL_DELIMITER, new String[] { colDelimiter });
		values.put(ExportBrowseDataServiceImpl.PARAM_ROW_DELIMITER, new String[] { rowDelimiter });
		values.put(ExportBrowseDataServiceImpl.PARAM_VALUES_IN_QUOTES, new String[] { isPutValueInQuotesChecked });
		// String.valueOf converts the int, so an unset userId goes in as "0".
		values.put(ExportBrowseDataServiceImpl.PARAM_USER_ID, new String[] { String.valueOf(userId), userName });
		SchedulerCommand schedulerCommand = new SchedulerCommand();
		// A new command is built on each call, and it gets its DAO from the bean factory every
		// time.
		schedulerCommand.setSchedulerDAO((SchedulerDAO) AMBeanFactory.get("schedulerDAO"));
		// No exception is caught here, so a failure while creating the definition reaches the
		// caller.
		return schedulerCommand.createDefinition(ExportBrowseDataServiceImpl.EXPORT_PROCESS, values, userId);
	}
}
