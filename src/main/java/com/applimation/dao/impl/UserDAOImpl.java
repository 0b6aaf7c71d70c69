/*
 * Reads users, their roles and their repository access from the AM_ tables through the inherited
 * JdbcTemplate, turning each row into a bean by matching column names to property names.
 */
package com.applimation.dao.impl;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

import com.applimation.dao.UserDAO;
import com.applimation.domain.impl.UserBean;
import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;

public class UserDAOImpl extends JdbcDaoSupport implements UserDAO
{
	public UserLoginBean getUserDetails(String userName)
	{
		// USER_ID is aliased as USERID because BeanPropertyRowMapper matches the userID property
		// only as userid, not as user_id.
		List<UserLoginBean> users = getJdbcTemplate().query(
				"SELECT USER_ID AS USERID, USER_NAME, FULL_NAME, ENCRYPTED_PASSWORD FROM AM_USERS WHERE USER_NAME = ?",
				new BeanPropertyRowMapper<UserLoginBean>(UserLoginBean.class), userName);
		// A missing user gives null, and if several rows share the name, the first row returned
		// wins.
		return users.isEmpty() ? null : users.get(0);
	}

	public List<UserRoleBean> getUserRoles(int userId)
	{
		return getJdbcTemplate().query(
				"SELECT R.PRODUCT_ID, R.ROLE_ID, R.ROLE_NAME, R.ROLE_DESCRIPTION FROM AM_USER_ROLES UR"
						+ " JOIN AM_ROLES R ON R.ROLE_ID = UR.ROLE_ID WHERE UR.USER_ID = ? ORDER BY R.ROLE_ID",
				new BeanPropertyRowMapper<UserRoleBean>(UserRoleBean.class), userId);
	}

	public List<UserBean> getUsers()
	{
		return getJdbcTemplate().query("SELECT USER_ID, USER_NAME FROM AM_USERS ORDER BY USER_ID",
				new BeanPropertyRowMapper<UserBean>(UserBean.class));
	}

	public boolean isUserHasAccesToEntity(String userId, String entityId)
	{
		// Any matching archived entity counts, so access is true from a count of 1 upward, and
		// COUNT(*) always yields a number to unbox.
		return getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM AM_ARCHIVED_ENTITIES A JOIN AM_USER_REPOSITORIES U"
				+ " ON U.REPOSITORY_ID = A.REPOSITORY_ID WHERE U.USER_ID = ? AND A.ENTITY_ID = ?", Integer.class, userId,
				entityId) > 0;
	}
}
