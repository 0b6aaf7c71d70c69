/*
 * Calls the legal hold service as an outside system would: a caller address, an action parameter
 * and a user name, with the XML answer read through XPath. An answer has either a response root or
 * an errorResponse whose errorMessage starts with a code. Apply and remove start jobs, which
 * watchJob polls through the status action. The archive store is then counted directly to see
 * which orders carry the hold name.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.xml.sax.InputSource;

/**
 * The legal hold services as the outside legal-hold system calls them: plain
 * requests naming a user, answered in XML.
 */
public class ExterroLegalHoldTest extends FasWebTestSupport
{
	/** The answer of the service to a caller at the address, with the parameters. */
	private static String serviceFrom(String address, String action, String... params) throws Exception
	{
		// No session is attached; the service learns the user only from the userName parameter.
		MockHttpServletRequest request = request("GET", "/exterroLegalHold.htm", null);
		// The remote address is what the service checks the calling host against.
		request.setRemoteAddr(address);
		request.addParameter("action", action);
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		return call(request).getContentAsString();
	}

	private static String service(String action, String... params) throws Exception
	{
		// The loopback address is the host every accepted call in these tests uses.
		return serviceFrom("127.0.0.1", action, params);
	}

	private static String xpath(String xml, String expression) throws Exception
	{
		// The result comes back as a string, so a count reads as text such as 4 and a missing node
		// reads as an empty string.
		return XPathFactory.newInstance().newXPath().evaluate(expression, new InputSource(new StringReader(xml)));
	}

	/** Watches the job the answer names with the status service until it ends; returns its status. */
	private static String watchJob(String answer) throws Exception
	{
		String jobId = xpath(answer, "/response/job/jobId");
		// Polls up to 100 times, 100 milliseconds apart, while the status is SUBMITTED or RUNNING.
		// Any other status ends the watch and is returned, including an empty one when no job node
		// is found.
		for (int tries = 0; tries < 100; tries++)
		{
			String status = xpath(service("monitorlegalHoldJobStatus", "userName", "admin", "jobId", jobId),
					"/response/job/status");
			if (!status.matches("SUBMITTED|RUNNING"))
			{
				return status;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Job " + jobId + " did not end");
	}

	/** The orders in the archive store that are on the hold. */
	private static long heldOrders(String name) throws Exception
	{
		// AM_LEGAL_HOLD holds comma-separated hold names. Wrapping both the column and the name in
		// commas matches whole names only, so a hold named A is not counted inside a value AB. The
		// name is spliced into the SQL as written.
		return countRows("jdbc:h2:mem:sales", "SELECT COUNT(*) FROM SALES.ORDERS WHERE ',' || AM_LEGAL_HOLD || ',' LIKE '%,"
				+ name + ",%'");
	}

	@Test
	public void dataSourcesAreTheUsersAreasAsAWholeAndTheirEntities() throws Exception
	{
		// Four data sources are expected. The first stands for a whole area, named by its folder
		// with the entity name All Tables., and entity 1001 is listed as Orders.
		String answer = service("getNCDSDetails", "userName", "admin");
		assertEquals("4", xpath(answer, "count(/response/dataSource)"));
		assertEquals("Sales Archive All Tables.", xpath(answer, "concat(/response/dataSource[1]/archiveFolderName, ' ',"
				+ " /response/dataSource[1]/entityName)"));
		assertEquals("Orders", xpath(answer, "/response/dataSource[entityId = 1001]/entityName"));
	}

	@Test
	public void holdIsCreatedAppliedWatchedScopedAndRemoved() throws Exception
	{
		// Creating a name a second time is refused with LEGAL_HOLD_EXISTS, and admin may not hold
		// data source 2, so only data source 1 is used below.
		assertEquals("Legal hold Exterro case is created.", xpath(service("createLegalHold", "userName", "admin",
				"legalHoldName", "Exterro case", "description", "Claims, 2024"), "/response/message"));
		assertEquals("LEGAL_HOLD_EXISTS: A legal hold named Exterro case exists already.", xpath(service("createLegalHold",
				"userName", "admin", "legalHoldName", "Exterro case"), "/errorResponse/errorMessage"));
		assertEquals("DATA_SOURCE_NOT_ACCESSIBLE: The user admin may not put data source 2 on hold.", xpath(service(
				"applyLegalHold", "userName", "admin", "legalHoldName", "Exterro case", "ncdsId", "2"),
				"/errorResponse/errorMessage"));

		// Applying to data source 1 and entity 1001 answers at once with the entity and a job id.
		// The job then marks all 13 example orders.
		String applied = service("applyLegalHold", "userName", "admin", "legalHoldName", "Exterro case", "ncdsId", "1",
				"entityId", "1001", "comments", "Preserve, please");
		assertEquals("Orders", xpath(applied, "/response/dataSource/entityName"));
		assertEquals("COMPLETED", watchJob(applied));
		assertEquals(13L, heldOrders("Exterro case"));

		// The scope lists each place the hold is applied as repository id, entity id and whether
		// the user can reach it.
		String scope = service("getLegalHoldScope", "userName", "admin", "legalHoldName", "Exterro case");
		assertEquals("1 1001 true", xpath(scope, "concat(/response/dataSource/repId, ' ', /response/dataSource/entityId,"
				+ " ' ', /response/dataSource/entityAccesibleToUser)"));

		// The first removal of an applied hold runs a job that clears the rows. The second finds
		// the hold applied nowhere and deletes it, after which the scope lookup reports
		// LEGAL_HOLD_NOT_FOUND.
		assertEquals("COMPLETED", watchJob(service("removeLegalHold", "userName", "admin", "legalHoldName", "Exterro case")));
		assertEquals(0L, heldOrders("Exterro case"));
		assertEquals("Legal hold Exterro case was applied nowhere and is deleted.", xpath(service("removeLegalHold",
				"userName", "admin", "legalHoldName", "Exterro case"), "/response/message"));
		assertEquals("LEGAL_HOLD_NOT_FOUND: There is no legal hold named Exterro case.", xpath(service("getLegalHoldScope",
				"userName", "admin", "legalHoldName", "Exterro case"), "/errorResponse/errorMessage"));
	}

	@Test
	public void unknownUserMissingParameterAndUntrustedHostGetErrorAnswers() throws Exception
	{
		// User names are matched with case, so Admin is unknown. A host other than loopback is
		// refused even with a valid user and action.
		assertEquals("USER_NOT_FOUND: There is no user named Admin.", xpath(service("getNCDSDetails", "userName", "Admin"),
				"/errorResponse/errorMessage"));
		assertEquals("USER_NAME_MISSING: The parameter userName is missing.", xpath(service("getNCDSDetails"),
				"/errorResponse/errorMessage"));
		assertEquals("PARAMETER_MISSING: The parameter jobId is missing.", xpath(service("monitorlegalHoldJobStatus",
				"userName", "admin"), "/errorResponse/errorMessage"));
		assertEquals("INVALID_HOST: The host 192.0.2.10 may not call the legal hold services.", xpath(serviceFrom("192.0.2.10",
				"getNCDSDetails", "userName", "admin"), "/errorResponse/errorMessage"));
	}
}
