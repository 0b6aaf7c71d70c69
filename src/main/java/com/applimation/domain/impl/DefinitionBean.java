/*
 * Holds a job definition's process id, name, description and the ids of its source and destination
 * repositories as plain properties.
 */
package com.applimation.domain.impl;

/**
 * DefinitionBean is a job definition: a process run with given parameter values.
 */
public class DefinitionBean
{
	/**
	 * No id of the definition itself is kept here, and processId and the repository ids are ints
	 * that read 0 until set.
	 */
	private int processId;

	private String name;

	private String description;

	/**
	 * Source and destination are separate properties, and nothing here stops them from being
	 * equal.
	 */
	private int sourceRepositoryId;

	private int destinationRepositoryId;

	public int getProcessId()
	{
		return processId;
	}

	public void setProcessId(int processId)
	{
		this.processId = processId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getSourceRepositoryId()
	{
		return sourceRepositoryId;
	}

	public void setSourceRepositoryId(int sourceRepositoryId)
	{
		this.sourceRepositoryId = sourceRepositoryId;
	}

	public int getDestinationRepositoryId()
	{
		return destinationRepositoryId;
	}

	public void setDestinationRepositoryId(int destinationRepositoryId)
	{
		this.destinationRepositoryId = destinationRepositoryId;
	}
}
