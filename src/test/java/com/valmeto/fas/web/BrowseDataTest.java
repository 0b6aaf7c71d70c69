/*
 * Drives the Browse Data page (/databrowsenew.htm), using submitFlag to choose each step. In the
 * tests, flag 1 loads a table's columns, 4 builds the preview query, 2 runs it, 3 and 7 redirect
 * back to the menu page, and 5 and 6 export the rows. The command is kept in the session under
 * dataBrowseCommand, so every step changes the same object the test holds. Exports go through
 * Schedule.htm and are checked by unzipping the downloaded result. A successful browse is also
 * expected to write an action_browse_data audit message.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.JobBean;
import com.applimation.factory.AMBeanFactory;
import com.valmeto.fas.bean.DataBrowseCommand;
import com.valmeto.fas.dao.ILMMetadataDAO;

public class BrowseDataTest extends FasWebTestSupport
{
	/** A session on the Browse Data page of area 1 whose table chooser has listed the tables of the orders entity. */
	private static MockHttpSession browsing() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest page = request("GET", "/databrowsenew.htm", session);
		page.addParameter("fromMenu", "Yes");
		assertEquals("/WEB-INF/jsp/dataBrowse.jsp", call(page).getForwardedUrl());
		// The entity's table beans are put in the session under tableBeanList, the form in which
		// the table chooser holds them.
		session.setAttribute("tableBeanList", ((ILMMetadataDAO) AMBeanFactory.get("ILMMetadataDAO")).getEntityTableBeans(1, 1001, 1,
				true, false));
		return session;
	}

	private static MockHttpServletRequest submit(MockHttpSession session, int flag, String... params)
	{
		MockHttpServletRequest request = request("POST", "/databrowsenew.htm", session);
		request.addParameter("submitFlag", String.valueOf(flag));
		// Parameters come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** Loads the columns of SALES.ORDERS (plain table, no entity) and picks some with a where text. */
	private static DataBrowseCommand chooseOpenOrders(MockHttpSession session) throws Exception
	{
		assertEquals("databrowsenew.htm", call(submit(session, 1, "schemaName", "SALES", "tableName", "ORDERS", "tableId", "1",
				"selectedEntityId", "")).getRedirectedUrl());
		DataBrowseCommand command = (DataBrowseCommand) session.getAttribute("dataBrowseCommand");
		// The available list mixes display labels, such as "Order number", with raw column names,
		// such as CUSTOMER_ID.
		assertEquals(Arrays.asList("Order number", "CUSTOMER_ID", "Status", "Order date", "Amount", "NOTE"),
				command.getAvailableColumnList());
		call(submit(session, 4, "availableColumns", "ORDER_ID,Status,AMOUNT", "displayColumns", "Order number,Status,Amount",
				"whereClause", "STATUS = 'OPEN'", "orderByClause", "AMOUNT DESC", "rowCount", "3"));
		return command;
	}

	@Test
	public void theRowsOfAChosenTableAreShownWithTheirQuery() throws Exception
	{
		MockHttpSession session = browsing();
		DataBrowseCommand command = chooseOpenOrders(session);
		// Display labels are mapped back to column names, and rowCount 3 becomes FETCH FIRST 3
		// ROWS ONLY.
		assertEquals("SELECT ORDER_ID, STATUS, AMOUNT FROM SALES.ORDERS WHERE STATUS = 'OPEN' ORDER BY AMOUNT DESC FETCH FIRST 3 ROWS ONLY",
				session.getAttribute("previewSqlQuery"));
		call(submit(session, 2, "availableColumns", "ORDER_ID,STATUS", "displayColumns", "Order number,Status,Amount", "whereClause",
				"STATUS = 'OPEN'", "orderByClause", "AMOUNT DESC", "rowCount", "3"));
		assertEquals("yes", command.getDisplayResults());
		assertEquals(3, command.getFasResultSetDataBean().getRowCount());
		// The rows are ordered by AMOUNT DESC as 250.00, 120.50 and 99.99, so the amount column of
		// the second row (index 1) is 120.50.
		assertEquals("120.50", command.getFasResultSetDataBean().getRowBeanList().get(1).getColumnBeanList().get(2).getColumnValue());
		assertTrue(repositoryRows("SELECT MESSAGE FROM AM_AUDIT_MESSAGES M JOIN AM_AUDIT_HEADER H ON H.AUDIT_ID = M.AUDIT_ID"
				+ " WHERE ACTION = 'action_browse_data'").contains("TableName:ORDERS Columns:[Order number, Status, Amount] Where"));
		MockHttpServletRequest page = request("GET", "/databrowsenew.htm", session);
		call(page);
		assertEquals(command, page.getAttribute("dataBrowseCommand"));
		// A where text naming an unknown column does not escape the call. It sets displayResults
		// to "no" and puts the database error in exceptionMessage.
		call(submit(session, 2, "availableColumns", "", "displayColumns", "", "whereClause", "NO_SUCH_COLUMN = 1"));
		assertEquals("no", command.getDisplayResults());
		assertTrue(command.getExceptionMessage(), command.getExceptionMessage().contains("NO_SUCH_COLUMN"));
		assertEquals("databrowsenew.htm?fromMenu=Yes", call(submit(session, 3)).getRedirectedUrl());
		assertEquals("databrowsenew.htm?fromMenu=Yes&repId=1", call(submit(session, 7, "repId", "1")).getRedirectedUrl());
	}

	/** Exports the chosen rows with the flag (5 CSV, 6 PDF) through Schedule.htm; returns the exported file. */
	private static String export(int flag) throws Exception
	{
		MockHttpSession session = browsing();
		chooseOpenOrders(session);
		assertEquals("/Schedule.htm", call(submit(session, flag, "whereClause", "STATUS = 'OPEN'", "orderByClause", "AMOUNT DESC",
				"rowCount", "3")).getRedirectedUrl());
		JobBean job = ScheduleAndExportTest.runScheduledExport(session);
		assertEquals(job.getLog(), "COMPLETED", job.getStatus());
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ScheduleAndExportTest.download(session, job)
				.getContentAsByteArray()));
		// The first zip entry's name is followed by its whole content, read in one piece through
		// the "\A" delimiter. ISO-8859-1 is used because it maps every byte to a character, so the
		// PDF bytes decode without error.
		return zip.getNextEntry().getName() + "\n" + new Scanner(zip, "ISO-8859-1").useDelimiter("\\A").next();
	}

	@Test
	public void theChosenRowsExportAsCsvAndAsPdf() throws Exception
	{
		assertEquals("export.csv\nORDER_ID,STATUS,AMOUNT\n10,OPEN,250.00\n1,OPEN,120.50\n7,OPEN,99.99\n", export(5));
		assertTrue(export(6).startsWith("export.pdf\n%PDF-"));
		MockHttpSession session = browsing();
		DataBrowseCommand command = chooseOpenOrders(session);
		// Renaming the EXPORT_SEARCH_RESULTS process makes both export flags fail with "Error
		// while exporting Data". The finally block restores the name so that later exports still
		// find the process.
		repository("UPDATE AM_PROCESSES SET PROCESS_NAME = 'EXPORT_OFF' WHERE PROCESS_NAME = 'EXPORT_SEARCH_RESULTS'");
		try
		{
			for (int flag = 5; flag <= 6; flag++)
			{
				assertEquals("databrowsenew.htm", call(submit(session, flag)).getRedirectedUrl());
				assertEquals("Error while exporting Data", command.getExceptionMessage());
			}
		}
		finally
		{
			repository("UPDATE AM_PROCESSES SET PROCESS_NAME = 'EXPORT_SEARCH_RESULTS' WHERE PROCESS_NAME = 'EXPORT_OFF'");
		}
		MockHttpServletRequest options = request("GET", "/exportBrowseDataOptions.htm", signIn());
		assertEquals("/WEB-INF/jsp/fasExportBrowseDataOptions.jsp", call(options).getForwardedUrl());
		// The options page marks the signed-in user as archive administrator with the string
		// "true".
		assertEquals("true", options.getAttribute("isArchiveAdmin"));
	}
}
