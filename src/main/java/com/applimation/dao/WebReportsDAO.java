package com.applimation.dao;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * WebReportsDAO hands out what finished jobs produced.
 */
public interface WebReportsDAO
{
	/** Where the web application keeps report templates and images (webContextPath, reportPath, amLogo ...). */
	public void setReportParamMap(HashMap<String, String> reportParamMap);

	/** Writes the files the job step exported, as a zip, to the stream; for report Keyword Search Results, its PDF. */
	public void generateWebReport(int jobId, int jobStepId, String reportName, OutputStream outputStream, int userId)
			throws Exception;
}
