/*
 * Tests restoring archived orders from a store into a target database through the restore pages
 * and the scheduler. Before the class the store script is loaded into a second in-memory store,
 * area 11, and an empty target holding the SALES order tables becomes repository 12. A restore is
 * defined by two posts, restoreData.htm then fileArchiveRestoreSteps.htm, which leave a job
 * definition in the session; the tests run it and then read the target and the stores directly
 * over JDBC. In the largest test each restore adds to the rows the earlier ones wrote, so its
 * steps must stay in order.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.valmeto.fas.command.SearchCommand;

public class RestoreTest extends FasWebTestSupport
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps each in-memory database between connections, so rows written by a
	 * restore job are still there for the queries after it.
	 */
	private static final String STORE = "jdbc:h2:mem:restorestore;DB_CLOSE_DELAY=-1";

	private static final String TARGET = "jdbc:h2:mem:restoretarget;DB_CLOSE_DELAY=-1";

	/** Area 11, a second copy of the example store, and repository 12, the target database with the orders' tables. */
	@BeforeClass
	public static void registerStoreAndTarget() throws Exception
	{
		// A copy of its own lets a restore with delete empty rows of area 11 while mem:sales keeps
		// its 13 orders.
		runScript(STORE, "example/archive-store.sql");
		// Area 11 reaches its store through the archivestore URL, while repository 12 uses the
		// plain H2 URL of the target.
		repository("INSERT INTO AM_DATA_REPOSITORIES VALUES (11, 'Restored Archive', 21, 'jdbc:archivestore:mem:restorestore;"
				+ "DB_CLOSE_DELAY=-1', 'sa', ''), (12, 'Restore Target', 1, '" + TARGET + "', 'sa', '')");
		Connection target = DriverManager.getConnection(TARGET, "sa", "");
		// ORDER_LINES references ORDERS, so the target accepts a line only once its order is
		// there.
		target.createStatement().execute("CREATE SCHEMA SALES; CREATE TABLE SALES.ORDERS (ORDER_ID INT PRIMARY KEY,"
				+ " CUSTOMER_ID INT, STATUS VARCHAR(20), ORDER_DATE DATE, AMOUNT DECIMAL(10, 2), NOTE CLOB);"
				+ " CREATE TABLE SALES.ORDER_LINES (LINE_ID INT PRIMARY KEY, ORDER_ID INT REFERENCES SALES.ORDERS,"
				+ " PRODUCT VARCHAR(100), QUANTITY INT)");
		target.close();
	}

	/** GETs the page with the parameters and checks the view it shows. */
	private static MockHttpServletRequest show(MockHttpSession session, String view, String path, String... params)
			throws Exception
	{
		MockHttpServletRequest request = request("GET", path, session);
		request.setParameters(params(params));
		assertEquals("/WEB-INF/jsp/" + view + ".jsp", call(request).getForwardedUrl());
		return request;
	}

	/** Posts the restore page, then the steps page, and returns the definition left for Schedule.htm. */
	private static ScheduleJobBean define(MockHttpSession session, String[] restore, String... steps) throws Exception
	{
		MockHttpServletRequest define = request("POST", "/restoreData.htm", session);
		define.setParameters(params(restore));
		// Any answer other than this redirect, such as the form shown again, fails the definition
		// here.
		assertEquals("/fileArchiveRestoreSteps.htm", call(define).getRedirectedUrl());
		MockHttpServletRequest options = request("POST", "/fileArchiveRestoreSteps.htm", session);
		options.setParameters(params(steps));
		assertEquals("/Schedule.htm", call(options).getRedirectedUrl());
		return (ScheduleJobBean) session.getAttribute("SCHEDULE_JOB_BEAN");
	}

	private static Map<String, String> params(String... namesAndValues)
	{
		// A HashMap keeps one value per name, so a repeated name keeps its last value; order is
		// lost, which setParameters does not need.
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return params;
	}

	/** The values of the query's first column. */
	private static List<String> query(String url, String sql) throws Exception
	{
		Connection connection = DriverManager.getConnection(url, "sa", "");
		List<String> values = new ArrayList<String>();
		// Closing the connection below also closes the statement and result set opened here.
		for (ResultSet rows = connection.createStatement().executeQuery(sql); rows.next();)
		{
			// getString turns counts and ids into text, so callers compare them with strings such
			// as "13".
			values.add(rows.getString(1));
		}
		connection.close();
		return values;
	}

	@Test
	public void theCyclesPopupListsTheCyclesOfAnAreaOrOfOneEntity() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest area = show(session, "popupCycles", "/popupCycles.htm", "selectedRepID", "1");
		Map<?, ?> cycles = (Map<?, ?>) area.getAttribute("JobDetailsMap");
		// The map keys are the cycle ids as strings, area 1 having cycles 1 and 2.
		assertEquals(Arrays.asList("1", "2"), new ArrayList<Object>(cycles.keySet()));
		assertEquals("Orders to 3 April", ((JobBean) cycles.get("1")).getName());
		// Entity 1001 owns both cycles and entity 1003 none, so filtering by entity_id gives 2 and
		// 0.
		assertEquals(2, ((Map<?, ?>) show(session, "popupCycles", "/popupCycles.htm", "selectedRepID", "1", "entity_id", "1001")
				.getAttribute("JobDetailsMap")).size());
		assertEquals(0, ((Map<?, ?>) show(session, "popupCycles", "/popupCycles.htm", "selectedRepID", "1", "entity_id", "1003")
				.getAttribute("JobDetailsMap")).size());
	}

	@Test
	public void theRestorePageLoadsACycleAndRefusesAnEntityThatCannotBeSearched() throws Exception
	{
		MockHttpSession session = signIn();
		// fromMenu=Y opens a new form; later requests in the session update this same command
		// object, which the assertions after the next show rely on.
		SearchCommand command = (SearchCommand) show(session, "restoreData", "/restoreData.htm", "fromMenu", "Y")
				.getAttribute("command");
		assertEquals("CYCLE", command.getRestoreType());
		assertEquals("FAS - Sales Archive", command.getAreaList().get(0).getAreaName());
		// Choosing cycle 2 of area 1 copies its name, entity and parameters into the command.
		show(session, "restoreData", "/restoreData.htm", "srcRepId", "1", "cycleId", "2");
		assertEquals("Orders to 11 April", command.getJdtext());
		assertEquals("1001", command.getEntityId());
		assertEquals("Orders", command.getEntityName());
		// Index 1 is the entity's second parameter, whose value the cycle recorded as North.
		assertEquals("North", command.getEntityParams().get(1).getParamValue());
		// A transaction restore of entity 1002 is refused and clears both the entity and the cycle
		// the command held.
		MockHttpServletRequest invalid = show(session, "restoreData", "/restoreData.htm", "restoreType", "TRANSACTION",
				"selectedEntityId", "1002");
		assertEquals("Invoices is not a valid entity", invalid.getAttribute("error"));
		assertNull(command.getEntityId());
		assertNull(command.getJobId());
	}

	@Test
	public void theStepsPageWritesEachStepsCommandsAndFlagsIntoTheDefinition() throws Exception
	{
		MockHttpSession session = signIn();
		show(session, "restoreData", "/restoreData.htm", "fromMenu", "Y");
		show(session, "fileArchiveRestoreSteps", "/fileArchiveRestoreSteps.htm");
		// The step options are named after the step's service following an underscore, so one
		// checkbox skips DeleteDataService.
		ScheduleJobBean definition = define(session, new String[] { "srcRepId", "1", "cycleId", "1", "targetRepId", "12" },
				"preProcessCMD_RestoreDataService", "echo before", "postprocessCMD_RestoreDataService", "echo after",
				"skipFlag_DeleteDataService", "on");
		assertEquals("RESTORE_ARCHIVED_DATA", definition.getDefName());
		// One row per step in sequence, with COALESCE printing absent commands as null: the
		// restore step has both commands and skip N, the delete step none and skip Y.
		assertEquals(Arrays.asList("RestoreDataService echo before echo after N", "DeleteDataService null null Y"),
				query("jdbc:h2:mem:repository", "SELECT PROGRAM_NAME || ' ' || COALESCE(PRE_PROCESS_CMD, 'null') || ' '"
						+ " || COALESCE(POST_PROCESS_CMD, 'null') || ' ' || SKIP_FLAG FROM AM_DEFN_STEPS WHERE DEFN_ID = "
						+ definition.getDefId() + " ORDER BY DEFN_STEP_SEQ"));
		// Parameter 4 of the definition shows the cycle's name rather than its id.
		assertEquals("Orders to 3 April", definition.getParams().get(4).getParamDisplayValue());
	}

	@Test
	public void aStepRunsBetweenItsCommandsAndACommandThatFailsFailsIt() throws Exception
	{
		MockHttpSession session = signIn();
		show(session, "restoreData", "/restoreData.htm", "fromMenu", "Y");
		// ORDER_ID > 99 matches no order, so the test looks only at the commands around the
		// restore step.
		String[] noRows = { "srcRepId", "1", "restoreType", "TRANSACTION", "selectedEntityId", "1001", "selectedTransactions",
				"[" + SearchFileArchiveTest.criterion("ORDERS", "ORDER_ID", "INTEGER", ">", "99") + "]", "targetRepId", "12" };
		define(session, noRows, "preProcessCMD_RestoreDataService", "echo before", "postprocessCMD_RestoreDataService",
				"echo after", "skipFlag_DeleteDataService", "on");
		JobBean job = runScheduledJob(session);
		String log = job.getSteps().get(0).getLog();
		assertEquals(log, "COMPLETED", job.getStatus());
		// The step's log starts with the pre-command's output and ends with the post-command's.
		assertTrue(log, log.startsWith("before\n") && log.endsWith("\nafter\n"));
		// The post-command's non-zero exit status marks the first step FAILED.
		define(session, noRows, "postprocessCMD_RestoreDataService", "exit 3", "skipFlag_DeleteDataService", "on");
		assertEquals("FAILED", runScheduledJob(session).getSteps().get(0).getStatus());
	}

	@Test
	public void chosenTransactionsAndACycleAreRestoredAndOnlyAnUnskippedDeleteEmptiesTheStore() throws Exception
	{
		MockHttpSession session = signIn();
		show(session, "restoreData", "/restoreData.htm", "fromMenu", "Y");
		// Both criteria must hold, amount over 60 and order id over 5, which picks orders 7, 9 and
		// 10.
		String criteria = "[" + SearchFileArchiveTest.criterion("ORDERS", "AMOUNT", "DECIMAL", ">", "60") + ", "
				+ SearchFileArchiveTest.criterion("ORDERS", "ORDER_ID", "INTEGER", ">", "5") + "]";
		// The delete is skipped, so area 1's store keeps all 13 orders.
		define(session, new String[] { "srcRepId", "1", "restoreType", "TRANSACTION", "selectedEntityId", "1001",
				"selectedTransactions", criteria, "targetRepId", "12" }, "skipFlag_DeleteDataService", "on");
		JobBean job = runScheduledJob(session);
		assertEquals(job.getLog(), "COMPLETED", job.getStatus());
		assertEquals(Arrays.asList("7", "9", "10"), query(TARGET, "SELECT ORDER_ID FROM SALES.ORDERS ORDER BY 1"));
		assertEquals("13", query("jdbc:h2:mem:sales", "SELECT COUNT(*) FROM SALES.ORDERS").get(0));

		// No step options this time, so the delete step runs after cycle 1 is restored from area
		// 11.
		define(session, new String[] { "srcRepId", "11", "restoreType", "CYCLE", "cycleId", "1", "targetRepId", "12" });
		job = runScheduledJob(session);
		assertEquals(job.getLog(), "COMPLETED", job.getStatus());
		// Cycle 1 adds orders 1 to 5 to the 7, 9 and 10 already there, with their four lines and
		// the CLOB note.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "7", "9", "10"),
				query(TARGET, "SELECT ORDER_ID FROM SALES.ORDERS ORDER BY 1"));
		assertEquals(Arrays.asList("1 Bolts", "2 Nuts", "3 Washers", "4 Bolts"),
				query(TARGET, "SELECT LINE_ID || ' ' || PRODUCT FROM SALES.ORDER_LINES ORDER BY 1"));
		assertEquals("Deliver before noon", query(TARGET, "SELECT NOTE FROM SALES.ORDERS WHERE ORDER_ID = 1").get(0));
		// Only the cycle's rows leave the store: 8 orders and no lines remain.
		assertEquals(Arrays.asList("8", "0"), query(STORE, "SELECT COUNT(*) FROM SALES.ORDERS UNION ALL"
				+ " SELECT COUNT(*) FROM SALES.ORDER_LINES"));

		// Cycle 2 fails at its restore step, the only step recorded, so the delete never runs;
		// store and target both still hold 8 orders, so no partial rows reached the target.
		define(session, new String[] { "srcRepId", "11", "restoreType", "CYCLE", "cycleId", "2", "targetRepId", "12" });
		job = runScheduledJob(session);
		assertEquals("FAILED", job.getStatus());
		assertEquals(1, job.getSteps().size());
		assertEquals("8", query(STORE, "SELECT COUNT(*) FROM SALES.ORDERS").get(0));
		assertEquals("8", query(TARGET, "SELECT COUNT(*) FROM SALES.ORDERS").get(0));
	}
}
