/*
 * Runs the data-visualization actions against a report-server folder on disk, which is emptied
 * once before the class runs. Each action is a POST to /dataVisualization.htm whose action
 * parameter selects the handler, and most answers are JSON parsed by Gson into maps and lists.
 * Business views created in one call are written under that folder and then read back through
 * later actions (folder listing, save-as, delete, audit), so a test often creates its own view
 * first. Tests that change the database or the access rights undo those changes in finally blocks,
 * so the other tests see the original data.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.UserRoleBean;
import com.applimation.factory.AMBeanFactory;
import com.google.gson.Gson;
import com.valmeto.fas.bean.SearchFileArchiveBean;
import com.valmeto.fas.visualization.dao.VisulizationServerDAO;

import jet.server.api.UserSessionManager;

public class DataVisualizationTest extends FasWebTestSupport
{
	/**
	 * Business views and catalog files are read from this folder; the tests open files under it by
	 * folder and item name.
	 */
	private static final File SERVER = new File("target/fasdata/reportserver");

	private static final String OPEN_ORDERS = "SELECT ORDER_ID FROM SALES.ORDERS WHERE STATUS = 'OPEN'";

	@BeforeClass
	public static void emptyReportServer() throws Exception
	{
		// Deleting once per class means views made by earlier tests in the same class remain, so
		// each test uses its own view names.
		FileUtils.deleteDirectory(SERVER);
	}

	private static MockHttpServletResponse action(MockHttpSession session, String path, String action, String... params)
			throws Exception
	{
		MockHttpServletRequest request = request("POST", path, session);
		request.addParameter("action", action);
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		return call(request);
	}

	/** The JSON answer of a dataVisualization.htm action. */
	private static Object json(MockHttpSession session, String action, String... params) throws Exception
	{
		// Parsing into Object.class makes Gson build maps, lists, strings and doubles, so every
		// JSON number comes back as a Double, e.g. 3 becomes 3.0.
		return new Gson().fromJson(action(session, "/dataVisualization.htm", action, params).getContentAsString(), Object.class);
	}

	private static Map<?, ?> createView(MockHttpSession session, String name, String sql) throws Exception
	{
		// Type 3 with a name and SQL text makes a view in area 1 from the given query.
		return (Map<?, ?>) json(session, "createBusinessView", "repId", "1", "type", "3", "sqlName", name, "sql", sql);
	}

	/** The items of the folder, by name, in the folder list. */
	private static List<String> folderItems(MockHttpSession session, String folder) throws Exception
	{
		List<String> names = new ArrayList<String>();
		// The data map is keyed by folder name; a folder that is missing gives an empty list
		// instead of a NullPointerException.
		Object items = ((Map<?, ?>) ((Map<?, ?>) json(session, "getFolderNamesAndItems")).get("data")).get(folder);
		for (Object item : items == null ? new ArrayList<Object>() : (List<?>) items)
		{
			names.add((String) ((Map<?, ?>) item).get("item_name"));
		}
		return names;
	}

	@Test
	public void theReportsPageOpensAndTheDemoGridHasItsGroups() throws Exception
	{
		MockHttpSession session = signIn();
		assertEquals("/WEB-INF/jsp/browseReports.jsp",
				action(session, "/dataVisualization.htm", "getReportsandDashboards").getForwardedUrl());
		assertEquals(8, ((List<?>) ((Map<?, ?>) json(session, "getReports")).get("groups")).size());
	}

	@Test
	public void validateSQLAcceptsOnlyOneSelectOnTablesTheUserMaySee() throws Exception
	{
		MockHttpSession session = signIn();
		// Each case holds the SQL, the expected statusCode and the expected start of
		// statusMessage, so parser messages need only match their prefix.
		String[][] cases = {
				{ "SELECT O.ORDER_ID, C.NAME FROM \"SALES\".\"ORDERS\" O JOIN SALES.CUSTOMERS C ON C.CUSTOMER_ID = O.CUSTOMER_ID",
						"true", "valid sql" },
				{ "UPDATE SALES.ORDERS SET STATUS = 'X'", "false", "Only a SELECT query can make a business view." },
				{ "SELEC * FRM", "false", "The SQL cannot be parsed: " },
				{ "SELECT * FROM SALES.NO_SUCH", "false", "Table \"NO_SUCH\" not found" },
				{ "SELECT * FROM SALES.ORDERS, \"dbo\".AM_ATTACHMENTS", "false",
						" You do not have access to following tables : \nAM_ATTACHMENTS," } };
		for (String[] sql : cases)
		{
			Map<?, ?> answer = (Map<?, ?>) json(session, "validateSQL", "repId", "1", "sqlName", "Check", "sql", sql[0]);
			assertEquals(sql[0], sql[1], answer.get("statusCode"));
			assertTrue(sql[0] + ": " + answer, ((String) answer.get("statusMessage")).startsWith(sql[2]));
		}
		// Taking away user 1's access to repository 1 makes even ORDERS, which was valid above,
		// show up as a table the user cannot see.
		repository("DELETE FROM AM_USER_REPOSITORIES WHERE USER_ID = 1 AND REPOSITORY_ID = 1");
		try
		{
			assertEquals(" You do not have access to following tables : \nORDERS,", ((Map<?, ?>) json(session, "validateSQL",
					"repId", "1", "sqlName", "Check", "sql", OPEN_ORDERS)).get("statusMessage"));
		}
		finally
		{
			// The access row is put back even when the assertion fails, so later tests keep their
			// rights.
			repository("INSERT INTO AM_USER_REPOSITORIES VALUES (1, 1, 'Y')");
		}
	}

	@Test
	public void businessViewsAreMadeFromSQLOrFromRelatedTablesAndListedInTheAreasFolder() throws Exception
	{
		MockHttpSession session = signIn();
		assertEquals("Y", createView(session, "Open orders", OPEN_ORDERS).get("statusCode"));
		// A second view with an existing name is reported by validateSQL and refused with
		// statusCode N by createBusinessView.
		assertEquals("Query Name : Open orders already exists", ((Map<?, ?>) json(session, "validateSQL", "repId", "1",
				"sqlName", "Open orders", "sql", OPEN_ORDERS)).get("statusMessage"));
		assertEquals("N", createView(session, "Open orders", OPEN_ORDERS).get("statusCode"));

		// Giving table ids 2 and 1 with no SQL makes the view from related tables: the join is
		// built from the ORDER_LINES to ORDERS relation.
		Map<?, ?> joined = (Map<?, ?>) json(session, "createBusinessView", "repId", "1", "autoEntityName", "Lines of orders",
				"tablesSelectedLen", "2", "tablesSelected[0][table_id]", "2", "tablesSelected[1][table_id]", "1");
		assertEquals("1-Sales Archive.cat", joined.get("catalog_Name"));
		Properties view = new Properties();
		// The view is stored as a properties file named after the view, inside the area's folder,
		// and its SQL is kept under the key "sql".
		view.load(new FileReader(new File(SERVER, "Sales Archive/Lines of orders")));
		assertEquals("SELECT * FROM SALES.ORDER_LINES, SALES.ORDERS WHERE SALES.ORDER_LINES.ORDER_ID = SALES.ORDERS.ORDER_ID",
				view.getProperty("sql"));
		// The generated SQL must itself pass validateSQL.
		assertEquals("valid sql", ((Map<?, ?>) json(session, "validateSQL", "repId", "1", "sqlName", "Check", "sql",
				view.getProperty("sql"))).get("statusMessage"));
		MockHttpServletRequest entities = request("GET", "/showLogicalEntities.htm", session);
		call(entities);
		assertTrue(((Map<?, ?>) entities.getAttribute("entityMap")).containsValue("Lines of orders"));
		assertTrue(folderItems(session, "Sales Archive").containsAll(Arrays.asList("Open orders", "Lines of orders")));
	}

	@Test
	public void theFolderListShowsTheFoldersOfTheUsersAreasWithTheTokenAndReportRole() throws Exception
	{
		MockHttpSession session = signIn();
		createView(session, "Orders listed", OPEN_ORDERS);
		// A folder holding a catalog for another area is made by hand; it must not be listed,
		// since the answer only holds folders of the user's areas.
		new File(SERVER, "Other area").mkdirs();
		new File(SERVER, "Other area/2-Other.cat").createNewFile();
		Map<?, ?> answer = (Map<?, ?>) json(session, "getFolderNamesAndItems");
		Map<?, ?> item = (Map<?, ?>) ((List<?>) ((Map<?, ?>) answer.get("data")).get("Sales Archive")).get(0);
		assertEquals("Business View", item.get("item_type"));
		assertEquals("admin", item.get("created_By"));
		assertFalse(((Map<?, ?>) answer.get("data")).containsKey("Other area"));
		assertEquals("reportadmin", answer.get("reportRoles"));
		assertEquals("{\"userName\":\"admin\",\"password\":\"kL2u6r+6AZroQl5Tb50CIm\\u003d\\u003d\",\"roles\":[]}",
				new String(Base64.decodeBase64((String) answer.get("userDetails"))));
	}

	@Test
	public void theAreasOfTheUserAreListedAndAnExpiredSessionIsTold() throws Exception
	{
		assertEquals(Arrays.asList(new Gson().fromJson("{\"label\":\"FAS - Sales Archive\",\"value\":\"1\"}", Map.class)),
				json(signIn(), "displayFileArchiveAreas"));
		// Without a signed-in user the action answers with an error object whose code is
		// SESSION_EXPIRED, rather than a redirect.
		assertEquals("SESSION_EXPIRED", ((Map<?, ?>) ((Map<?, ?>) json(new MockHttpSession(servletContext),
				"displayFileArchiveAreas")).get("error")).get("code"));
	}

	@Test
	public void theArchivedTablesOfTheAreaAreListed() throws Exception
	{
		List<?> tables = (List<?>) ((Map<?, ?>) json(signIn(), "getArchivedTables", "repId", "1")).get("listOfitems");
		assertEquals(3, tables.size());
		// The list is ordered so that CUSTOMERS comes first, and table_id shows as 3.0 because
		// Gson reads the number as a Double.
		assertEquals("{schema_name=SALES, table_id=3.0, table_name=CUSTOMERS}", tables.get(0).toString());
	}

	@Test
	public void columnsCarryTheirTableIdAndRelationsLinkColumnsOfTheChosenTables() throws Exception
	{
		MockHttpSession session = signIn();
		Map<?, ?> details = (Map<?, ?>) json(session, "getTableDetails", "metaTableIds[]", "1", "metaTableIds[]", "2");
		// Here ids are written as strings, so they print without ".0"; index 6 is the first column
		// of table 2.
		assertEquals("{column_name=LINE_ID, data_type=INTEGER, id=21, schema_name=SALES, table_id=2, table_name=ORDER_LINES}",
				((List<?>) details.get("tableDetailsList")).get(6).toString());
		assertEquals("[{from=22.0, to=11.0}]", details.get("constraintList").toString());
		// Relations are grouped by table id: table 2's column 22 refers to table 1's column 11,
		// and table 1 has none of its own.
		assertEquals("{constraintList={1=[], 2=[{metaTableId=2.0, metaColumnId=22.0, refTableId=1.0, refColumnId=11.0}]}}",
				json(session, "getTableConstraint", "metaTableIds[]", "1", "metaTableIds[]", "2").toString());
		// With table 2 chosen alone its relation to table 1 is left out, so a relation is only
		// listed when both tables are chosen.
		assertEquals("{constraintList={2=[]}}", json(session, "getTableConstraint", "metaTableIds[]", "2").toString());
	}

	@Test
	public void aDrawnRelationIsKeptBetweenTheTablesAndARemovedOneDeleted() throws Exception
	{
		MockHttpSession session = signIn();
		try
		{
			// A drawn relation names both ends by column id and table id; here column 23 of table
			// 2 is linked to column 32 of table 3.
			assertEquals("success", json(session, "updateTableRelations", "repId", "1", "mappingsize", "1",
					"relations[0][from][id]", "23", "relations[0][from][table_id]", "2", "relations[0][to][id]", "32",
					"relations[0][to][table_id]", "3"));
			assertEquals("[{from=23.0, to=32.0}]", ((Map<?, ?>) json(session, "getTableDetails", "metaTableIds[]", "2",
					"metaTableIds[]", "3")).get("constraintList").toString());
			assertEquals("success", json(session, "updateTableRelations", "repId", "1", "deletedrelationlen", "1",
					"deletedrelations[0][from]", "23", "deletedrelations[0][to]", "32"));
			assertEquals("[]", ((Map<?, ?>) json(session, "getTableDetails", "metaTableIds[]", "2", "metaTableIds[]", "3"))
					.get("constraintList").toString());
		}
		finally
		{
			// Removing constraints above id 5 keeps rows up to id 5 and removes those added in
			// this test, even if an assertion failed; the column rows go first, then their
			// constraints.
			repository("DELETE FROM AM_META_CONSTRAINT_COLUMNS WHERE CONSTRAINT_ID > 5");
			repository("DELETE FROM AM_META_CONSTRAINTS WHERE CONSTRAINT_ID > 5");
		}
	}

	@Test
	public void saveAsCopiesAFolderToAnAreaThatHasItsTablesOrListsThoseMissing() throws Exception
	{
		MockHttpSession session = signIn();
		createView(session, "Orders to copy", OPEN_ORDERS);
		// Area 2 lacks the tables of the views in Sales Archive, so the copy is refused with
		// statusCode F, a comma-separated list of the missing tables, and no folder is made.
		Map<?, ?> refused = (Map<?, ?>) json(session, "saveAsReports", "currentFolder", "Sales Archive", "newfoldername",
				"Source copy", "targetFolder", "2");
		assertEquals("F", refused.get("statusCode"));
		assertTrue(Arrays.asList(((String) refused.get("tablesNotFound")).split(", ")).contains("ORDERS"));
		assertFalse(new File(SERVER, "Source copy").exists());
		assertEquals("{statusCode=S}", json(session, "saveAsReports", "currentFolder", "Sales Archive", "newfoldername",
				"Sales copy", "targetFolder", "1").toString());
		assertTrue(folderItems(session, "Sales copy").contains("Orders to copy"));
		// A folder name containing ".." is refused with statusCode F.
		assertEquals("F", ((Map<?, ?>) json(session, "saveAsReports", "currentFolder", "Sales Archive", "newfoldername",
				"../../escape", "targetFolder", "1")).get("statusCode"));
	}

	@Test
	public void deletedReportsLeaveTheirFolder() throws Exception
	{
		MockHttpSession session = signIn();
		createView(session, "Orders to delete", OPEN_ORDERS);
		// Each selected report names its folder, item and catalog, and the count field says how
		// many indexed entries to read.
		assertEquals("{delete=success}", json(session, "deleteReports", "selectedReportlen", "1",
				"selectedReport[0][folder_Name]", "Sales Archive", "selectedReport[0][item_name]", "Orders to delete",
				"selectedReport[0][catalog_Name]", "1-Sales Archive.cat").toString());
		assertFalse(folderItems(session, "Sales Archive").contains("Orders to delete"));
	}

	@Test
	public void aReportRunIsAuditedAndItsCatalogOptimized() throws Exception
	{
		MockHttpSession session = signIn();
		createView(session, "Orders to run", OPEN_ORDERS);
		// The audit action answers with an empty body; its effects are checked in the catalog file
		// and the audit tables.
		assertEquals("", action(session, "/dataVisualization.htm", "auditDataVisualization", "reportAction", "RUN",
				"catalogName", "1-Sales Archive.cat", "folderName", "Sales Archive", "itemName", "Orders to run")
				.getContentAsString());
		Properties catalog = new Properties();
		catalog.load(new FileReader(new File(SERVER, "Sales Archive/1-Sales Archive.cat")));
		// Running a report sets customQueryOptimizer to "true" in the area's catalog file.
		assertEquals("true", catalog.getProperty("customQueryOptimizer"));
		assertEquals("The user admin RAN the Orders to run Data Visualization report with parameters FolderName=Sales Archive"
				+ " ,CatalogName=1-Sales Archive.cat", repositoryValue("SELECT M.MESSAGE FROM AM_AUDIT_HEADER H JOIN AM_AUDIT_MESSAGES M"
				+ " ON M.AUDIT_ID = H.AUDIT_ID WHERE H.ACTION = 'action_data_visualization_run_report' AND H.DEST_REP_ID = '1'"));
	}

	@Test
	public void theBrowserLanguageGivesLanguageAndCountry() throws Exception
	{
		// "de_AT" is split at the underscore into language de and country AT.
		assertEquals(new Gson().fromJson("{statusCode:'true', langCode:'de', countryCode:'AT'}", Map.class),
				json(signIn(), "getBrowserLanguageDetails", "useLang", "de_AT"));
	}

	@Test
	public void theReportRoleFollowsRoles36And37OfProduct3() throws Exception
	{
		MockHttpSession session = signIn();
		assertEquals("reportadmin", json(session, "getUserRoles"));
		ArrayList<UserRoleBean> roles = new ArrayList<UserRoleBean>();
		for (Object role : (List<?>) session.getAttribute("UserRoleBean"))
		{
			// Removing role 36 from the session's role list changes the answer from reportadmin to
			// reportuser.
			if (((UserRoleBean) role).getRoleId() != 36)
			{
				roles.add((UserRoleBean) role);
			}
		}
		session.setAttribute("UserRoleBean", roles);
		assertEquals("reportuser", json(session, "getUserRoles"));
		session.setAttribute("UserRoleBean", new ArrayList<UserRoleBean>(roles.subList(0, 1)));
		// With only the first role left, the answer is JSON null.
		assertEquals(null, json(session, "getUserRoles"));
	}

	@Test
	public void logoutEndsTheUsersReportSessionAndAnswersNothing() throws Exception
	{
		MockHttpSession session = signIn();
		createView(session, "Orders before logout", OPEN_ORDERS);
		// The user session is read straight from the visualization server that the bean factory
		// holds, not through the web layer.
		UserSessionManager sessions = ((VisulizationServerDAO) AMBeanFactory.get("visualizationServerDAO"))
				.getVisualizationServerInstance().getUserSessionManager();
		assertNotNull(sessions.getUserSession("admin"));
		MockHttpServletResponse response = action(session, "/dataVisualization.htm", "logout");
		// Logout answers 200 with an empty body and removes the server session for admin that was
		// opened when the view was made.
		assertEquals(200, response.getStatus());
		assertEquals("", response.getContentAsString());
		assertNull(sessions.getUserSession("admin"));
	}

	@Test
	public void theServerPagesCarryTheUsersTokenAndRoleFlags() throws Exception
	{
		for (String page : new String[] { "/showJReport.htm", "/showReports.htm" })
		{
			MockHttpServletRequest request = request("GET", page, signIn());
			request.addParameter("action", "ShowJReportServer");
			// The two pages forward to different JSPs, so the regex accepts either one.
			assertTrue(call(request).getForwardedUrl().matches("/WEB-INF/jsp/(showJReport|ShowJasperServer).jsp"));
			assertEquals("true", request.getAttribute("isArchiveAdmin"));
			assertEquals("true", request.getAttribute("isDiscoveryUser"));
			// The id token is Base64 JSON with the same user and password text as the folder list,
			// but here its roles begin with DISCOVERYUSER and USER.
			assertTrue(new String(Base64.decodeBase64((String) request.getAttribute("id")))
					.startsWith("{\"userName\":\"admin\",\"password\":\"kL2u6r+6AZroQl5Tb50CIm\\u003d\\u003d\",\"roles\":[\"DISCOVERYUSER\",\"USER\""));
		}
		// Opening the pages leaves the report server URL in the servlet context.
		assertEquals("http://localhost:8888/reportserver", servletContext.getAttribute("reportServerUrl"));
	}

	@Test
	public void theCreateReportPageListsAreasThenTheChosenAreasTables() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest request = request("GET", "/showJReport.htm", session);
		request.addParameter("action", "creatJReport");
		assertEquals("/WEB-INF/jsp/createReport.jsp", call(request).getForwardedUrl());
		// The create-report page lists the user's areas first; area 1 is then passed as repid to
		// load its tables.
		assertEquals("1", ((SearchFileArchiveBean) request.getAttribute("searchFileArchiveBean")).getArchiveAreasList().get(0).getRepID());
		request = request("GET", "/showJReport.htm", session);
		request.addParameter("action", "getTableBeans");
		request.addParameter("repid", "1");
		call(request);
		// getTableBeans reads repid and puts the area's three tables in the request.
		assertEquals(3, ((List<?>) request.getAttribute("tableBeans")).size());
	}
}
