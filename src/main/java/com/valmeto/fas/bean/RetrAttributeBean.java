/*
 * Holds one named attribute of a definition, linked to it by defnId, with its prompt and value.
 * AMCatalogEngine.getDefnAttributes fills it through BeanPropertyRowMapper, which maps result
 * columns onto these properties by name.
 */
package com.valmeto.fas.bean;

/**
 * RetrAttributeBean is an attribute of an archive (retirement) definition.
 */
public class RetrAttributeBean
{
	private String defnId;

	private String attributeName;

	private String attributePrompt;

	private String attributeValue;

	public String getDefnId()
	{
		return defnId;
	}

	public void setDefnId(String defnId)
	{
		this.defnId = defnId;
	}

	public String getAttributeName()
	{
		return attributeName;
	}

	public void setAttributeName(String attributeName)
	{
		this.attributeName = attributeName;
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
}
