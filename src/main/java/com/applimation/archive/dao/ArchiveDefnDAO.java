package com.applimation.archive.dao;

/**
 * ArchiveDefnDAO reads the archive definitions and the cycles they ran.
 */
public interface ArchiveDefnDAO
{
	/** The id of the entity the archive cycle archived; EmptyResultDataAccessException for an unknown cycle. */
	public int getEntityId(int cycleId);
}
