package com.applimation.domain.impl;

/**
 * PlatformBean is a platform of archive stores: its id and name.
 */
public class PlatformBean
{
	/**
	 * The number a repository's platformId refers to.
	 */
	private int id;

	private String platformName;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPlatformName()
	{
		return platformName;
	}

	public void setPlatformName(String platformName)
	{
		this.platformName = platformName;
	}
}
