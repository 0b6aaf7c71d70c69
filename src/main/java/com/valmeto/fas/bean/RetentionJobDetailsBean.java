/*
 * Gathers the inputs of one retention change job as plain strings plus a search-criteria object,
 * each with its own accessor and no logic. Ids (destRepID, entityID, newEntityPolicyId) sit beside
 * display... fields that hold the names shown for the same choices, so the caller must set both to
 * keep them in agreement. The report and pause flags are Strings read through is... methods that
 * return the stored text, not a boolean.
 */
package com.valmeto.fas.bean;

import com.valmeto.fas.search.SearchCriteriaBean;

/**
 * RetentionJobDetailsBean is what a retention change job is written from: the archive area, the entity, the
 * entity policy the records go under, the criteria that choose them, and how it is shown (the is... flags
 * are "Yes" or "No").
 */
public class RetentionJobDetailsBean
{
	/**
	 * Repository id of the archive area the job works on.
	 */
	private String destRepID;

	private String entityID;

	/**
	 * Id of the entity policy the records go under; displayNewEntityPolicyName is not filled from
	 * it here.
	 */
	private String newEntityPolicyId;

	private String newEntityPolicyIdList;

	private String comments;

	private String existingEntityPolicyName;

	/**
	 * Kept as text; this class does no date parsing or format check.
	 */
	private String newRetentionDate;

	private String displayArchiveFolderName;

	private String displayEntityName;

	private String displayNewEntityPolicyName;

	private String retentionType;

	private String reportRequired;

	private String pauseRequiredAfterReportGeneration;

	/**
	 * The getter returns the same criteria object that was set, so an edit made through either
	 * reference changes the job's criteria.
	 */
	private SearchCriteriaBean searchCriteriaBean;

	public String getDestRepID()
	{
		return destRepID;
	}

	public void setDestRepID(String destRepID)
	{
		this.destRepID = destRepID;
	}

	public String getEntityID()
	{
		return entityID;
	}

	public void setEntityID(String entityID)
	{
		this.entityID = entityID;
	}

	public String getNewEntityPolicyId()
	{
		return newEntityPolicyId;
	}

	public void setNewEntityPolicyId(String newEntityPolicyId)
	{
		this.newEntityPolicyId = newEntityPolicyId;
	}

	public void setNewEntityPolicyIdList(String newEntityPolicyIdList)
	{
		this.newEntityPolicyIdList = newEntityPolicyIdList;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getExistingEntityPolicyName()
	{
		return existingEntityPolicyName;
	}

	public void setExistingEntityPolicyName(String existingEntityPolicyName)
	{
		this.existingEntityPolicyName = existingEntityPolicyName;
	}

	public String getNewRetentionDate()
	{
		return newRetentionDate;
	}

	public void setNewRetentionDate(String newRetentionDate)
	{
		this.newRetentionDate = newRetentionDate;
	}

	public String getDisplayArchiveFolderName()
	{
		return displayArchiveFolderName;
	}

	public void setDisplayArchiveFolderName(String displayArchiveFolderName)
	{
		this.displayArchiveFolderName = displayArchiveFolderName;
	}

	public String getDisplayEntityName()
	{
		return displayEntityName;
	}

	public void setDisplayEntityName(String displayEntityName)
	{
		this.displayEntityName = displayEntityName;
	}

	public String getDisplayNewEntityPolicyName()
	{
		return displayNewEntityPolicyName;
	}

	public void setDisplayNewEntityPolicyName(String displayNewEntityPolicyName)
	{
		this.displayNewEntityPolicyName = displayNewEntityPolicyName;
	}

	public void setRetentionType(String retentionType)
	{
		this.retentionType = retentionType;
	}

	/**
	 * Returns the stored "Yes"/"No" text, or null if it was never set, so callers compare strings
	 * instead of testing a boolean.
	 */
	public String isReportRequired()
	{
		return reportRequired;
	}

	public void setReportRequired(String reportRequired)
	{
		this.reportRequired = reportRequired;
	}

	/**
	 * A String flag that works the same way as reportRequired.
	 */
	public String isPauseRequiredAfterReportGeneration()
	{
		return pauseRequiredAfterReportGeneration;
	}

	public void setPauseRequiredAfterReportGeneration(String pauseRequiredAfterReportGeneration)
	{
		this.pauseRequiredAfterReportGeneration = pauseRequiredAfterReportGeneration;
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
