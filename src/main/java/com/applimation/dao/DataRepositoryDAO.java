package com.applimation.dao;

import com.applimation.domain.impl.DataRepositoryDefBean;

public interface DataRepositoryDAO
{
	/** The repository (archive area) of that id; EmptyResultDataAccessException if there is none. */
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId);

	/** The platform id of the repository (archive area). */
	public int getPlatformIdOfRepository(int repId);
}
