/*
 * Checks the job status pages of the loader and migration flows against rows written straight into
 * AM_JOB_TABLE_STATUS. Each test merges two table rows for its own job id. It then reads the table
 * list and the all-done flag that the controller leaves on the request or in its command.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.valmeto.fas.command.JobStatusCommand;
import com.valmeto.fas.domain.JobStatusBean;

public class JobStatusTest extends FasWebTestSupport
{
	/** Records the job's two tables: ORDERS with all 4 partitions processed, ORDER_LINES with the given counts. */
	private static void tables(int jobId, String orderLinesCounts) throws Exception
	{
		// Values follow the order describe prints: processed, errored, processing, total
		// partitions. MERGE on job and table lets a test rewrite the counts of the same job.
		repository("MERGE INTO AM_JOB_TABLE_STATUS KEY (JOB_ID, TABLE_NAME) VALUES (" + jobId + ", 'ORDERS', 4, 0, 0, 4), ("
				+ jobId + ", 'ORDER_LINES', " + orderLinesCounts + ", 4)");
	}

	/**
	 * Calls the getJobStatus action without a session. It asserts the JSP before returning the
	 * request for its attributes.
	 */
	private static MockHttpServletRequest show(String path, String jobId, String view) throws Exception
	{
		MockHttpServletRequest request = request("GET", path, null);
		request.addParameter("action", "getJobStatus");
		request.addParameter("jobId", jobId);
		assertEquals(view, call(request).getForwardedUrl());
		return request;
	}

	/**
	 * Each table is printed as name, processed, errored, processing and total, followed by a
	 * semicolon, so an empty list gives an empty string.
	 */
	private static String describe(List<?> tables)
	{
		StringBuilder text = new StringBuilder();
		for (Object table : tables)
		{
			JobStatusBean status = (JobStatusBean) table;
			text.append(status.getTableName() + " " + status.getCountProcessed() + " " + status.getCountErrored() + " "
					+ status.getCountProcessing() + " " + status.getTotalPartitions() + "; ");
		}
		return text.toString();
	}

	private static MockHttpServletRequest loader(String jobId) throws Exception
	{
		return show("/fileArchiveJobStatus.htm", jobId, "/WEB-INF/jsp/viewFileArchiveLoaderJobStatusReport.jsp");
	}

	@Test
	public void loaderJobIsLoadedWhenEveryTableHasAllPartitionsProcessed() throws Exception
	{
		// With ORDER_LINES at 2 of 4 processed, allTablesLoaded is false. After the merge sets it
		// to 4, 0, 0 the same job reads as loaded.
		tables(9001, "2, 1, 1");
		MockHttpServletRequest request = loader("9001");
		assertEquals("ORDERS 4 0 0 4; ORDER_LINES 2 1 1 4; ", describe((List<?>) request.getAttribute("jobstatuslist")));
		assertEquals(false, request.getAttribute("allTablesLoaded"));
		tables(9001, "4, 0, 0");
		assertEquals(true, loader("9001").getAttribute("allTablesLoaded"));
	}

	@Test
	public void migrationJobStatusAndUnknownJob() throws Exception
	{
		tables(9002, "3, 0, 1");
		JobStatusCommand command = (JobStatusCommand) show("/fasMigrationJobStatus.htm", "9002",
				"/WEB-INF/jsp/fasMigrationJobStatus.jsp").getAttribute("command");
		assertEquals("ORDERS 4 0 0 4; ORDER_LINES 3 0 1 4; ", describe(command.getJobstatusbeanList()));
		assertEquals(false, command.isAllTablesMigrated());
		// Job 9999 has no rows: the list is empty and the flag stays false rather than turning
		// true for an empty set.
		command = (JobStatusCommand) show("/fasMigrationJobStatus.htm", "9999", "/WEB-INF/jsp/fasMigrationJobStatus.jsp")
				.getAttribute("command");
		assertEquals("", describe(command.getJobstatusbeanList()));
		assertEquals(false, command.isAllTablesMigrated());
	}
}
