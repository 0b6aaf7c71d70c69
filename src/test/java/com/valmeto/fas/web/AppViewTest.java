/*
 * Checks the /appView.htm entry point against the shared web test support, always with a signed-in
 * session. A POST for entity 1001 must render only the transactions whose STATUS matches the given
 * value, with the area chosen either by id (repid) or by name (repname). The rendering must leave
 * no Transaction_ files in the webapp tmp folder. GET requests, and calls without a value, must be
 * refused with exact messages.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.util.NestedServletException;

public class AppViewTest extends FasWebTestSupport
{
	/** A call of the entry point for the order whose STATUS is the value (request from 127.0.0.1). */
	private static MockHttpServletRequest appView(MockHttpSession session, String method, String value)
	{
		MockHttpServletRequest request = request(method, "/appView.htm", session);
		request.addParameter("entityid", "1001");
		request.addParameter("repid", "1");
		request.addParameter("column", "STATUS");
		if (value != null)
		{
			request.addParameter("value", value);
		}
		return request;
	}

	/**
	 * The servlet wraps the refusal in a NestedServletException, and the message is read from its
	 * cause. If the call answers instead, fail throws an AssertionError, which this catch does not
	 * swallow.
	 */
	private static void assertRefused(String message, MockHttpServletRequest request) throws Exception
	{
		try
		{
			call(request);
			fail("answered: " + message);
		}
		catch (NestedServletException e)
		{
			assertEquals(message, e.getCause().getMessage());
		}
	}

	@Test
	public void aPostFromAnAllowedHostGetsTheTransactionRenderedByTheEntitysXsl() throws Exception
	{
		MockHttpSession session = signIn();
		String page = call(appView(session, "POST", "CLOSED")).getContentAsString();
		assertTrue(page, page.contains("<td>CLOSED</td>") && page.contains("<td>Washers</td>"));
		assertTrue(page, !page.contains("<td>OPEN</td>"));
		// The repid parameter "1" must end up in the session as the Integer 1 under REP_ID.
		assertEquals(Integer.valueOf(1), session.getAttribute("REP_ID"));
		// File.list resolves this path against the working directory and returns null when the
		// folder is missing, so the test relies on being run from the project root.
		String[] transactionFiles = new File("src/main/webapp/tmp").list((folder, name) -> name.startsWith("Transaction_"));
		assertEquals(0, transactionFiles.length);
	}

	@Test
	public void aCallerThatNamesTheArchiveAreaGetsItsTransaction() throws Exception
	{
		MockHttpServletRequest request = appView(signIn(), "POST", "CLOSED");
		// repid is removed first so that the area can only be found through its name.
		request.removeParameter("repid");
		request.addParameter("repname", "Sales Archive");
		String page = call(request).getContentAsString();
		assertTrue(page, page.contains("<td>CLOSED</td>") && page.contains("<td>Washers</td>"));
	}

	@Test
	public void aGetAndACallWithoutValueAreRefusedWithTheirMessages() throws Exception
	{
		MockHttpSession session = signIn();
		assertRefused("GET access is not allowed.", appView(session, "GET", "CLOSED"));
		assertRefused("The [value] parameter is missing.", appView(session, "POST", null));
	}
}
