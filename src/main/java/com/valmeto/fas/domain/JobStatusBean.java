package com.valmeto.fas.domain;

import java.io.Serializable;

/**
 * JobStatusBean is the status of one table of a loader or migration job: how
 * many of its partitions are processed, errored and in progress, of how many.
 */
public class JobStatusBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String tableName;

	private int countProcessed;

	private int countErrored;

	private int countProcessing;

	private int totalPartitions;

	/**
	 * No setter exists, so a status is fixed once built. The counts are stored as given, not
	 * checked against totalPartitions.
	 */
	public JobStatusBean(String tableName, int countProcessed, int countErrored, int countProcessing, int totalPartitions)
	{
		this.tableName = tableName;
		this.countProcessed = countProcessed;
		this.countErrored = countErrored;
		this.countProcessing = countProcessing;
		this.totalPartitions = totalPartitions;
	}

	public String getTableName()
	{
		return tableName;
	}

	public int getCountProcessed()
	{
		return countProcessed;
	}

	public int getCountErrored()
	{
		return countErrored;
	}

	public int getCountProcessing()
	{
		return countProcessing;
	}

	public int getTotalPartitions()
	{
		return totalPartitions;
	}
}
