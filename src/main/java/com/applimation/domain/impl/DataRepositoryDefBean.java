/*
 * Holds one repository's settings as plain properties, and its setters do no checks.
 */
package com.applimation.domain.impl;

/**
 * DataRepositoryDefBean is a repository (an archive area): its name, its
 * platform and how its store is reached.
 */
public class DataRepositoryDefBean
{
	/**
	 * repositoryId and platformId are ints, so they read 0 until set, while the String properties
	 * read null.
	 */
	private int repositoryId;

	private String repositoryName;

	private int platformId;

	/**
	 * The property names follow JavaBean rules, so a BeanPropertyRowMapper would fill url from a
	 * URL column and userName from USER_NAME.
	 */
	private String url;

	private String userName;

	private String password;

	public int getRepositoryId()
	{
		return repositoryId;
	}

	public void setRepositoryId(int repositoryId)
	{
		this.repositoryId = repositoryId;
	}

	public String getRepositoryName()
	{
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName)
	{
		this.repositoryName = repositoryName;
	}

	public int getPlatformId()
	{
		return platformId;
	}

	public void setPlatformId(int platformId)
	{
		this.platformId = platformId;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
