package com.applimation.domain.impl;

/**
 * UserBean is a user of the application: its name and id.
 */
public class UserBean
{
	private String userName;

	private int userId;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}
}
