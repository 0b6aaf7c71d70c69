/*
 * Binds the fields of a search or restore form: the entity, area and repositories chosen, the
 * restore type, the job and date, the commit intervals, the parallel degree, and the search
 * criteria. Every field is a plain value with accessors, and nothing is checked, parsed or derived
 * here. Numeric inputs therefore stay Strings until other code converts them, and each field is
 * null until it is bound.
 */
package com.valmeto.fas.command;

import java.util.List;

import com.applimation.archive.domain.impl.EntityParamBean;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.search.SearchCriteriaBean;

/**
 * SearchCommand is the form bean that holds search criteria; for a restore,
 * also the archive area, the cycle or criteria chosen, and the target.
 */
public class SearchCommand
{
	/**
	 * The entity id that is sent onward; entityDisplayText holds the text shown for it, and
	 * setting one does not update the other.
	 */
	private String entityId;

	private String entityDisplayText;

	private String selectedRepID;
	private String restoreType;

	private List<ApplicationAttrDataBean> areaList;

	/**
	 * The accessors are named getGetselectedareaid and setGetselectedareaid, so bean-property
	 * binding sees the property name "getselectedareaid" exactly as written.
	 */
	private String getselectedareaid;

	/**
	 * Typed as EntityParamBean, so RetentionEntityParamBean objects can also be stored here, since
	 * that class extends it.
	 */
	private List<EntityParamBean> entityParams;

	private String jobId;

	private String jdate;

	private String jdtext;

	/**
	 * Held as text like the two commit intervals, with no range or numeric check, so an empty or
	 * non-numeric value passes through unchanged.
	 */
	private String insertParallelDegree;

	private String entityName;

	private String entityData;

	private String selectedTransactions;

	/**
	 * Separate from selectedRepID; the two fields can hold different repositories.
	 */
	private String restoreRepositoryId;

	private String deleteCommitInterval;

	private String insertCommitInterval;

	/**
	 * The getter returns the same object that was set, so it is shared with whoever set it.
	 */
	private SearchCriteriaBean searchCriteriaBean;

	public String getEntityId()
	{
		return entityId;
	}

	public void setEntityId(String entityId)
	{
		this.entityId = entityId;
	}

	public String getEntityDisplayText()
	{
		return entityDisplayText;
	}

	public void setEntityDisplayText(String entityDisplayText)
	{
		this.entityDisplayText = entityDisplayText;
	}

	public String getSelectedRepID()
	{
		return selectedRepID;
	}

	public void setSelectedRepID(String selectedRepID)
	{
		this.selectedRepID = selectedRepID;
	}

	public String getRestoreType()
	{
		return restoreType;
	}

	public void setRestoreType(String restoreType)
	{
		this.restoreType = restoreType;
	}

	public List<ApplicationAttrDataBean> getAreaList()
	{
		return areaList;
	}

	public void setAreaList(List<ApplicationAttrDataBean> areaList)
	{
		this.areaList = areaList;
	}

	public String getGetselectedareaid()
	{
		return getselectedareaid;
	}

	public void setGetselectedareaid(String getselectedareaid)
	{
		this.getselectedareaid = getselectedareaid;
	}

	public List<EntityParamBean> getEntityParams()
	{
		return entityParams;
	}

	public void setEntityParams(List<EntityParamBean> entityParams)
	{
		this.entityParams = entityParams;
	}

	public String getJobId()
	{
		return jobId;
	}

	public void setJobId(String jobId)
	{
		this.jobId = jobId;
	}

	public String getJdate()
	{
		return jdate;
	}

	public void setJdate(String jdate)
	{
		this.jdate = jdate;
	}

	public String getJdtext()
	{
		return jdtext;
	}

	public void setJdtext(String jdtext)
	{
		this.jdtext = jdtext;
	}

	public String getInsertParallelDegree()
	{
		return insertParallelDegree;
	}

	public void setInsertParallelDegree(String insertParallelDegree)
	{
		this.insertParallelDegree = insertParallelDegree;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityName(String entityName)
	{
		this.entityName = entityName;
	}

	public void setEntityData(String entityData)
	{
		this.entityData = entityData;
	}

	public String getSelectedTransactions()
	{
		return selectedTransactions;
	}

	public void setSelectedTransactions(String selectedTransactions)
	{
		this.selectedTransactions = selectedTransactions;
	}

	public String getRestoreRepositoryId()
	{
		return restoreRepositoryId;
	}

	public void setRestoreRepositoryId(String restoreRepositoryId)
	{
		this.restoreRepositoryId = restoreRepositoryId;
	}

	public String getDeleteCommitInterval()
	{
		return deleteCommitInterval;
	}

	public void setDeleteCommitInterval(String deleteCommitInterval)
	{
		this.deleteCommitInterval = deleteCommitInterval;
	}

	public String getInsertCommitInterval()
	{
		return insertCommitInterval;
	}

	public void setInsertCommitInterval(String insertCommitInterval)
	{
		this.insertCommitInterval = insertCommitInterval;
	}

	public SearchCriteriaBean getSearchCriteriaBean()
	{
		return searchCriteriaBean;
	}

	public void setSearchCriteriaBean(SearchCriteriaBean searchCriteriaBean)
	{
		this.searchCriteriaBean = searchCriteriaBean;
	}
}
