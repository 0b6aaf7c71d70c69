package com.valmeto.fas.web;

import static org.junit.Assert.assertNull;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.servlet.DispatcherServlet;

import com.applimation.domain.impl.JobBean;

/**
 * Starts the program once for all tests as web.xml joins it: the root context
 * from applicationContext.xml and the DispatcherServlet fas, on an in-memory
 * repository, with the example archive area (example/*.sql) registered and
 * its store in memory. Requests go through the real servlet.
 */
public abstract class FasWebTestSupport
{
	protected static MockServletContext servletContext;

	private static DispatcherServlet dispatcher;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		// JUnit runs @BeforeClass once per test class, but these fields are static. Later classes
		// return here and share the first start, including the state of the in-memory databases.
		if (dispatcher != null)
		{
			return;
		}
		// Set before the root context starts, so it starts with these values.
		System.setProperty("fas.dataFolder", "target/fasdata");
		// DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive after its last connection closes.
		// Without it, every short-lived connection below would meet an empty database.
		System.setProperty("repository.url", "jdbc:h2:mem:repository;DB_CLOSE_DELAY=-1");
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "/WEB-INF/applicationContext.xml");
		new ContextLoader().initWebApplicationContext(servletContext);
		// The store is opened first with DB_CLOSE_DELAY=-1. Later URLs without the option reach
		// the same living database.
		runScript("jdbc:h2:mem:sales;DB_CLOSE_DELAY=-1", "example/archive-store.sql");
		// Runs after the context has opened the repository with DB_CLOSE_DELAY=-1, so this URL
		// without the option reaches that same database.
		runScript("jdbc:h2:mem:repository", "example/repository.sql");
		// Repoints repository 1, as repository.sql registers it, at the in-memory sales store.
		repository("UPDATE AM_DATA_REPOSITORIES SET URL = 'jdbc:archivestore:mem:sales;DB_CLOSE_DELAY=-1' WHERE REPOSITORY_ID = 1");
		dispatcher = new DispatcherServlet();
		dispatcher.init(new MockServletConfig(servletContext, "fas"));
	}

	protected static void runScript(String url, String script) throws Exception
	{
		Connection connection = DriverManager.getConnection(url, "sa", "");
		RunScript.execute(connection, new FileReader(script));
		connection.close();
	}

	/** Runs SQL on the repository. */
	protected static void repository(String sql) throws Exception
	{
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:repository", "sa", "");
		connection.createStatement().execute(sql);
		connection.close();
	}

	/** The count that the query (SELECT COUNT(*) ...) gives in the H2 database of the URL. */
	protected static long countRows(String url, String sql) throws Exception
	{
		Connection connection = DriverManager.getConnection(url, "sa", "");
		ResultSet rows = connection.createStatement().executeQuery(sql);
		// COUNT(*) always gives one row, so next() is not checked.
		rows.next();
		long count = rows.getLong(1);
		connection.close();
		return count;
	}

	/** The first column of the first row a query on the repository gives, or null. */
	protected static String repositoryValue(String sql) throws Exception
	{
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:repository", "sa", "");
		try
		{
			ResultSet rows = connection.createStatement().executeQuery(sql);
			// Returns null when the query finds no row.
			return rows.next() ? rows.getString(1) : null;
		}
		finally
		{
			connection.close();
		}
	}

	/** The values of a query on the repository, a row a line, its columns separated by "|". */
	protected static String repositoryRows(String sql) throws Exception
	{
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:repository", "sa", "");
		ResultSet rows = connection.createStatement().executeQuery(sql);
		StringBuilder text = new StringBuilder();
		while (rows.next())
		{
			for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++)
			{
				// An SQL NULL shows as the text "null", as StringBuilder.append writes a null
				// String.
				text.append(i == 1 ? "" : "|").append(rows.getString(i));
			}
			text.append('\n');
		}
		connection.close();
		return text.toString();
	}

	protected static MockHttpServletRequest request(String method, String path, MockHttpSession session)
	{
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, path);
		// The path is also set as servlet path, so the dispatcher sees the same path whichever
		// part of the request its mapping reads.
		request.setServletPath(path);
		// The session may be null for calls that need no sign-in.
		request.setSession(session);
		return request;
	}

	protected static MockHttpServletResponse call(MockHttpServletRequest request) throws Exception
	{
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Exceptions from a controller reach the caller, which the tests rely on with
		// assertThrows.
		dispatcher.service(request, response);
		return response;
	}

	/** A POST of the action to the multi-action controller at the path, with the parameters (name, value, ...). */
	protected static MockHttpServletRequest action(String path, MockHttpSession session, String action, String... params)
	{
		MockHttpServletRequest request = request("POST", path, session);
		request.addParameter("action", action);
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** Calls the request; the JSP it is forwarded to, or else the URL it is redirected to. */
	protected static String view(MockHttpServletRequest request) throws Exception
	{
		MockHttpServletResponse response = call(request);
		return response.getForwardedUrl() != null ? response.getForwardedUrl() : response.getRedirectedUrl();
	}

	/** Runs the job definition the session holds, through Schedule.htm, and waits until the job ends. */
	protected static JobBean runScheduledJob(MockHttpSession session) throws Exception
	{
		MockHttpServletRequest run = request("POST", "/Schedule.htm", session);
		call(run);
		// Waits only for the first of the job ids the schedule request leaves in the request
		// attribute jobIds.
		int jobId = (Integer) ((List<?>) run.getAttribute("jobIds")).get(0);
		// The run must take the definition out of the session, so it cannot be run twice.
		assertNull(session.getAttribute("SCHEDULE_JOB_BEAN"));
		return waitForJob(session, jobId);
	}

	/** The job once it has ended, as /Schedule.htm lists it. */
	protected static JobBean waitForJob(MockHttpSession session, int jobId) throws Exception
	{
		// Polls up to 100 times at 100 ms, about 10 seconds. Any status other than SUBMITTED or
		// RUNNING ends the wait, so a failed job is returned, not waited out.
		for (int tries = 0; tries < 100; tries++)
		{
			MockHttpServletRequest jobs = request("GET", "/Schedule.htm", session);
			call(jobs);
			for (Object job : (List<?>) jobs.getAttribute("jobs"))
			{
				JobBean jobBean = (JobBean) job;
				if (jobBean.getJobId() == jobId && !jobBean.getStatus().matches("SUBMITTED|RUNNING"))
				{
					return jobBean;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Job " + jobId + " did not end");
	}

	/** A session signed in through the sign-in page with the administrator account of a new install. */
	protected static MockHttpSession signIn() throws Exception
	{
		MockHttpSession session = new MockHttpSession(servletContext);
		MockHttpServletRequest request = request("POST", "/AMLogin.htm", session);
		request.addParameter("userName", "admin");
		request.addParameter("password", "admin");
		// The answer is not checked. A failed sign-in shows up later as an unexpected page.
		call(request);
		return session;
	}
}
