package com.applimation.domain.impl;

/**
 * RepositoryAttributeBean is an attribute of a repository (repMapId): its prompt, its value,
 * and how it is displayed ("PASSWORD" values are masked).
 */
public class RepositoryAttributeBean
{
	private int repMapId;

	/**
	 * The label users are asked with.
	 */
	private String attributePrompt;

	/**
	 * Holds the value itself; the masking is in the display only.
	 */
	private String attributeValue;

	private String attributeDisplayElement;

	public int getRepMapId()
	{
		return repMapId;
	}

	public void setRepMapId(int repMapId)
	{
		this.repMapId = repMapId;
	}

	public String getAttributePrompt()
	{
		return attributePrompt;
	}

	public void setAttributePrompt(String attributePrompt)
	{
		this.attributePrompt = attributePrompt;
	}

	public String getAttributeValue()
	{
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue)
	{
		this.attributeValue = attributeValue;
	}

	public String getAttributeDisplayElement()
	{
		return attributeDisplayElement;
	}

	public void setAttributeDisplayElement(String attributeDisplayElement)
	{
		this.attributeDisplayElement = attributeDisplayElement;
	}
}
