package com.applimation.dao;

import com.applimation.domain.impl.DataRepositoryDefBean;

public interface DataRepositoryDAO
{
	/** The repository (archive area) of that id; EmptyResultDataAccessException if there is none. */
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId);
}
