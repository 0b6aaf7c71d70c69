/*
 * Plain holder with no logic: each field is read and written only through its getter and setter.
 * repositoryId and entityId are Integer rather than int, so either can be null where no id
 * applies, and the two booleans stay false until set.
 */
package com.valmeto.fas.bean;

import java.util.Set;

import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.search.SearchCriteriaBean;

/**
 * LegalHoldDetailsBean is a legal hold group, or one place it is applied to (an archive area, or an entity in it), with what a hold event of it needs.
 */
public class LegalHoldDetailsBean
{
	private String legalHoldName;

	private String description;

	private Integer repositoryId;

	private Integer entityId;

	private String comments;

	/**
	 * The event type is free text; nothing here checks it against a fixed set of values.
	 */
	private String legalHoldEventType;

	private boolean legalHoldApplied;

	private boolean authorizationToDelete;

	/**
	 * Kept as the Set given. LegalHoldGroupDetailsBean defines no equals or hashCode, so a
	 * hash-based set would keep two beans that name the same area and entity.
	 */
	private Set<LegalHoldGroupDetailsBean> legalHoldGroupDetails;

	/**
	 * Stored and returned as given; nothing in this class builds or reads the criteria or the
	 * column.
	 */
	private SearchCriteriaBean searchCriteriaBean;

	private ColumnBean legalHoldColumnBean;

	public String getLegalHoldName()
	{
		return legalHoldName;
	}

	public void setLegalHoldName(String legalHoldName)
	{
		this.legalHoldName = legalHoldName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Integer getRepositoryId()
	{
		return repositoryId;
	}

	public void setRepositoryId(Integer repositoryId)
	{
		this.repositoryId = repositoryId;
	}

	public Integer getEntityId()
	{
		return entityId;
	}

	public void setEntityId(Integer entityId)
	{
		this.entityId = entityId;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getLegalHoldEventType()
	{
		return legalHoldEventType;
	}

	public void setLegalHoldEventType(String legalHoldEventType)
	{
		this.legalHoldEventType = legalHoldEventType;
	}

	public boolean isLegalHoldApplied()
	{
		return legalHoldApplied;
	}

	public void setLegalHoldApplied(boolean legalHoldApplied)
	{
		this.legalHoldApplied = legalHoldApplied;
	}

	public boolean isAuthorizationToDelete()
	{
		return authorizationToDelete;
	}

	public void setAuthorizationToDelete(boolean authorizationToDelete)
	{
		this.authorizationToDelete = authorizationToDelete;
	}

	public Set<LegalHoldGroupDetailsBean> getLegalHoldGroupDetails()
	{
		return legalHoldGroupDetails;
	}

	public void setLegalHoldGroupDetails(Set<LegalHoldGroupDetailsBean> legalHoldGroupDetails)
	{
		this.legalHoldGroupDetails = legalHoldGroupDetails;
	}

	public SearchCriteriaBean getSearchCriteriaBean()
	{
		return searchCriteriaBean;
	}

	public void setSearchCriteriaBean(SearchCriteriaBean searchCriteriaBean)
	{
		this.searchCriteriaBean = searchCriteriaBean;
	}

	public ColumnBean getLegalHoldColumnBean()
	{
		return legalHoldColumnBean;
	}

	public void setLegalHoldColumnBean(ColumnBean legalHoldColumnBean)
	{
		this.legalHoldColumnBean = legalHoldColumnBean;
	}
}
