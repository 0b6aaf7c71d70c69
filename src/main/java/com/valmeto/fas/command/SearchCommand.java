package com.valmeto.fas.command;

/**
 * SearchCommand is the form bean that holds search criteria.
 */
public class SearchCommand
{
	private String entityId;

	private String entityDisplayText;

	private String selectedRepID;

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
}
