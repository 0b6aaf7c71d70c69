/*
 * Exposes UserDAOImpl's inherited user-to-entity access check under the SecurityDAO method name.
 */
package com.valmeto.fas.dao.impl;

import com.applimation.dao.impl.UserDAOImpl;
import com.valmeto.fas.dao.SecurityDAO;

public class SecurityDAOImpl extends UserDAOImpl implements SecurityDAO
{
	public boolean isEntityAccesibleToUser(String userId, String entityId)
	{
		return isUserHasAccesToEntity(userId, entityId);
	}
}
