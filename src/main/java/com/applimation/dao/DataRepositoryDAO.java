package com.applimation.dao;

import com.applimation.domain.impl.DataRepositoryDefBean;
import com.applimation.domain.impl.PlatformBean;
import com.applimation.domain.impl.RepositoryAttributeBean;

/**
 * DataRepositoryDAO reads repositories (archive areas), their platforms and attributes. Every
 * lookup by repository id throws EmptyResultDataAccessException for an unknown repository.
 */
public interface DataRepositoryDAO
{
	/** The repository (archive area) of that id; EmptyResultDataAccessException if there is none. */
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId);

	/** The id of the repository (archive area) of that name; EmptyResultDataAccessException if there is none. */
	public int getRepositoryId(String repositoryName);

	/** The id of the repository's platform. */
	public int getPlatformIdOfRepository(int repositoryId);

	/** The repository's platform. */
	public PlatformBean getPlatformDetailsOfRepository(int repositoryId);
	/** The attribute of that name of the repository; EmptyResultDataAccessException if it has none. */
	public RepositoryAttributeBean getRepositoryAttributeValue(String attributeName, int repositoryId);
}
