package com.valmeto.fas.bean;

/**
 * SearchCriteria is the search elements of an entity, as a screen hands them
 * on: here only the entity's name is read.
 */
public class SearchCriteria
{
	/**
	 * There is no setter, so this class never assigns the field. It stays null unless something
	 * outside fills it.
	 */
	private String entityName;

	public String getEntityName()
	{
		return entityName;
	}
}
