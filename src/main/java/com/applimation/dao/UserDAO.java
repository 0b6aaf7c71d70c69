package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.UserBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;

/**
 * UserDAO reads users and their roles, and checks which entities a user's archive areas give
 * access to.
 */
public interface UserDAO
{
	/** The user of that name, or null if there is none. */
	public UserLoginBean getUserDetails(String userName);

	public List<UserRoleBean> getUserRoles(int userId);

	/** All users of the application. */
	public List<UserBean> getUsers();

	/** Whether the entity is archived in an archive area the user may access. */
	public boolean isUserHasAccesToEntity(String userId, String entityId);
}
