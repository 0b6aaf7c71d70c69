package com.applimation.archive.dao;

import com.applimation.domain.impl.ProcessBean;

/**
 * ArchiveWebDefnDAO reads the processes that job definitions run.
 */
public interface ArchiveWebDefnDAO
{
	/** The process of that name; EmptyResultDataAccessException if there is none. */
	public ProcessBean getProcessDetailsForProcessName(String processName);
}
