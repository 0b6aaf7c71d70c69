/*
 * Exercises the keyword search controller at /quickSearch.htm, which picks its work from the
 * action parameter and mostly answers in JSON. Before the class a second H2 store with a ticket
 * schema is registered as area 13 with its metadata, entity, legal hold and tag; afterwards only
 * the access row is removed. action builds a request, json parses the reply, and move pages or
 * filters by sending back the facets of an earlier reply, while hits and facets flatten a reply
 * into strings for comparison. Sessions are signed in except where a test checks the
 * expired-session answer or a user with another role.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.util.NestedServletException;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.UserRoleBean;
import com.google.gson.Gson;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.domain.ColumnBean;

public class QuickSearchTest extends FasWebTestSupport
{
	/**
	 * Area 13, a second store marked for keyword search, with entity 1313: tickets and their notes. "open" is in
	 * 12 orders of area 1 (entities 1001 and 1003), in ticket 1 and in its note; ticket 1 is on hold and tagged.
	 */
	@BeforeClass
	public static void registerSupportArea() throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the in-memory data after this connection closes, for the URL the
		// area registers below, which names the same mem:support database.
		Connection store = DriverManager.getConnection("jdbc:h2:mem:support;DB_CLOSE_DELAY=-1", "sa", "");
		// Ticket 1 carries the hold name Case 13 in AM_LEGAL_HOLD and the value High in AM_TAG1,
		// which the details test reads back through AM_LEGAL_HOLDS and AM_META_TAGS.
		store.createStatement().execute("CREATE SCHEMA SUPPORT; CREATE TABLE SUPPORT.TICKETS (TICKET_ID INT, SUBJECT"
				+ " VARCHAR(100), AM_LEGAL_HOLD VARCHAR(4000), AM_TAG1 VARCHAR(255)); CREATE TABLE SUPPORT.TICKET_NOTES"
				+ " (NOTE_ID INT, TICKET_ID INT, NOTE VARCHAR(100)); INSERT INTO SUPPORT.TICKETS VALUES"
				+ " (1, 'Open: bolts missing', 'Case 13', 'High'), (2, 'Closed', NULL, NULL);"
				+ " INSERT INTO SUPPORT.TICKET_NOTES VALUES (1, 1, 'Customer reopened it')");
		store.close();
		// The rows make area 13 reachable for the signed-in user, describe both tables and their
		// columns, link TICKET_NOTES to TICKETS on TICKET_ID through constraint 1301, put both
		// tables in entity 1313 (TICKETS flagged Y, TICKET_NOTES N) and label column TAG1 of
		// TICKETS as Priority; the hold uses MERGE since its name may already exist.
		repository("INSERT INTO AM_DATA_REPOSITORIES VALUES (13, 'Support Archive', 21,"
				+ " 'jdbc:archivestore:mem:support;DB_CLOSE_DELAY=-1', 'sa', ''); INSERT INTO AM_USER_REPOSITORIES VALUES"
				+ " (1, 13, 'N'); INSERT INTO AM_REPOSITORY_ATTRIBUTES VALUES (13, 'INDEXED', 'Keyword search', 'Y', 'TEXT');"
				+ " INSERT INTO AM_META_TABLES VALUES (1301, 'SUPPORT', 'TICKETS'), (1302, 'SUPPORT', 'TICKET_NOTES');"
				+ " INSERT INTO AM_META_COLUMNS (META_COLUMN_ID, META_TABLE_ID, COLUMN_NAME, DATA_TYPE, DESCRIPTION, COLUMN_SEQ)"
				+ " VALUES (130101, 1301, 'TICKET_ID', 'INTEGER', NULL, 1), (130102, 1301, 'SUBJECT',"
				+ " 'VARCHAR', NULL, 2), (130201, 1302, 'NOTE_ID', 'INTEGER', NULL, 1), (130202, 1302, 'TICKET_ID', 'INTEGER',"
				+ " NULL, 2), (130203, 1302, 'NOTE', 'VARCHAR', NULL, 3); INSERT INTO AM_META_CONSTRAINTS VALUES"
				+ " (1301, 1302, 'R', 1301); INSERT INTO AM_META_CONSTRAINT_COLUMNS VALUES (1301, 1, 'TICKET_ID', 'TICKET_ID');"
				+ " INSERT INTO AM_ENTITIES VALUES (1313, 'Tickets', NULL); INSERT INTO AM_ENTITY_TABLES VALUES (1313, 1301, 'Y'),"
				+ " (1313, 1302, 'N'); INSERT INTO AM_ARCHIVED_ENTITIES VALUES (13, 1313);"
				+ " MERGE INTO AM_LEGAL_HOLDS KEY (LEGAL_HOLD_NAME) VALUES ('Case 13', 'Warranty claim');"
				+ " INSERT INTO AM_META_TAGS VALUES ('Priority', 13, 1313, 'varchar', 'TAG1', 'TICKETS')");
	}

	/** Other tests count the areas the administrator may access. */
	@AfterClass
	public static void closeSupportArea() throws Exception
	{
		// The area, its metadata and its store stay registered; only the user's link to area 13 is
		// deleted.
		repository("DELETE FROM AM_USER_REPOSITORIES WHERE REPOSITORY_ID = 13");
	}

	private static MockHttpServletRequest action(MockHttpSession session, String action, String... params)
	{
		// Every action posts to the one path, and the remaining arguments are name/value pairs
		// added in order.
		MockHttpServletRequest request = request("POST", "/quickSearch.htm", session);
		request.addParameter("action", action);
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	private static Map<?, ?> json(MockHttpSession session, String action, String... params) throws Exception
	{
		// Gson parses into a plain Map, so nested objects become maps that keep the JSON order and
		// JSON numbers become Double.
		return new Gson().fromJson(call(action(session, action, params)).getContentAsString(), Map.class);
	}

	/** A page of hits after a search, a move or a facet change, sending back the search's facets. */
	private static Map<?, ?> move(MockHttpSession session, String action, Map<?, ?> search, String scoreDoc,
			String... params) throws Exception
	{
		// repIdList NULL searches every area the user may reach, as the first search does;
		// scoreDoc is the number of hits up to the end of the current page, 10 after a first page
		// of 10 and 14 after a second of 4.
		List<String> all = new ArrayList<String>(Arrays.asList("searchText", "open", "repIdList", "NULL", "scoreDoc",
				scoreDoc));
		for (String facet : new String[] { "appFacet", "entityFacet", "tableFacet" })
		{
			// Each facet list of the earlier reply is written back to JSON, so facets unticked
			// before stay unticked on this request.
			all.addAll(Arrays.asList(facet, new Gson().toJson(search.get(facet))));
		}
		all.addAll(Arrays.asList(params));
		return json(session, action, all.toArray(new String[0]));
	}

	/** The hits of a page: table and row id of each. */
	private static List<String> hits(Map<?, ?> page)
	{
		List<String> hits = new ArrayList<String>();
		for (Object hit : (List<?>) page.get("quickSearchResults"))
		{
			// The values are joined through toString, so expectations such as "ORDERS 12" hold
			// only because the row id arrives as a JSON string; a JSON number would print as 12.0.
			hits.add(((Map<?, ?>) hit).get("tableName") + " " + ((Map<?, ?>) hit).get("URowID"));
		}
		return hits;
	}

	/** The facets of a kind as "label count status". */
	private static List<String> facets(Map<?, ?> page, String kind)
	{
		List<String> facets = new ArrayList<String>();
		for (Object facet : (List<?>) page.get(kind))
		{
			Map<?, ?> values = (Map<?, ?>) facet;
			// facetCount must likewise arrive as a string for "12" to appear, while facetStatus
			// prints true or false.
			facets.add(values.get("facetDisplay") + " " + values.get("facetCount") + " " + values.get("facetStatus"));
		}
		return facets;
	}

	private static String pdfText(MockHttpServletResponse response) throws Exception
	{
		assertEquals("application/pdf", response.getContentType());
		// Only page 1 of the PDF is read, so the expected text must appear on it.
		return new PdfTextExtractor(new PdfReader(response.getContentAsByteArray())).getTextFromPage(1);
	}

	@Test
	public void thePageForgetsTheUsersMarkedDirtyAndListsTheMarkedAreasTheUserMayAccess() throws Exception
	{
		MockHttpSession session = signIn();
		// Marks user 1 dirty so the home action can be seen to drop the whole set from the
		// session.
		session.setAttribute("DirtyUserIdForKSCache", new HashSet<String>(Arrays.asList("1")));
		assertEquals("/WEB-INF/jsp/QuickSearch.jsp", view(action(session, "getQuickSearchHome")));
		assertNull(session.getAttribute("DirtyUserIdForKSCache"));
		// Each reachable area appears with the FAS - prefix and its id as a string, area 1 before
		// area 13.
		assertEquals("[{\"label\":\"FAS - Sales Archive\",\"value\":\"1\"},{\"label\":\"FAS - Support Archive\",\"value\":\"13\"}]",
				call(action(session, "displayFileArchiveAreas")).getContentAsString());
		// A session with no sign-in gets a body containing SESSION_EXPIRED instead of results.
		assertTrue(call(action(new MockHttpSession(), "fetchResults", "searchText", "open")).getContentAsString()
				.contains("SESSION_EXPIRED"));
	}

	@Test
	public void aWordIsFoundInTheCharacterColumnsOfBothAreasAndCountedPerAreaEntityAndTable() throws Exception
	{
		MockHttpSession session = signIn();
		// OPEN still finds "Open" and "reopened", so case is ignored and a word inside a longer
		// one counts.
		Map<?, ?> search = json(session, "fetchResults", "searchText", "OPEN", "repIdList", "NULL");
		// 12 orders and 2 ticket rows make 14 hits, of which the first page returns 10, and
		// scoreDoc 10 marks where the next page starts.
		assertEquals(10, hits(search).size());
		assertEquals("10", search.get("scoreDoc"));
		assertEquals(Arrays.asList("Sales Archive 12 true", "Support Archive 2 true"), facets(search, "appFacet"));
		// The 12 orders count under both entities 1001 and 1003, so entity counts can add up to
		// more than the hits: 26 here against 14.
		assertEquals(Arrays.asList("Orders 12 true", "Orders without lines 12 true", "Tickets 2 true"),
				facets(search, "entityFacet"));
		// Tables count each row once, so ORDERS shows 12 whatever the number of entities holding
		// it.
		assertEquals(Arrays.asList("ORDERS 12 true", "TICKETS 1 true", "TICKET_NOTES 1 true"), facets(search, "tableFacet"));
		Map<?, ?> hit = (Map<?, ?>) ((List<?>) search.get("quickSearchResults")).get(0);
		assertEquals("Sales Archive", hit.get("archiveArea"));
		// content shows the matching column as NAME: VALUE.
		assertEquals("STATUS: OPEN", hit.get("content"));
		// A JSON array holding area 13 alone limits the hits to its 2.
		assertEquals(2, hits(json(session, "fetchResults", "searchText", "open", "repIdList", "[\"13\"]")).size());
		Map<?, ?> nowhere = json(session, "fetchResults", "searchText", "zebra", "repIdList", "NULL");
		assertEquals(0, hits(nowhere).size());
		// A word found nowhere gives no area facets at all, not facets with zero counts.
		assertEquals(0, facets(nowhere, "appFacet").size());
	}

	@Test
	public void nextAndPreviousMoveBothWaysAndComeBackToTheFirstPage() throws Exception
	{
		MockHttpSession session = signIn();
		Map<?, ?> first = json(session, "fetchResults", "searchText", "open", "repIdList", "NULL");
		Map<?, ?> second = move(session, "getNextPage", first, "10");
		// The second page holds the remaining 4 of 14 hits and scoreDoc moves from 10 to 14.
		assertEquals(Arrays.asList("ORDERS 12", "ORDERS 13", "TICKETS 1", "TICKET_NOTES 1"), hits(second));
		assertEquals("14", second.get("scoreDoc"));
		// Asking past the last hit answers an empty JSON object.
		assertTrue(move(session, "getNextPage", first, "14").isEmpty());
		// From scoreDoc 14, previous returns the first 10 hits and reports scoreDoc 10.
		Map<?, ?> back = move(session, "getPreviousPage", first, "14");
		assertEquals(hits(first), hits(back));
		assertEquals("10", back.get("scoreDoc"));
		// Previous from the first page stays on it.
		assertEquals(hits(first), hits(move(session, "getPreviousPage", first, "10")));
	}

	@Test
	public void aHitShowsWhileItsAreaItsTableAndOneOfItsEntitiesAreTicked() throws Exception
	{
		MockHttpSession session = signIn();
		Map<?, ?> search = json(session, "fetchResults", "searchText", "open", "repIdList", "NULL");
		// changeFacetCode reads kind:id:ticked; app:13:false unticks Support Archive, whose facet
		// stays listed with its count.
		Map<?, ?> withoutSupport = move(session, "updateResultsOnApplicationFacetChange", search, "10", "changeFacetCode",
				"app:13:false");
		assertEquals(Arrays.asList("Sales Archive 12 true", "Support Archive 2 false"), facets(withoutSupport, "appFacet"));
		// With area 13 unticked 12 hits remain, so the page after the first 10 holds 2.
		assertEquals(2, hits(move(session, "getNextPage", withoutSupport, "10")).size());
		Map<?, ?> withoutOrders = move(session, "updateResultsOnApplicationFacetChange", withoutSupport, "10",
				"changeFacetCode", "entity:1001:false");
		// The orders still show through entity 1003, so a full page of 10 remains: one ticked
		// entity is enough for a hit.
		assertEquals(10, hits(withoutOrders).size());
		Map<?, ?> withoutAnyOrders = move(session, "updateResultsOnApplicationFacetChange", withoutOrders, "10",
				"changeFacetCode", "entity:1003:false");
		// Unticking 1003 as well leaves the orders no ticked entity, and area 13 is still unticked
		// from before, so nothing shows.
		assertEquals(0, hits(withoutAnyOrders).size());
		// Starts again from the first search's facets with only table 1301, TICKETS, unticked: 13
		// hits remain, 3 of them after the first 10.
		Map<?, ?> withoutTickets = move(session, "updateResultsOnApplicationFacetChange", search, "0", "changeFacetCode",
				"table:1301:false");
		assertEquals(Arrays.asList("ORDERS 12", "ORDERS 13", "TICKET_NOTES 1"), hits(move(session, "getNextPage", withoutTickets, "10")));
	}

	@Test
	public void aHitsDetailsShowItsRowAndTheHoldsAndTagsOfItsTransaction() throws Exception
	{
		// TICKET_NOTES has no hold or tag columns, so the hold and tag shown come from ticket 1,
		// the transaction the note belongs to.
		Map<?, ?> details = json(signIn(), "showResultDetails", "uRowId", "1", "archiveArea", "Support Archive",
				"schemaName", "SUPPORT", "tableName", "TICKET_NOTES");
		// Gson's maps keep the JSON order, so the columns print in the order the server wrote
		// them.
		assertEquals("{NOTE_ID=1, TICKET_ID=1, NOTE=Customer reopened it}", details.get("rowDetails").toString());
		assertEquals("{Case 13=Warranty claim}", details.get("legalHold").toString());
		assertEquals("{Priority=High}", details.get("tagDetails").toString());
	}

	@Test
	public void theTechViewShowsTheRowToATechViewUserOnly() throws Exception
	{
		MockHttpSession session = signIn();
		// Each of the two tables of entity 1313 is tried, with a value its row 1 must contain.
		for (String[] hit : new String[][] { { "TICKET_NOTES", "Customer reopened it" }, { "TICKETS", "Open: bolts missing" } })
		{
			MockHttpServletRequest request = action(session, "showTechView", "URowID", "1", "archiveArea", "Support Archive",
					"tableName", hit[0], "schemaName", "SUPPORT");
			assertEquals("/WEB-INF/jsp/QuickSearchTechView.jsp", view(request));
			// The view's rows sit under fasData in the map attribute, and row id 1 must give
			// exactly one.
			FASResultSetDataBean rows = (FASResultSetDataBean) ((Map<?, ?>) request.getAttribute("map")).get("fasData");
			assertEquals(1, rows.getRowBeanList().size());
			List<Object> values = new ArrayList<Object>();
			for (ColumnBean column : rows.getRowBeanList().get(0).getColumnBeanList())
			{
				values.add(column.getColumnValue());
			}
			// The row's values are the message, so a failure shows what the row held.
			assertTrue(values.toString(), values.contains(hit[1]));
		}
		// This session keeps the administrator's user bean but lists only role 10, so the refusal
		// below rests on the role list alone.
		MockHttpSession clerk = new MockHttpSession(servletContext);
		clerk.setAttribute("userBeanObj", session.getAttribute("userBeanObj"));
		UserRoleBean archiveUser = new UserRoleBean();
		archiveUser.setRoleId(10);
		clerk.setAttribute("UserRoleBean", new ArrayList<UserRoleBean>(Arrays.asList(archiveUser)));
		MockHttpServletRequest refused = action(clerk, "showTechView", "URowID", "1", "archiveArea", "Support Archive",
				"tableName", "TICKETS", "schemaName", "SUPPORT");
		assertEquals("/WEB-INF/jsp/QuickSearchTechView.jsp", view(refused));
		assertEquals("User does not have privilleges to see the tech view", refused.getAttribute("error"));
	}

	@Test
	public void theCurrentPageAndAllHitsAreExportedAsPdf() throws Exception
	{
		MockHttpSession session = signIn();
		Map<?, ?> search = json(session, "fetchResults", "searchText", "open", "repIdList", "NULL");
		// scoreDoc 10 asks for the second page, so the PDF holds its 4 hits including the ticket
		// note; the area facets come from the live search.
		String page = pdfText(call(action(session, "exportCurrentPageAsPDF", "searchText", "open", "repIdList", "[\"1\",\"13\"]",
				"folders", "[\"Sales Archive\",\"Support Archive\"]", "scoreDoc", "10", "appFacet", new Gson().toJson(
						search.get("appFacet")))));
		assertTrue(page, page.contains("4 hits of \"open\"") && page.contains("Customer reopened it"));
		// Exporting every hit answers the JSON string success instead of a PDF, and the PDF comes
		// from a scheduled job.
		assertEquals("\"success\"", call(action(session, "exportAllResultsAsPDF", "searchText", "open", "repIdList",
				"[\"1\",\"13\"]", "folders", "[\"Sales Archive\",\"Support Archive\"]")).getContentAsString());
		MockHttpServletRequest schedule = request("GET", "/Schedule.htm", session);
		call(schedule);
		// The first job listed by the schedule page is taken as the one just started and passed by
		// id to waitForJob.
		JobBean job = waitForJob(session, ((JobBean) ((List<?>) schedule.getAttribute("jobs")).get(0)).getJobId());
		assertEquals("EXPORT_KEYWORD_SEARCH_RESULTS", job.getName());
		assertEquals(job.getLog(), "COMPLETED", job.getStatus());
		MockHttpServletRequest download = request("GET", "/exportDataDownload.htm", session);
		download.addParameter("jobId", String.valueOf(job.getJobId()));
		download.addParameter("jobStepId", String.valueOf(job.getSteps().get(0).getJobId()));
		download.addParameter("reportName", "Keyword Search Results");
		String all = pdfText(call(download));
		// The full report holds all 14 hits and names both areas joined by a comma.
		assertTrue(all, all.contains("14 hits of \"open\"") && all.contains("Archive areas: Sales Archive,Support Archive"));
	}

	/** With the export process missing from the repository. */
	@Test
	public void anExportAllThatCannotBeScheduledEndsInAnError() throws Exception
	{
		MockHttpSession session = signIn();
		// The rename takes the process name the export looks for out of the repository; finally
		// restores it so later exports still schedule.
		repository("UPDATE AM_PROCESSES SET PROCESS_NAME = 'EXPORT_KEYWORD_SEARCH_RESULTS_OFF' WHERE PROCESS_ID = 1301");
		try
		{
			// Any reply at all fails the test with that reply as the message; only the exception
			// the servlet layer wraps passes.
			fail("answered: " + call(action(session, "exportAllResultsAsPDF", "searchText", "open", "repIdList", "[\"1\"]",
					"folders", "[\"Sales Archive\"]")).getContentAsString());
		}
		catch (NestedServletException e)
		{
			// The failed scheduling leaves no job definition in the session.
			assertNull(session.getAttribute("SCHEDULE_JOB_BEAN"));
		}
		finally
		{
			repository("UPDATE AM_PROCESSES SET PROCESS_NAME = 'EXPORT_KEYWORD_SEARCH_RESULTS' WHERE PROCESS_ID = 1301");
		}
	}

	@Test
	public void aSearchIsAudited() throws Exception
	{
		// Recording is switched on for this audit level first, so the call below writes an audit
		// entry.
		repository("UPDATE AM_AUDIT_LEVELS SET RECORDED = 'Y' WHERE AUDIT_LEVEL = 'level_perform_quick_search'");
		call(action(signIn(), "auditQuickSearch", "type", "PERFORM", "folders", "[\"Support Archive\"]", "repIdList",
				"[\"13\"]", "searchText", "open"));
		// Exactly one header and message must match; the LIKE pattern fixes the text up to " on "
		// and accepts anything after it.
		assertEquals(1, countRows("jdbc:h2:mem:repository", "SELECT COUNT(*) FROM AM_AUDIT_HEADER H JOIN AM_AUDIT_MESSAGES M"
				+ " ON M.AUDIT_ID = H.AUDIT_ID WHERE H.COMPONENT = 'Data Discovery' AND H.DEST_REP_ID = '13' AND M.MESSAGE LIKE"
				+ " 'The user admin has performed Keyword Search for the keyword \"open\" in 1 application-Support Archive on %'"));
	}
}
