package com.applimation.domain.impl;

import java.io.Serializable;

/**
 * UserRoleBean is one role of a user in one product; the session keeps the
 * signed-in user's roles as an ArrayList under UserRoleBean.
 */
public class UserRoleBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so a role whose PRODUCT_ID is NULL can hold null, which an int cannot.
	 */
	private Integer productId;

	/**
	 * UserDAO returns a user's roles in order of this id.
	 */
	private int roleId;

	private String roleName;

	private String roleDescription;

	public Integer getProductId()
	{
		return productId;
	}

	public void setProductId(Integer productId)
	{
		this.productId = productId;
	}

	public int getRoleId()
	{
		return roleId;
	}

	public void setRoleId(int roleId)
	{
		this.roleId = roleId;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}

	public String getRoleDescription()
	{
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription)
	{
		this.roleDescription = roleDescription;
	}
}
