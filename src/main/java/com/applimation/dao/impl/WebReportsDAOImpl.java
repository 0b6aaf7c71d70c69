/*
 * Streams a job step's exported output to the caller. The step's export-path parameter names a
 * folder, and the report is either the single keyword-search export file for that step or a zip of
 * the folder's files. When nothing was exported, it fails with FileNotFoundException.
 */
package com.applimation.dao.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.applimation.dao.JobDAO;
import com.applimation.dao.WebReportsDAO;
import com.applimation.domain.impl.JobStepParamsBean;
import com.valmeto.fas.quicksearch.QuickSearchEngine;
import com.valmeto.fas.services.impl.ExportBrowseDataServiceImpl;

public class WebReportsDAOImpl implements WebReportsDAO
{
	private JobDAO jobDAO;

	private HashMap<String, String> reportParamMap;

	public void setJobDAO(JobDAO jobDAO)
	{
		this.jobDAO = jobDAO;
	}

	public void setReportParamMap(HashMap<String, String> reportParamMap)
	{
		this.reportParamMap = reportParamMap;
	}

	public void generateWebReport(int jobId, int jobStepId, String reportName, OutputStream outputStream, int userId)
			throws Exception
	{
		File folder = null;
		// There is no break, so if several parameters match, the last one's value becomes the
		// folder.
		for (JobStepParamsBean param : jobDAO.getJobStepParams(jobStepId))
		{
			if (ExportBrowseDataServiceImpl.PARAM_EXPORT_PATH.equalsIgnoreCase(param.getName()))
			{
				folder = new File(param.getValue());
			}
		}
		// The report name is trimmed and compared case-insensitively, and without an export-path
		// parameter this case falls through to the no-files error.
		if (folder != null && "Keyword Search Results".equalsIgnoreCase(reportName.trim()))
		{
			File pdf = new File(QuickSearchEngine.getExportFile(folder.getPath(), jobStepId));
			if (!pdf.isFile())
			{
				throw new FileNotFoundException("Job step " + jobStepId + " has exported no keyword search results.");
			}
			Files.copy(pdf.toPath(), outputStream);
			return;
		}
		if (folder == null || !folder.isDirectory())
		{
			throw new FileNotFoundException("Job step " + jobStepId + " has exported no files.");
		}
		// finish, unlike close, writes the end of the zip without closing outputStream, which
		// stays with the caller.
		ZipOutputStream zip = new ZipOutputStream(outputStream);
		for (File file : folder.listFiles())
		{
			zip.putNextEntry(new ZipEntry(file.getName()));
			Files.copy(file.toPath(), zip);
			zip.closeEntry();
		}
		zip.finish();
	}
}
