/*
 * Holds the selections of the Export Metadata page and turns them into a scheduled job definition.
 * The page fills the area list, the entity map and the selected ids through the setters.
 * createExportJobSchedule then gathers the archive area, entity, archive job, the two output paths
 * and the user into named parameters. It has a SchedulerCommand write a definition for the
 * metadata export process, which is written here but not started.
 */
package com.valmeto.fas.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.applimation.command.SchedulerCommand;
import com.applimation.dao.SchedulerDAO;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.services.impl.ExportBrowseDataServiceImpl;
import com.valmeto.fas.services.impl.ExportMetadataServiceImpl;

/**
 * ExportMetaDataBean is the model of the Export Metadata page (archive area,
 * entity, archive job) and of the metadata export job it schedules.
 */
public class ExportMetaDataBean
{
	private String selIndex;

	private String selectedRepID;

	private String entityId;

	private String entityName;

	private Map<String, String> entityMap;

	private String jobId;

	private String edtext;

	private String utext;

	private List<ApplicationAttrDataBean> areaList;

	private int userId;

	private String userName;

	private String metaDataLocation;

	private String ignoreJobIdParam;

	private boolean useHomeForMetaQueries;

	/**
	 * Output file paths handed to the job; each must be set before createExportJobSchedule, or its
	 * parameter holds null.
	 */
	private String xmlPath;

	private String sqlPath;

	/** The help page of the topic: none is kept, so "". */
	public String getHelpRecord(String topic)
	{
		return "";
	}

	public String getSelIndex()
	{
		return selIndex;
	}

	public void setSelIndex(String selIndex)
	{
		this.selIndex = selIndex;
	}

	public String getSelectedRepID()
	{
		return selectedRepID;
	}

	public void setSelectedRepID(String selectedRepID)
	{
		this.selectedRepID = selectedRepID;
	}

	public String getEntityId()
	{
		return entityId;
	}

	public void setEntityId(String entityId)
	{
		this.entityId = entityId;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public Map<String, String> getEntityMap()
	{
		return entityMap;
	}

	public void setEntityMap(Map<String, String> entityMap)
	{
		this.entityMap = entityMap;
	}

	public String getJobId()
	{
		return jobId;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public String getEdtext()
	{
		return edtext;
	}

	public void setEdtext(String edtext)
	{
		this.edtext = edtext;
	}

	public void setUtext(String utext)
	{
		this.utext = utext;
	}

	public List<ApplicationAttrDataBean> getAreaList()
	{
		return areaList;
	}

	public void setAreaList(List<ApplicationAttrDataBean> areaList)
	{
		this.areaList = areaList;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getMetaDataLocation()
	{
		return metaDataLocation;
	}

	public void setMetaDataLocation(String metaDataLocation)
	{
		this.metaDataLocation = metaDataLocation;
	}

	public String getIgnoreJobIdParam()
	{
		return ignoreJobIdParam;
	}

	public void setIgnoreJobIdParam(String ignoreJobIdParam)
	{
		this.ignoreJobIdParam = ignoreJobIdParam;
	}

	public void setUseHomeForMetaQueries(boolean useHomeForMetaQueries)
	{
		this.useHomeForMetaQueries = useHomeForMetaQueries;
	}

	public void setXmlPath(String xmlPath)
	{
		this.xmlPath = xmlPath;
	}

	public void setSqlPath(String sqlPath)
	{
		this.sqlPath = sqlPath;
	}

	/**
	 * Writes the definition of a job that writes the metadata of the entity
	 * (its tables and columns) to xmlPath and sqlPath; exportPath, the
	 * folder of data exports, is not used by the metadata export.
	 */
	public ScheduleJobBean createExportJobSchedule(String exportPath)
	{
		// Every parameter is a String array; the entity and user parameters carry the id first and
		// the name second.
		Map<String, String[]> values = new HashMap<String, String[]>();
		// The archive area, entity and user use the same parameter keys as the browse-data export,
		// while the job and path keys belong to the metadata export.
		values.put(ExportBrowseDataServiceImpl.PARAM_REP_ID, new String[] { selectedRepID });
		values.put(ExportBrowseDataServiceImpl.PARAM_ENTITY_ID, new String[] { entityId, entityName });
		values.put(ExportMetadataServiceImpl.PARAM_JOB_ID, new String[] { jobId });
		values.put(ExportMetadataServiceImpl.PARAM_XML_PATH, new String[] { xmlPath });
		values.put(ExportMetadataServiceImpl.PARAM_SQL_PATH, new String[] { sqlPath });
		// userId is an int, so a bean whose user was never set sends "0".
		values.put(ExportBrowseDataServiceImpl.PARAM_USER_ID, new String[] { String.valueOf(userId), userName });
		SchedulerCommand schedulerCommand = new SchedulerCommand();
		// SchedulerCommand must have its DAO set before createDefinition is called; it is taken
		// from the bean factory on each call.
		schedulerCommand.setSchedulerDAO((SchedulerDAO) AMBeanFactory.get("schedulerDAO"));
		return schedulerCommand.createDefinition(ExportMetadataServiceImpl.EXPORT_METADATA_PROCESS, values, userId);
	}
}
