/*
 * Holds the signed-in user's id, names and stored password text, and is Serializable so the
 * session that holds it can be saved or moved.
 */
package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * UserLoginBean is the signed-in user, kept in the session as userBeanObj.
 */
public class UserLoginBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The property is named userID, so UserDAOImpl aliases USER_ID as USERID for
	 * BeanPropertyRowMapper to fill it.
	 */
	private int userID;

	private String userName;

	private String fullName;

	private String encryptedPassword;

	public int getUserID()
	{
		return userID;
	}

	public void setUserID(int userID)
	{
		this.userID = userID;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public String getEncryptedPassword()
	{
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword)
	{
		this.encryptedPassword = encryptedPassword;
	}
}
