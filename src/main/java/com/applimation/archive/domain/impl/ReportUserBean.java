package com.applimation.archive.domain.impl;

/**
 * ReportUserBean is the user that the report server signs in: the pages hand it to the server as a token, its
 * fields written as JSON keys (userName, password, roles) and the whole Base64-encoded.
 */
public class ReportUserBean
{
	/**
	 * The field names are the token's JSON keys. Renaming one changes the token the report server
	 * reads.
	 */
	private String userName;

	private String password;

	private String[] roles;

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setRoles(String[] roles)
	{
		this.roles = roles;
	}
}
