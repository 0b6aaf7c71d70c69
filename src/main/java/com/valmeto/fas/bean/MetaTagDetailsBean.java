package com.valmeto.fas.bean;

import com.valmeto.fas.search.SearchCriteriaBean;

/**
 * MetaTagDetailsBean is a tag defined on an entity of an archive area: its
 * name, data type, and the tag column of the table that carries its values.
 * For a tagging job it also holds the value, the event (New, Append, Update,
 * Remove), the archive area, the entity and the criteria of the rows.
 */
public class MetaTagDetailsBean
{
	private String tagName;

	private String tagDataType;

	private String tagColumnName;

	private String metaTableName;

	private String destRepID;

	private String displayArchiveName;

	private int entityId;

	private String displayEntityName;

	private String tagValue;

	private String tagEvent;

	private SearchCriteriaBean searchCriteriaBean;

	public String getTagName()
	{
		return tagName;
	}

	public void setTagName(String tagName)
	{
		this.tagName = tagName;
	}

	public String getTagDataType()
	{
		return tagDataType;
	}

	public void setTagDataType(String tagDataType)
	{
		this.tagDataType = tagDataType;
	}

	public String getTagColumnName()
	{
		return tagColumnName;
	}

	public void setTagColumnName(String tagColumnName)
	{
		this.tagColumnName = tagColumnName;
	}

	public String getMetaTableName()
	{
		return metaTableName;
	}

	public void setMetaTableName(String metaTableName)
	{
		this.metaTableName = metaTableName;
	}

	public String getDestRepID()
	{
		return destRepID;
	}

	public void setDestRepID(String destRepID)
	{
		this.destRepID = destRepID;
	}

	public String getDisplayArchiveName()
	{
		return displayArchiveName;
	}

	public void setDisplayArchiveName(String displayArchiveName)
	{
		this.displayArchiveName = displayArchiveName;
	}

	public int getEntityId()
	{
		return entityId;
	}

	public void setEntityId(int entityId)
	{
		this.entityId = entityId;
	}

	public String getDisplayEntityName()
	{
		return displayEntityName;
	}

	public void setDisplayEntityName(String displayEntityName)
	{
		this.displayEntityName = displayEntityName;
	}

	public String getTagValue()
	{
		return tagValue;
	}

	public void setTagValue(String tagValue)
	{
		this.tagValue = tagValue;
	}

	public String getTagEvent()
	{
		return tagEvent;
	}

	public void setTagEvent(String tagEvent)
	{
		this.tagEvent = tagEvent;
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
