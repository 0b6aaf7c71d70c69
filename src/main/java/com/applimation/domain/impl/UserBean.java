package com.applimation.domain.impl;

/**
 * UserBean is the user on whose behalf a command saves settings or schedules
 * jobs.
 */
public class UserBean
{
	/**
	 * Filled from USER_ID and USER_NAME by UserDAO.getUsers, in order of id.
	 */
	private int userId;

	private String userName;

	public int getUserId()
	{
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
}
