package com.valmeto.fas.loader.util;

import java.util.List;

import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.dao.ILMMetadataDAO;
import com.valmeto.fas.domain.JobStatusBean;

/**
 * FileArchiveReportGenerator reports on a file archive loader job: the status
 * of each table it loads. Loader and migration jobs record their tables' status
 * in the same repository table (AM_JOB_TABLE_STATUS), read by ILMMetadataDAO.
 */
public class FileArchiveReportGenerator
{
	/**
	 * Resolved when the generator is constructed, so the bean factory must already hold
	 * ILMMetadataDAO.
	 */
	private ILMMetadataDAO ilmMetadataDAO = (ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO");

	/** The status of each table of the job, by table name; empty for an unknown job. */
	public List<JobStatusBean> generateReport(String jobId)
	{
		// The migration query serves loader jobs too, as both record their tables in
		// AM_JOB_TABLE_STATUS.
		return ilmMetadataDAO.getMigrationJobStatusBean(jobId);
	}

	/** True when the job has tables and every one has all its partitions processed. */
	public boolean isAllLoaded(String jobId)
	{
		return ilmMetadataDAO.isAllTablesMigrated(jobId);
	}
}
