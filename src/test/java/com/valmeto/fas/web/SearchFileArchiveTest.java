/*
 * Tests the actions behind fileArchiveSearch.htm for entity 1001 in repository 1. They cover
 * listing archive areas and search options, paged searches from JSON criteria, the tech and app
 * views, child and reference rows, large objects, entity checks and retention policies. criterion
 * builds one criterion from positional values. action builds the POST with default repId and
 * selectedEntityId that params can replace. json parses a JSON answer, and search and count run
 * viewSearchResults. Audit checks read a count before and after an action and expect exactly one
 * new row.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;
import com.valmeto.fas.bean.ApplicationAttrDataBean;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.RowBean;
import com.valmeto.fas.bean.SearchFileArchiveBean;
import com.valmeto.fas.domain.ColumnBean;

public class SearchFileArchiveTest extends FasWebTestSupport
{
	/**
	 * criterion maps its values onto these keys by position. Fewer values leave the later keys
	 * out; more than nine throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] CRITERIA_KEYS = { "tableName", "columnName", "columnType", "operator", "value",
			"leftParanthesis", "rightParanthesis", "caseInsensitive", "condition" };

	/**
	 * An exact-case search for open orders, which matches 11 rows.
	 */
	private static final String OPEN = criterion("ORDERS", "STATUS", "VARCHAR", "=", "'OPEN'", "", "", "N", "AND");

	/** A criterion as the search page sends it. */
	static String criterion(String... values)
	{
		// LinkedHashMap keeps the keys in CRITERIA_KEYS order in the JSON.
		Map<String, String> criterion = new LinkedHashMap<String, String>();
		for (int i = 0; i < values.length; i++)
		{
			criterion.put(CRITERIA_KEYS[i], values[i]);
		}
		return new Gson().toJson(criterion);
	}

	private MockHttpServletRequest action(MockHttpSession session, String action, String... params)
	{
		MockHttpServletRequest request = request("POST", "/fileArchiveSearch.htm", session);
		request.addParameter("action", action);
		request.addParameter("repId", "1");
		request.addParameter("selectedEntityId", "1001");
		for (int i = 0; i < params.length; i += 2)
		{
			// setParameter replaces a default, so passing selectedEntityId targets another entity
			// than 1001.
			request.setParameter(params[i], params[i + 1]);
		}
		return request;
	}

	private Map<?, ?> json(MockHttpSession session, String action, String... params) throws Exception
	{
		return new Gson().fromJson(call(action(session, action, params)).getContentAsString(), Map.class);
	}

	/** The page of rows viewSearchResults finds for the criteria (a JSON list), as the page shows it. */
	private FASResultSetDataBean search(MockHttpSession session, String criteria, String page) throws Exception
	{
		// An empty fasResultSetDataBeanText asks for the first page. Otherwise it is the JSON of
		// the previous page's bean, which carries the paging position.
		MockHttpServletRequest request = action(session, "viewSearchResults", "searchCriteriaText",
				java.net.URLEncoder.encode(criteria, "UTF-8"), "fasResultSetDataBeanText", page);
		MockHttpServletResponse response = call(request);
		// The response body is the failure message, so a JSON error answer shows up when the
		// forward is missing.
		assertEquals(response.getContentAsString(), "/WEB-INF/jsp/searchFileArchiveResults.jsp", response.getForwardedUrl());
		return (FASResultSetDataBean) request.getAttribute("fasResultsetDataBean");
	}

	private int count(MockHttpSession session, String... criteria) throws Exception
	{
		// Returns the total matching row count, not the size of the page returned.
		return search(session, "[" + String.join(",", criteria) + "]", "").getRowCount();
	}

	static long auditRows(String action) throws Exception
	{
		// Reads the in-memory repository directly, counting audit header rows for one action name.
		return countRows("jdbc:h2:mem:repository", "SELECT COUNT(*) FROM AM_AUDIT_HEADER WHERE ACTION = '" + action + "'");
	}

	@Test
	public void theAreasListShowsTheUsersArchiveAreas() throws Exception
	{
		MockHttpServletRequest request = action(signIn(), "displayFileArchiveAreas");
		assertEquals("/WEB-INF/jsp/searchFileArchive.jsp", call(request).getForwardedUrl());
		List<ApplicationAttrDataBean> areas = ((SearchFileArchiveBean) request.getAttribute("searchFileArchiveBean")).getArchiveAreasList();
		assertEquals("FAS - Sales Archive", areas.get(0).getAreaName());
		assertEquals("1", areas.get(0).getRepID());
	}

	@Test
	public void theSearchOptionsListTheEntitysColumnsHoldsAndTags() throws Exception
	{
		// Applies legal hold Case 7 to the whole of repository 1.
		repository("MERGE INTO AM_LEGAL_HOLDS KEY (LEGAL_HOLD_NAME) VALUES ('Case 7', 'A lawsuit')");
		repository("INSERT INTO AM_LEGAL_HOLD_APPLIED VALUES ('Case 7', 1, NULL, 'whole area')");
		// Tag Region on entity 1001 is held in column TAG2 of ORDERS.
		repository("MERGE INTO AM_META_TAGS KEY (REPOSITORY_ID, ENTITY_ID, TAG_NAME) VALUES ('Region', 1, 1001, 'varchar', 'TAG2', 'ORDERS')");
		// The finally block removes the hold and tag even when an assertion fails, so other tests'
		// searches are unaffected.
		try
		{
			Map<?, ?> options = json(signIn(), "getSearchOptions");
			Map<?, ?> columns = (Map<?, ?>) options.get("searchOptionsMap");
			// Each option value is a fragment of single-quoted JSON fields. Columns report their
			// database type, here CHARACTER VARYING, while holds and tags report VARCHAR with
			// pseudo columns AM_LEGAL_HOLD and AM_ plus the tag column.
			assertEquals("'tableName':'ORDERS','columnName':'STATUS','columnType':'CHARACTER VARYING'", columns.get("Status"));
			// The date column's prompt carries the format its values must be typed in.
			assertTrue(columns.containsKey("Order date (mm/dd/yyyy)"));
			assertTrue(columns.containsKey("Product"));
			assertTrue(((String) columns.get("Effective Retention Policy")).startsWith("EFFECTIVE_RETENTION_POLICY_OPTION:"));
			assertEquals("'tableName':'ORDERS','columnName':'AM_LEGAL_HOLD','columnType':'VARCHAR'",
					((Map<?, ?>) options.get("legalHoldSearchOptionsMap")).get("Case 7"));
			assertEquals("'tableName':'ORDERS','columnName':'AM_TAG2','columnType':'VARCHAR'",
					((Map<?, ?>) options.get("tagSearchOptionsMap")).get("Region"));
		}
		finally
		{
			repository("DELETE FROM AM_LEGAL_HOLD_APPLIED");
			repository("DELETE FROM AM_META_TAGS");
		}
	}

	@Test
	public void aSearchFindsExactlyTheMatchingRowsAPageAtATimeAndIsAudited() throws Exception
	{
		MockHttpSession session = signIn();
		long audited = auditRows("action_search");
		FASResultSetDataBean first = search(session, "[" + OPEN + "]", "");
		// The first page holds 10 of the 11 matches.
		assertEquals(11, first.getRowCount());
		assertEquals(10, first.getRowBeanList().size());
		assertEquals(auditRows("action_search"), audited + 1);
		// Only the paging fields are sent back. The second page then holds the one remaining row,
		// order 13, and ends at row 11.
		first.setRowBeanList(null);
		FASResultSetDataBean next = search(session, "[" + OPEN + "]", new Gson().toJson(first));
		assertEquals(1, next.getRowBeanList().size());
		assertEquals(13, ((Number) next.getRowBeanList().get(0).getColumnBeanList().get(0).getColumnValue()).intValue());
		assertEquals(11, next.getEndRowNumber());
	}

	@Test
	public void criteriaFollowOperatorsCaseParenthesesConditionsDatesAndChildTables() throws Exception
	{
		MockHttpSession session = signIn();
		// Case-insensitive 'open' finds 12 rows against the 11 of the exact search. The
		// case-sensitive LIKE 'op%' below finds 1, the row stored in lower case.
		assertEquals(12, count(session, criterion("ORDERS", "STATUS", "VARCHAR", "=", "'open'", "", "", "Y", "AND")));
		assertEquals(1, count(session, criterion("ORDERS", "STATUS", "VARCHAR", "LIKE", "'op%'", "", "", "N", "AND")));
		assertEquals(3, count(session, criterion("ORDERS", "AMOUNT", "DECIMAL", ">=", "120.5", "", "", "N", "AND")));
		assertEquals(12, count(session, criterion("ORDERS", "NOTE", "CLOB", "IS NULL", "", "", "", "N", "AND")));
		// Dates are given as mm/dd/yyyy.
		assertEquals(2, count(session, criterion("ORDERS", "ORDER_DATE", "DATE", "<", "'04/01/2024'", "", "", "N", "AND")));
		// ORDER_ID = 1 OR (ORDER_ID = 2 AND STATUS = 'OPEN') finds order 1; (ORDER_ID = 1 OR ORDER_ID = 2) AND STATUS = 'CLOSED' order 2
		String one = criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "1", "", "", "N", "OR");
		String two = criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "2", "(", "", "N", "AND");
		// A criterion's condition joins it to the next one. Its parentheses open before or close
		// after it: "(" on two and ")" on the third criterion group those two.
		assertEquals(1, count(session, one, two, criterion("ORDERS", "STATUS", "VARCHAR", "=", "'OPEN'", "", ")", "N", "AND")));
		String oneOrTwo = criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "1", "(", "", "N", "OR");
		String twoClosed = criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "2", "", ")", "N", "AND");
		assertEquals(1, count(session, oneOrTwo, twoClosed, criterion("ORDERS", "STATUS", "VARCHAR", "=", "'CLOSED'", "", "", "N", "AND")));
		// a criterion on a child table finds the orders that have such a line
		assertEquals(2, count(session, criterion("ORDER_LINES", "PRODUCT", "VARCHAR", "=", "'Bolts'", "", "", "N", "AND")));
		// an empty value is searched for as it is
		assertEquals(0, count(session, criterion("ORDERS", "STATUS", "VARCHAR", "=", "", "", "", "N", "AND")));
	}

	@Test
	public void wrongCriteriaAnswerWithTheirError() throws Exception
	{
		MockHttpSession session = signIn();
		// An unknown operator, an unbalanced parenthesis and a table outside the entity each
		// answer with JSON holding a non-empty error, not a forward.
		String[] wrong = { criterion("ORDERS", "STATUS", "VARCHAR", "; DROP", "'x'", "", "", "N", "AND"),
				criterion("ORDERS", "STATUS", "VARCHAR", "=", "'x'", "(", "", "N", "AND"),
				criterion("INVOICES", "STATUS", "VARCHAR", "=", "'x'", "", "", "N", "AND") };
		for (String criteria : wrong)
		{
			MockHttpServletRequest request = action(session, "viewSearchResults", "searchCriteriaText",
					java.net.URLEncoder.encode("[" + criteria + "]", "UTF-8"), "fasResultSetDataBeanText", "");
			Map<?, ?> answer = new Gson().fromJson(call(request).getContentAsString(), Map.class);
			assertTrue(criteria, ((String) answer.get("error")).length() > 0);
		}
	}

	@Test
	public void theTechViewShowsTheDrivingRowsAndAuditsOnce() throws Exception
	{
		long audited = auditRows("action_view");
		// Here the criteria are posted unencoded, unlike in search.
		MockHttpServletRequest request = action(signIn(), "openTechViewSearch", "searchCriteriaText", "[" + OPEN + "]");
		assertEquals("/WEB-INF/jsp/searchFileArchiveTechView.jsp", call(request).getForwardedUrl());
		// The tech view counts the 11 driving rows.
		assertEquals(11, ((FASResultSetDataBean) request.getAttribute("fasResultsetDataBean")).getRowCount());
		assertEquals(audited + 1, auditRows("action_view"));
	}

	@Test
	public void aTableExpandsToTheRowsOfItsChildAndReferenceTables() throws Exception
	{
		String orderOne = "[" + criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "1", "", "", "N", "AND") + "]";
		MockHttpSession session = signIn();
		// Expands ORDERS for order 1 to its child rows: two ORDER_LINES rows.
		MockHttpServletRequest children = action(session, "getTransactionTableRows", "tableName", "ORDERS",
				"searchCriteriaText", orderOne);
		assertEquals("/WEB-INF/jsp/searchFileArchiveTechViewIncremental.jsp", call(children).getForwardedUrl());
		List<?> lines = (List<?>) children.getAttribute("fasResultSetDataBeanList");
		assertEquals(2, ((FASResultSetDataBean) lines.get(0)).getRowBeanList().size());
		// The action name is spelled as the controller expects it.
		MockHttpServletRequest references = action(session, "getRefereceTables", "tableName", "ORDERS",
				"searchCriteriaText", orderOne);
		assertEquals("/WEB-INF/jsp/searchFileArchiveReferenceTables.jsp", call(references).getForwardedUrl());
		RowBean customer = ((FASResultSetDataBean) ((List<?>) references.getAttribute("fasResultSetDataBeanList")).get(0))
				.getRowBeanList().get(0);
		// The first reference table's first row is the customer, with its name in the second
		// column.
		assertEquals("Acme Ltd", customer.getColumnBeanList().get(1).getColumnValue());
	}

	@Test
	public void theAppViewRendersThroughTheEntitysXslOrFallsBackToTheTechView() throws Exception
	{
		String orderOne = "[" + criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "1", "", "", "N", "AND") + "]";
		MockHttpSession session = signIn();
		// Entity 1001 has an XSL, so the answer is rendered HTML holding a line's product. REP_ID
		// is left in the session as an Integer.
		MockHttpServletResponse rendered = call(action(session, "openAppViewSearch", "searchCriteriaText", orderOne));
		assertTrue(rendered.getContentAsString(), rendered.getContentAsString().contains("<td>Nuts</td>"));
		assertEquals(Integer.valueOf(1), session.getAttribute("REP_ID"));
		// Entity 1003 has no XSL, so the request is forwarded to the tech view.
		MockHttpServletResponse forwarded = call(action(session, "openAppViewSearch", "selectedEntityId", "1003",
				"searchCriteriaText", orderOne));
		assertEquals("/fileArchiveSearch.htm?action=openTechViewSearch", forwarded.getForwardedUrl());
	}

	@Test
	public void largeObjectCellsLinkToTheirDownloadAndShowTheirTextInTheAppView() throws Exception
	{
		String orderOne = "[" + criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "1", "", "", "N", "AND") + "]";
		MockHttpSession session = signIn();
		MockHttpServletRequest techView = action(session, "openTechViewSearch", "searchCriteriaText", orderOne);
		call(techView);
		// The sixth column is NOTE, a large object whose cell carries the lobCriteriaText that
		// identifies it for download.
		ColumnBean note = ((FASResultSetDataBean) techView.getAttribute("fasResultsetDataBean")).getRowBeanList().get(0)
				.getColumnBeanList().get(5);
		MockHttpServletRequest download = request("GET", "/showLargeObjects.htm", session);
		download.addParameter("lobCriteriaText", note.getLobCriteriaText());
		assertEquals("Deliver before noon", call(download).getContentAsString());
		String appView = call(action(session, "openAppViewSearch", "searchCriteriaText", orderOne)).getContentAsString();
		assertTrue(appView, appView.contains("Deliver before noon") && appView.contains("name=\"lobCriteriaText\""));
	}

	@Test
	public void entityChecksAnswerAsTheSearchPageExpects() throws Exception
	{
		MockHttpSession session = signIn();
		// An empty validEntity means the entity is archived in the area; otherwise it holds the
		// message.
		assertEquals("", json(session, "validateEntity").get("validEntity"));
		assertEquals("The entity is not archived in this archive area.",
				json(session, "validateEntity", "selectedEntityId", "4711").get("validEntity"));
		// Answers the driving table's name, or N when the entity has none.
		assertEquals("ORDERS", json(session, "isEnityHasDrivingTable").get("validEntity"));
		assertEquals("N", json(session, "isEnityHasDrivingTable", "selectedEntityId", "1002").get("validEntity"));
		assertEquals(Boolean.TRUE, json(session, "isAllTableAccessibleToUser").get("isAllTableAccessibleToUser"));
	}

	@Test
	public void theRetentionPoliciesPopupListsThePolicies() throws Exception
	{
		// The popup echoes searchElementId back so the page can fill the element it was opened
		// from.
		MockHttpServletRequest request = action(signIn(), "displayRetentionPoliciesPopup", "searchElementId", "policy1");
		assertEquals("/WEB-INF/jsp/displayRetentionPoliciesPopup.jsp", call(request).getForwardedUrl());
		assertEquals(2, ((List<?>) request.getAttribute("retentionPolicyList")).size());
		assertEquals("policy1", request.getAttribute("searchElementId"));
	}
}
