/*
 * Drives the metadata export screens through the real dispatcher. The export page is filled either
 * from session keys left by another screen or from request parameters. The export submission
 * stages a scheduled job definition in the session and writes XML and SQL files, which are read
 * back after the job runs. The format-check endpoint is exercised on its own. Tests that need a
 * session sign in with their own.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.valmeto.fas.bean.ExportMetaDataBean;

public class ExportMetadataTest extends FasWebTestSupport
{
	/**
	 * Requests the export page with params read as name, value pairs. It asserts the forward to
	 * the export JSP and then returns the bean the controller left on the request.
	 */
	private static ExportMetaDataBean page(MockHttpSession session, String... params) throws Exception
	{
		MockHttpServletRequest request = request("GET", "/exportMetadataPage.htm", session);
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		assertEquals("/WEB-INF/jsp/exportMetadata.jsp", call(request).getForwardedUrl());
		return (ExportMetaDataBean) request.getAttribute("ExportMetaDataBean");
	}

	@Test
	public void theCatalogsHandOffFillsThePageOnlyOnce() throws Exception
	{
		MockHttpSession session = signIn();
		// These session keys are the hand-off: with no request parameters the page takes area 1,
		// entity 1001, entity name Orders and job 7 from them.
		session.setAttribute("METADATA", "export");
		session.setAttribute("AREAID", "1");
		session.setAttribute("ENTITYNAME", "Orders");
		session.setAttribute("ENTITYID", "1001");
		session.setAttribute("JOBID", "7");
		ExportMetaDataBean handedOff = page(session);
		assertEquals("1", handedOff.getSelectedRepID());
		assertEquals("1001", handedOff.getEntityId());
		assertEquals("Orders", handedOff.getEdtext());
		assertEquals("7", handedOff.getJobId());
		// The example repository yields exactly one area for the page's list.
		assertEquals(1, handedOff.getAreaList().size());
		// The same session is reused but parameters are passed. Getting 1003 and 8 back instead of
		// 1001 and 7 shows the hand-off values do not override a later explicit choice.
		ExportMetaDataBean chosen = page(session, "selectedRepID", "1", "entityId", "1003", "jobId", "8");
		assertEquals("1003", chosen.getEntityId());
		assertEquals("8", chosen.getJobId());
	}

	@Test
	public void theTablesAndColumnsOfAnEntityAreWrittenToXmlAndSql() throws Exception
	{
		MockHttpSession session = signIn();
		// The export is a POST that only stages a job: it redirects to the schedule page and
		// leaves a ScheduleJobBean under SCHEDULE_JOB_BEAN in the session.
		MockHttpServletRequest export = request("POST", "/exportMetadataResult.htm", session);
		export.addParameter("selectedRepID", "1");
		export.addParameter("entityId", "1001");
		export.addParameter("jobId", "7");
		MockHttpServletResponse response = call(export);
		assertEquals("/Schedule.htm", response.getRedirectedUrl());
		ScheduleJobBean definition = (ScheduleJobBean) session.getAttribute("SCHEDULE_JOB_BEAN");
		assertEquals("EXPORT_METADATA", definition.getDefName());
		String xml = null;
		String sql = null;
		// One pass over the staged parameters. ENTITY_ID must display the entity name rather than
		// its id, and the last XML_PATH and SQL_PATH values seen are kept as the output file
		// paths.
		for (ProgramParamBean param : definition.getParams())
		{
			if (param.getParamName().equals("ENTITY_ID"))
			{
				assertEquals("Orders", param.getParamDisplayValue());
			}
			xml = param.getParamName().equals("XML_PATH") ? param.getParamValue() : xml;
			sql = param.getParamName().equals("SQL_PATH") ? param.getParamValue() : sql;
		}
		// Both files exist as soon as the export is staged, but their content is checked only
		// after the job has completed.
		assertTrue(new File(xml).isFile() && new File(sql).isFile());
		assertEquals("COMPLETED", runScheduledJob(session).getStatus());
		String xmlText = new String(Files.readAllBytes(new File(xml).toPath()), StandardCharsets.UTF_8);
		// The XML opens with a metadata element carrying area, entity and job ids, then the
		// driving table ORDERS flagged Y with its first column; ORDER_LINES follows flagged N.
		// Passing the whole text as the message shows what was written on failure.
		assertTrue(xmlText, xmlText.contains("<metadata areaId=\"1\" entityId=\"1001\" jobId=\"7\">"
				+ "<table name=\"SALES.ORDERS\" drivingTable=\"Y\"><column name=\"ORDER_ID\" type=\"INTEGER\"/>"));
		assertTrue(xmlText, xmlText.contains("<table name=\"SALES.ORDER_LINES\" drivingTable=\"N\">"));
		String sqlText = new String(Files.readAllBytes(new File(sql).toPath()), StandardCharsets.UTF_8);
		// Each table becomes one CREATE TABLE with one column per line, indented two spaces and
		// joined by newline characters.
		assertTrue(sqlText, sqlText.contains("CREATE TABLE SALES.ORDER_LINES (\n  LINE_ID INTEGER,\n  ORDER_ID INTEGER,"
				+ "\n  PRODUCT VARCHAR,\n  QUANTITY INTEGER\n);"));
	}

	@Test
	public void aDateOrNumberFormatIsCheckedForItsDataType() throws Exception
	{
		// Each row is data type, format and expected HTTP status: 200 accepts the format and 201
		// rejects it. VARCHAR formats are not checked. The lowercase number row is still rejected,
		// so the type name is recognised regardless of case.
		String[][] checks = { { "DATE", "dd-MM-yyyy", "200" }, { "DATE", "qq-zz", "201" }, { "number", "#.#.#", "201" },
				{ "VARCHAR", "qq-zz", "200" } };
		for (String[] check : checks)
		{
			// No session is attached, so the check works without signing in.
			MockHttpServletRequest request = request("GET", "/dataFormat.htm", null);
			request.addParameter("dataType", check[0]);
			request.addParameter("dataFormat", check[1]);
			MockHttpServletResponse response = call(request);
			assertEquals(check[0] + " " + check[1], Integer.parseInt(check[2]), response.getStatus());
			if (response.getStatus() == 201)
			{
				// A rejected format also carries an error message naming the format and the type,
				// e.g. qq-zz is not a valid format for DATE.
				assertEquals(check[1] + " is not a valid format for " + check[0], response.getErrorMessage());
			}
		}
	}
}
