package com.valmeto.fas.dao;

/**
 * SecurityDAO tells what a user may see.
 */
public interface SecurityDAO
{
	/** Whether the entity is archived in an archive area the user may access. */
	public boolean isEntityAccesibleToUser(String userId, String entityId);
}
