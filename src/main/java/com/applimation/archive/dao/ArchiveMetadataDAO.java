package com.applimation.archive.dao;

import com.applimation.archive.domain.impl.EntityBean;

/**
 * ArchiveMetadataDAO reads the archive metadata of entities.
 */
public interface ArchiveMetadataDAO
{
	/** The entity of that id; EmptyResultDataAccessException if there is none. */
	public EntityBean getEntityDetails(int entityId);
}
