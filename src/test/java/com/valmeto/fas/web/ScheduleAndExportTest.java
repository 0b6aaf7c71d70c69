/*
 * Tests that an export of entity 1001's open orders runs end to end. A POST from the export
 * options page does not run the export; it redirects to Schedule.htm, which holds the pending
 * definition until it is run, and the finished job's output is then downloaded. exportOpenOrders
 * drives that request chain, runScheduledExport checks that Schedule.htm shows the export
 * definition before running it, and download asks for the output of the job's first step. Order
 * matters: a fresh session sees no definition on Schedule.htm until an export or tag action has
 * posted one.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.applimation.domain.impl.UserLoginBean;

public class ScheduleAndExportTest extends FasWebTestSupport
{
	/** Exports the open orders of entity 1001 in the given format, through the options page and Schedule.htm; returns the job. */
	static JobBean exportOpenOrders(MockHttpSession session, String exportType) throws Exception
	{
		MockHttpServletRequest options = request("GET", "/exportDataOptions.htm", session);
		// The options page must flag the signed-in user as an archive administrator before the
		// export is posted.
		assertEquals("/WEB-INF/jsp/fasExportDataOptions.jsp", call(options).getForwardedUrl());
		assertEquals("true", options.getAttribute("isArchiveAdmin"));
		MockHttpServletRequest export = request("POST", "/exportAllSearchFileArchive.htm", session);
		export.addParameter("repId", "1");
		export.addParameter("selectedEntityId", "1001");
		export.addParameter("selectedEntityName", "Orders");
		export.addParameter("export_type", exportType);
		export.addParameter("colDelimeter", ";");
		export.addParameter("isPutValueInQuotes", "Y");
		// The criteria are a URL-encoded JSON array holding one criterion, STATUS = 'OPEN' on
		// ORDERS, in the form the search page sends.
		export.addParameter("searchCriteriaText", URLEncoder.encode("[" + SearchFileArchiveTest.criterion("ORDERS",
				"STATUS", "VARCHAR", "=", "'OPEN'") + "]", "UTF-8"));
		// Posting only queues the export; the redirect to Schedule.htm is where it waits to be
		// run.
		assertEquals("/Schedule.htm", call(export).getRedirectedUrl());
		return runScheduledExport(session);
	}

	/** Runs the export definition that Schedule.htm shows, through that page; returns the job when it has ended. */
	static JobBean runScheduledExport(MockHttpSession session) throws Exception
	{
		MockHttpServletRequest shown = request("GET", "/Schedule.htm", session);
		call(shown);
		ScheduleJobBean definition = (ScheduleJobBean) shown.getAttribute("scheduleJobBean");
		assertEquals("EXPORT_SEARCH_RESULTS", definition.getDefName());
		return runScheduledJob(session);
	}

	/**
	 * Asks for a job's output by job id, the id of its first step and the job name as report name,
	 * so the job must have at least one step.
	 */
	static MockHttpServletResponse download(MockHttpSession session, JobBean job) throws Exception
	{
		MockHttpServletRequest request = request("GET", "/exportDataDownload.htm", session);
		request.addParameter("jobId", String.valueOf(job.getJobId()));
		request.addParameter("jobStepId", String.valueOf(job.getSteps().get(0).getJobId()));
		request.addParameter("reportName", job.getName());
		return call(request);
	}

	@Test
	public void theSchedulePageShowsTheCriteriaAsALinkThatItsShowBlobOpens() throws Exception
	{
		MockHttpSession session = signIn();
		// Posting a new tag with search criteria also ends on Schedule.htm, with a definition
		// whose criteria parameter can then be read.
		assertEquals("/Schedule.htm", view(action("/manageTags.htm", session, "manageTagEvent", "tagName", "Checked",
				"tagValue", "Y", "tagDataType", "varchar", "selectedEntityId", "1001", "repositoryId", "1", "tagType", "New",
				"selectAllData", "", "searchCriteriaText", URLEncoder.encode("[" + SearchFileArchiveTest.criterion("ORDERS",
						"STATUS", "VARCHAR", "=", "'OPEN'") + "]", "UTF-8"))));
		MockHttpServletRequest page = request("GET", "/Schedule.htm", session);
		call(page);
		String criteria = null;
		for (ProgramParamBean param : ((ScheduleJobBean) page.getAttribute("scheduleJobBean")).getParams())
		{
			// Keeps the display value of the last SEARCH_CRITERIA_BEAN parameter; criteria stays
			// null if there is none.
			criteria = "SEARCH_CRITERIA_BEAN".equals(param.getParamName()) ? param.getParamDisplayValue() : criteria;
		}
		// The digits are the blob key, followed by entity 1001 and repository 1.
		assertTrue(criteria, criteria.matches("<a href=\"#\" onclick=\"showBlob\\(\\d+,1001,1\\)\"><strong>Criteria</strong></a>"));
		// The path is relative to the working directory, so this test must run from the project
		// root.
		String jsp = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/jsp/Schedule.jsp")), "UTF-8");
		// JSP EL does not escape by default, so the link stored as the display value renders as
		// HTML.
		assertTrue(jsp.contains("<td>${programParam.paramDisplayValue}</td>"));
		assertTrue(jsp.contains("function showBlob(key, entityId, repId) {\n  window.open('showBlob.htm?BLOB_PARAM_ID=' + key"));
	}

	@Test
	public void anExportRunsThroughTheSchedulePageAndIsDownloaded() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest empty = request("GET", "/Schedule.htm", session);
		call(empty);
		// A freshly signed-in session has no definition to show.
		assertNull(empty.getAttribute("scheduleJobBean"));
		JobBean job = exportOpenOrders(session, "CSV");
		// The step log serves as the failure message, so a failed export explains itself.
		assertEquals(job.getSteps().get(0).getLog(), "COMPLETED", job.getStatus());
		MockHttpServletResponse response = download(session, job);
		assertEquals("application/zip", response.getContentType());
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
		String orders = null;
		for (java.util.zip.ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
		{
			if (entry.getName().equals("ORDERS.csv"))
			{
				// The "\A" delimiter makes a single token of everything up to the end of the
				// current zip entry.
				orders = new java.util.Scanner(zip, "UTF-8").useDelimiter("\\A").next();
			}
		}
		String[] lines = orders.split("\n");
		// Twelve lines are the header plus the 11 open orders. Every value is quoted and separated
		// by ';', as the export requested with isPutValueInQuotes Y and colDelimeter ';'.
		assertEquals(12, lines.length);
		assertEquals("\"ORDER_ID\";\"CUSTOMER_ID\";\"STATUS\";\"ORDER_DATE\";\"AMOUNT\"", lines[0]);
		assertEquals("\"13\";\"2\";\"OPEN\";\"2024-04-11\";\"5.00\"", lines[11]);
	}

	@Test
	public void theDownloadNeedsTheExportRoleAndAccessToTheEntity() throws Exception
	{
		JobBean job = exportOpenOrders(signIn(), "XML");
		assertEquals("COMPLETED", job.getStatus());
		// Each of the two users lacks one of the two rights that download needs.
		repository("MERGE INTO AM_USERS KEY (USER_ID) VALUES (2, 'clerk', 'Clerk', 'x'), (3, 'exporter', 'Exporter', 'x')");
		// User 2 gets role 10 and user 3 gets role 34.
		repository("MERGE INTO AM_USER_ROLES KEY (USER_ID, ROLE_ID) VALUES (2, 10), (3, 34)");
		// Only user 2 gets a row for repository 1, so user 3 has no access to it.
		repository("MERGE INTO AM_USER_REPOSITORIES KEY (USER_ID, REPOSITORY_ID) VALUES (2, 1, 'N')");
		for (int userId = 2; userId <= 3; userId++)
		{
			UserLoginBean user = new UserLoginBean();
			user.setUserID(userId);
			// A hand-built session holds only the user bean and bypasses signIn.
			MockHttpSession session = new MockHttpSession(servletContext);
			session.setAttribute("userBeanObj", user);
			// Both users are refused with the error page, even though the job completed.
			assertEquals("/WEB-INF/jsp/errorPage.jsp", download(session, job).getForwardedUrl());
		}
	}

	@Test
	public void aFailingStepEndsTheJobAsFailed() throws Exception
	{
		// Spreadsheet is not a supported export type. The failing first step sets the job's
		// status, and the step's message reaches the job log.
		JobBean job = exportOpenOrders(signIn(), "Spreadsheet");
		assertEquals("FAILED", job.getStatus());
		assertEquals("FAILED", job.getSteps().get(0).getStatus());
		assertTrue(job.getLog(), job.getLog().contains("Export type Spreadsheet is not supported."));
	}
}
