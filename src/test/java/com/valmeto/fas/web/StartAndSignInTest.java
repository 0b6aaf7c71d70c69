/*
 * Tests sign-in and session handling of the web layer with mock servlet requests. A good POST to
 * the login page redirects home and fills the session with the user bean, the user id and the role
 * list. Wrong or missing credentials forward back to the login JSP with a message and store no
 * user. The login form and four home-page views forward to JSPs that exist on disk, and ending a
 * session deletes only that session's pagination file under the webapp tmp folder.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.UserLoginBean;
import com.applimation.domain.impl.UserRoleBean;

public class StartAndSignInTest extends FasWebTestSupport
{
	@Test
	public void signInPutsTheUserAndRolesInTheSession() throws Exception
	{
		// The session is handed to the request so that the attributes the login writes can be read
		// back from it after the call.
		MockHttpSession session = new MockHttpSession(servletContext);
		MockHttpServletRequest request = request("POST", "/AMLogin.htm", session);
		request.addParameter("userName", "admin");
		request.addParameter("password", "admin");
		MockHttpServletResponse response = call(request);

		assertEquals("/home.htm", response.getRedirectedUrl());
		UserLoginBean user = (UserLoginBean) session.getAttribute("userBeanObj");
		assertEquals("admin", user.getUserName());
		assertEquals(user.getUserID(), session.getAttribute("APPLIMATION_USERID"));
		List<?> roles = (List<?>) session.getAttribute("UserRoleBean");
		// The role list must be an ArrayList in particular, not just any List.
		assertTrue(roles instanceof ArrayList);
		// Index 2 relies on the order in which admin's roles are stored; that third role is
		// expected to carry role id 11 and product id 3.
		UserRoleBean techView = (UserRoleBean) roles.get(2);
		assertEquals(11, techView.getRoleId());
		assertEquals(Integer.valueOf(3), techView.getProductId());
	}

	@Test
	public void wrongOrMissingCredentialsShowTheFormAgainWithAMessage() throws Exception
	{
		// Three failing tries: the right user with a wrong password, an unknown user, and a row of
		// nulls that sends no parameters at all.
		String[][] tries = { { "admin", "wrong" }, { "nobody", "admin" }, { null, null } };
		for (String[] attempt : tries)
		{
			MockHttpSession session = new MockHttpSession(servletContext);
			MockHttpServletRequest request = request("POST", "/AMLogin.htm", session);
			// For the null row nothing is added, so the controller sees both parameters missing
			// rather than empty.
			if (attempt[0] != null)
			{
				request.addParameter("userName", attempt[0]);
				request.addParameter("password", attempt[1]);
			}
			MockHttpServletResponse response = call(request);
			assertEquals("/WEB-INF/jsp/AMLogin.jsp", response.getForwardedUrl());
			assertEquals("login.failed", request.getAttribute("message"));
			// Each attempt has a fresh session, so a null user here shows that this attempt stored
			// nothing.
			assertNull(session.getAttribute("userBeanObj"));
		}
	}

	@Test
	public void theSignInFormAndThePagesOfTheHomePageOpen() throws Exception
	{
		// The login form opens without any session; signIn then supplies the session used for the
		// page requests that follow.
		assertEquals("/WEB-INF/jsp/AMLogin.jsp", call(request("GET", "/AMLogin.htm", null)).getForwardedUrl());
		MockHttpSession session = signIn();
		String[][] pages = { { "/home.htm", "home" }, { "/auditView.htm", "audit_view" },
				{ "/appViewPopup.htm", "appViewPopup" }, { "/fASJobPopup.htm", "fas_popcycles" } };
		for (String[] page : pages)
		{
			MockHttpServletResponse response = call(request("GET", page[0], session));
			// The page path is the assertion message, so a failure names the page that forwarded
			// wrongly.
			assertEquals(page[0], "/WEB-INF/jsp/" + page[1] + ".jsp", response.getForwardedUrl());
			// The forwarded JSP must also exist as a file under src/main/webapp, resolved from the
			// working directory.
			assertTrue(new File("src/main/webapp" + response.getForwardedUrl()).isFile());
		}
	}

	@Test
	public void theEndOfASessionRemovesItsPaginationFilesOnly() throws Exception
	{
		File tmp = new File("src/main/webapp/tmp");
		tmp.mkdirs();
		// Only this file's name carries the id of the session being ended; the second file differs
		// in session id and the third in prefix.
		File pagination = new File(tmp, "Pagination_ending-session.txt");
		File othersPagination = new File(tmp, "Pagination_other-session.txt");
		File other = new File(tmp, "Other_test.txt");
		try
		{
			pagination.createNewFile();
			othersPagination.createNewFile();
			other.createNewFile();
			// The mock session is created with the id ending-session, which matches the first
			// file's name.
			new FASHttpSessionListener().sessionDestroyed(new HttpSessionEvent(new MockHttpSession(servletContext, "ending-session")));
			assertTrue(!pagination.exists() && othersPagination.exists() && other.exists());
		}
		finally
		{
			othersPagination.delete();
			other.delete();
			tmp.delete();
		}
	}
}
