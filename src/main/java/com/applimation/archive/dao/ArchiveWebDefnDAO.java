package com.applimation.archive.dao;

import java.util.List;

import com.applimation.domain.impl.ProcessBean;

/**
 * ArchiveWebDefnDAO reads the processes that job definitions run.
 */
public interface ArchiveWebDefnDAO
{
	/** The process of that name; EmptyResultDataAccessException if there is none. */
	public ProcessBean getProcessDetailsForProcessName(String processName);

	/** The process of that id, in a list (empty if there is none). */
	public List<ProcessBean> getProcessDetailsForProcessID(String processId);
}
