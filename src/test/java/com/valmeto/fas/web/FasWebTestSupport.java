package com.valmeto.fas.web;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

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
		if (dispatcher != null)
		{
			return;
		}
		System.setProperty("fas.dataFolder", "target/fasdata");
		System.setProperty("repository.url", "jdbc:h2:mem:repository;DB_CLOSE_DELAY=-1");
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "/WEB-INF/applicationContext.xml");
		new ContextLoader().initWebApplicationContext(servletContext);
		runScript("jdbc:h2:mem:sales;DB_CLOSE_DELAY=-1", "example/archive-store.sql");
		runScript("jdbc:h2:mem:repository", "example/repository.sql");
		repository("UPDATE AM_DATA_REPOSITORIES SET URL = 'jdbc:archivestore:mem:sales;DB_CLOSE_DELAY=-1'");
		dispatcher = new DispatcherServlet();
		dispatcher.init(new MockServletConfig(servletContext, "fas"));
	}

	private static void runScript(String url, String script) throws Exception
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
		request.setServletPath(path);
		request.setSession(session);
		return request;
	}

	protected static MockHttpServletResponse call(MockHttpServletRequest request) throws Exception
	{
		MockHttpServletResponse response = new MockHttpServletResponse();
		dispatcher.service(request, response);
		return response;
	}

	/** A session signed in through the sign-in page with the administrator account of a new install. */
	protected static MockHttpSession signIn() throws Exception
	{
		MockHttpSession session = new MockHttpSession(servletContext);
		MockHttpServletRequest request = request("POST", "/AMLogin.htm", session);
		request.addParameter("userName", "admin");
		request.addParameter("password", "admin");
		call(request);
		return session;
	}
}
