/*
 * Exercises the catalog screens end to end: each AJAX action is a POST to /catalog.htm whose
 * ajaxCall parameter picks the handler, and the answer is an HTML fragment checked by substring or
 * order of substrings. Several tests need an earlier call in the same session, because actions
 * such as displayRepo or displayColumns leave the current repository, area or table in session
 * attributes for later actions and pages to read. Some answers carry several grids joined by
 * "$$$$" and are split on it before checking. The retirement-details and catalog-search pages are
 * driven as ordinary GET or POST requests on the same session.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.UserLoginBean;
import com.valmeto.fas.command.CatalogCommand;

/**
 * The catalog of the example area through the real wiring: its tree, detail
 * grids, filter, archive cycles and hand-offs, the retirement details and
 * the catalog search.
 */
public class CatalogTest extends FasWebTestSupport
{
	/**
	 * Posts the name/value pairs in params to path and returns the body. params must alternate
	 * name and value; an odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException.
	 */
	private static String post(MockHttpSession session, String path, String... params) throws Exception
	{
		MockHttpServletRequest request = request("POST", path, session);
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		return call(request).getContentAsString();
	}

	private static String ajax(MockHttpSession session, String ajaxCall, String... params) throws Exception
	{
		// Two extra slots hold the ajaxCall pair ahead of the caller's pairs, so ajax(s,
		// "getrepo", "areaID", "1") posts ajaxCall=getrepo&areaID=1.
		String[] all = new String[params.length + 2];
		all[0] = "ajaxCall";
		all[1] = ajaxCall;
		System.arraycopy(params, 0, all, 2, params.length);
		return post(session, "/catalog.htm", all);
	}

	/** A session that has opened area 1 and expanded source repository 2 to its entities. */
	private static MockHttpSession opened() throws Exception
	{
		MockHttpSession session = signIn();
		// Opening the area comes first so that the getentity call runs in a session where the area
		// has already been opened.
		ajax(session, "getrepo", "areaID", "1");
		ajax(session, "getentity", "repID", "2", "repName", "Sales Application");
		return session;
	}

	@Test
	public void theCatalogPageListsTheUsersAreas() throws Exception
	{
		MockHttpServletRequest request = request("GET", "/catalog.htm", signIn());
		// The GET is not an AJAX call, so the controller forwards to the catalog JSP and leaves
		// its command object as a request attribute.
		assertEquals("/WEB-INF/jsp/catalog.jsp", call(request).getForwardedUrl());
		CatalogCommand command = (CatalogCommand) request.getAttribute("CatalogCommand");
		assertEquals("FAS - Sales Archive", command.getArchiveAreasList().get(0).getAreaName());
	}

	@Test
	public void theTreeExpandsAndCollapsesRepositoriesAndEntities() throws Exception
	{
		MockHttpSession session = signIn();
		String repositories = ajax(session, "getrepo", "areaID", "1");
		// Passing the text as the message makes a failure print the whole fragment, which these
		// long strings need.
		assertTrue(repositories, repositories.startsWith("<div id='R2'>") && repositories.contains("showEntity(2,'Sales Application','1')"));
		String entities = ajax(session, "getentity", "repID", "2", "repName", "Sales Application");
		assertTrue(entities, entities.contains("collapseEntity(2,'Sales Application')"));
		assertTrue(entities.contains("<div id='E1001'>") && entities.contains("<div id='E1002'>") && entities.contains("<div id='E1003'>"));
		// After collapsing, the repository's link calls showEntity again, this time with only two
		// arguments.
		assertTrue(ajax(session, "collapseEntity", "repID", "2", "repName", "Sales Application").contains("showEntity(2,'Sales Application')"));
		String tables = ajax(session, "gettables", "repID", "2", "entityID", "1001", "entityName", "Orders");
		// The table rows must come in order T1 before T2, and the second table's name is passed as
		// the last script argument.
		assertTrue(tables, tables.indexOf("<tr id='T1'>") < tables.indexOf("<tr id='T2'>") && tables.contains("'ORDER_LINES')"));
		assertTrue(ajax(session, "collapseTables", "repID", "2", "entityID", "1001", "entityName", "Orders")
				.contains("<div id='E1001'>"));
		// A repID that is not a number gives an answer beginning with "Error : " rather than a
		// failed request.
		assertTrue(ajax(session, "collapseEntity", "repID", "x", "repName", "Sales").startsWith("Error : "));
	}

	@Test
	public void aUserSeesOnlyTheEntitiesOfAreasTheyMayOpen() throws Exception
	{
		// A bare session holding only a login bean for user 99 stands in for a user with no rights
		// to area 1.
		MockHttpSession session = new MockHttpSession(servletContext);
		UserLoginBean stranger = new UserLoginBean();
		stranger.setUserID(99);
		session.setAttribute("userBeanObj", stranger);
		ajax(session, "getrepo", "areaID", "1");
		// Without rights the fragment has no entity divs at all, so matching "<div id='E" covers
		// every entity id.
		assertFalse(ajax(session, "getentity", "repID", "2", "repName", "Sales Application").contains("<div id='E"));
	}

	@Test
	public void theDetailGridsShowEachLevelAndTheEntitysArchiveCycles() throws Exception
	{
		MockHttpSession session = opened();
		String repository = ajax(session, "displayRepo", "repID", "2", "areaID", "1");
		assertTrue(repository, repository.contains("Order entry database") && repository.contains("Sales Suite")
				&& repository.contains("viewRetireInfo('2','1')"));
		// displayRepo stores the chosen repository and area as strings in the session; the
		// retirement-details tests depend on that.
		assertEquals("2", session.getAttribute("REPID"));
		assertEquals("1", session.getAttribute("AREAID"));
		// The regex escapes each dollar sign, so the split is on the literal "$$$$"; the entity
		// answer holds exactly two grids.
		String[] entity = ajax(session, "displayEntityDetails", "repID", "2", "entityID", "1001").split("\\$\\$\\$\\$");
		assertEquals(2, entity.length);
		assertTrue(entity[0], entity[0].contains(">Order Management</td>") && entity[0].contains(">ORDERS</td>"));
		String[] columns = ajax(session, "displayColumns", "repID", "2", "entityID", "1001", "tableID", "1", "tableName",
				"ORDERS").split("\\$\\$\\$\\$");
		// The column answer holds four grids; index 1 is the column list, where ORDER_ID must show
		// type INTEGER in the next cell and come before NOTE.
		assertEquals(4, columns.length);
		assertTrue(columns[1], columns[1].indexOf(">ORDER_ID</td><td align=\"left\" class=\"griditem\">INTEGER<") > 0
				&& columns[1].indexOf(">ORDER_ID<") < columns[1].indexOf(">NOTE<"));
		assertEquals("ORDERS", session.getAttribute("TABLENAME"));
		// displayCycleDetails takes no parameters; it reads the entity and repository left in the
		// session by the calls above.
		String cycles = ajax(session, "displayCycleDetails");
		// The cycles must appear in the asserted order, with the time stamp shown to the second
		// and a link that passes entity 1001 and repository 2.
		assertTrue(cycles, cycles.indexOf("Orders to 3 April") < cycles.indexOf("Orders to 11 April")
				&& cycles.contains("2024-04-11 22:06:30") && cycles.contains("fwdExpMetaData(1001,2)"));
	}

	@Test
	public void eachColumnShowsItsLengthAndPrecision() throws Exception
	{
		String columns = ajax(opened(), "displayColumns", "repID", "2", "entityID", "1001", "tableID", "1", "tableName", "ORDERS")
				.replace("<td align=\"left\" class=\"griditem\">", "|");
		assertTrue(columns, columns.contains("|STATUS</td>|VARCHAR</td>|20</td>|0</td>"));
		// AMOUNT shows length 12 and precision 10, while STATUS shows precision 0.
		assertTrue(columns, columns.contains("|AMOUNT</td>|DECIMAL</td>|12</td>|10</td>"));
	}

	@Test
	public void theFilterFindsARepositoryOrAnEntityByItsExactName() throws Exception
	{
		MockHttpSession session = opened();
		assertTrue(ajax(session, "filter", "fType", "application", "fText", "Sales Application").startsWith("<div id='R2'>"));
		String entity = ajax(session, "filter", "fType", "entity", "fText", "Orders");
		// Filtering on "Orders" returns its repository with entity E1001 and leaves out the
		// sibling entity E1003.
		assertTrue(entity, entity.contains("Sales Application") && entity.contains("<div id='E1001'>") && !entity.contains("E1003"));
		// "Order" is only a prefix of "Orders", so the filter matches nothing and answers with
		// this fixed text.
		assertEquals("No Match for the Filter", ajax(session, "filter", "fType", "entity", "fText", "Order"));
	}

	@Test
	public void theHandOffsPutTheSelectionInTheSessionForTheNextPage() throws Exception
	{
		MockHttpSession session = opened();
		// Choosing table 2 here sets the table that the hand-off answers and session attributes
		// below report.
		ajax(session, "displayColumns", "repID", "2", "entityID", "1001", "tableID", "2", "tableName", "ORDER_LINES");
		// Fields are joined by "##", starting with entity id 1001, its name and the table id 2
		// chosen above.
		assertEquals("1001##Orders##2##1", ajax(session, "getEntityIdForDD"));
		assertEquals("databrowsenew.htm?fromMenu=Yes", ajax(session, "getTableDataForDB", "tableName", "ORDER_LINES"));
		// The browse target is told apart by BROWSEDATA: "table" here, "entity" after
		// getEntityIdForDB.
		assertEquals("table", session.getAttribute("BROWSEDATA"));
		assertEquals("2", session.getAttribute("TABLEID"));
		assertEquals("databrowsenew.htm?fromMenu=Yes", ajax(session, "getEntityIdForDB"));
		assertEquals("entity", session.getAttribute("BROWSEDATA"));
		assertEquals("Orders", session.getAttribute("ENTITYNAME"));
		// jobId is passed through to the session as JOBID, next to the current entity id, before
		// the export page is named.
		assertEquals("exportMetadataPage.htm", ajax(session, "fwdExpMetaData", "jobId", "2"));
		assertEquals("export", session.getAttribute("METADATA"));
		assertEquals("1001", session.getAttribute("ENTITYID"));
		assertEquals("2", session.getAttribute("JOBID"));
	}

	@Test
	public void theRetirementDetailsListDefinitionsAttributesAndMaskedPasswords() throws Exception
	{
		MockHttpSession session = opened();
		// displayRepo runs first so that the session holds repository 2 and area 1 when the
		// retirement-details page opens.
		ajax(session, "displayRepo", "repID", "2", "areaID", "1");
		MockHttpServletRequest page = request("GET", "/catalogViewRetrDetails.htm", session);
		page.addParameter("caller", "catalog");
		assertEquals("/WEB-INF/jsp/CatalogViewRetrDetails.jsp", call(page).getForwardedUrl());
		String definitions = post(session, "/catalogViewRetrDetails.htm", "ajaxCall", "getapps");
		assertTrue(definitions, definitions.contains("showAppAttr('1','Retire sales orders')"));
		String attributes = post(session, "/catalogViewRetrDetails.htm", "ajaxCall", "getappattr", "defID", "1", "defName", "x");
		// The attribute grid must give the retirement date in its value cell and close all of its
		// nested tables.
		assertTrue(attributes, attributes.indexOf(">Retirement date</td><td class=\"vgriditem\" width=\"75%\">2024-04-30<") > 0
				&& attributes.endsWith("</table></td></tr></table></div>"));
		// Splitting on "frmlegend" leaves the text before the first legend at index 0, so index 1
		// is the first repository block and index 2 the second.
		String[] repositories = post(session, "/catalogViewRetrDetails.htm", "ajaxCall", "displayrepos").split("frmlegend");
		// The password value is shown as six asterisks.
		assertTrue(repositories[1], repositories[1].contains(">sales<") && repositories[1].contains(">Password</td><td class=\"vgriditem\">******<"));
		assertTrue(repositories[2], repositories[2].contains(">Archive name</td><td class=\"vgriditem\">SALES<"));
		// The plain text checked here must not show up anywhere in the first repository block.
		assertFalse(repositories[1].contains("secret"));
	}

	@Test
	public void namesWithAQuoteOrAnAmpersandAreEscapedInTheTreeAndTheDetails() throws Exception
	{
		// The doubled quote is SQL escaping, so the stored name is O'Brien & Sons; the finally
		// block puts back every seeded name.
		repository("UPDATE AM_DATA_REPOSITORIES SET REPOSITORY_NAME = 'O''Brien & Sons' WHERE REPOSITORY_ID = 2");
		repository("UPDATE AM_ENTITIES SET ENTITY_NAME = 'O''Brien & Sons' WHERE ENTITY_ID = 1001");
		repository("UPDATE AM_META_TABLES SET TABLE_NAME = 'O''Brien & Sons' WHERE META_TABLE_ID = 1");
		repository("UPDATE AM_ARCHIVE_DEFINITIONS SET DEFINITION_NAME = 'O''Brien & Sons' WHERE DEFINITION_ID = 1");
		try
		{
			// script is the expected form inside a quoted script argument (backslash before the
			// &#39; entity, & as &amp;); text is the expected form as element content.
			String script = "'O\\&#39;Brien &amp; Sons'", text = ">O&#39;Brien &amp; Sons<";
			MockHttpSession session = signIn();
			String repositories = ajax(session, "getrepo", "areaID", "1");
			assertTrue(repositories, repositories.contains("showEntity(2," + script + ",'1')") && repositories.contains(text));
			String entities = ajax(session, "getentity", "repID", "2", "repName", "O'Brien & Sons");
			assertTrue(entities, entities.contains("showTables(2,'1001'," + script + ",1001)")
					&& entities.contains("displayEntityDetails(2,1001," + script + ")\">O&#39;Brien &amp; Sons<"));
			String tables = ajax(session, "gettables", "repID", "2", "entityID", "1001", "entityName", "O'Brien & Sons");
			assertTrue(tables, tables.contains("displayColumnDetails(2,1001,1," + script + ")\"> O&#39;Brien &amp; Sons<"));
			String filtered = ajax(session, "filter", "fType", "entity", "fText", "O'Brien & Sons");
			assertTrue(filtered, filtered.contains("displayRepoDetails(2," + script + ",'1')\">O&#39;Brien &amp; Sons<")
					&& filtered.contains("showTables(2,'1001'," + script + ",1001)"));
			String[] details = ajax(session, "displayEntityDetails", "repID", "2", "entityID", "1001").split("\\$\\$\\$\\$");
			// The entity grid must hold the escaped name at least twice, because its first and
			// last positions differ.
			assertTrue(details[0], details[0].indexOf(text + "/td>") < details[0].lastIndexOf(text + "/td>"));
			assertTrue(details[1], details[1].contains(text + "/td>"));
			ajax(session, "displayRepo", "repID", "2", "areaID", "1");
			String definitions = post(session, "/catalogViewRetrDetails.htm", "ajaxCall", "getapps");
			// The retirement page escapes differently: a backslash and plain quote in the script
			// argument, and the quote left plain in the text, with only & turned into &amp;.
			assertTrue(definitions, definitions.contains("showAppAttr('1','O\\'Brien &amp; Sons');\"") && definitions.contains(">O'Brien &amp; Sons<"));
			assertTrue(post(session, "/catalogViewRetrDetails.htm", "ajaxCall", "getappattr", "defID", "1", "defName", "O'Brien & Sons")
					.contains(">O'Brien &amp; Sons</span>"));
		}
		finally
		{
			// Restoring in finally keeps the seed names for the other tests even when an assertion
			// above fails.
			repository("UPDATE AM_DATA_REPOSITORIES SET REPOSITORY_NAME = 'Sales Application' WHERE REPOSITORY_ID = 2");
			repository("UPDATE AM_ENTITIES SET ENTITY_NAME = 'Orders' WHERE ENTITY_ID = 1001");
			repository("UPDATE AM_META_TABLES SET TABLE_NAME = 'ORDERS' WHERE META_TABLE_ID = 1");
			repository("UPDATE AM_ARCHIVE_DEFINITIONS SET DEFINITION_NAME = 'Retire sales orders' WHERE DEFINITION_ID = 1");
		}
	}

	@Test
	public void theCatalogSearchShowsItsFormAndRedirects() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest form = request("GET", "/catalogSearchRetireInfo.htm", session);
		assertEquals("/WEB-INF/jsp/catalogSearchRetireInfo.jsp", call(form).getForwardedUrl());
		assertTrue(form.getAttribute("CatalogCommand") instanceof CatalogCommand);
		MockHttpServletRequest search = request("POST", "/catalogSearchRetireInfo.htm", session);
		// Each submit type is a separate POST flag; a search redirects back to the same page and
		// keeps the search command in the session.
		search.addParameter("identifyCatalogBean.submitTypeSearch", "true");
		assertEquals("catalogSearchRetireInfo.htm", call(search).getRedirectedUrl());
		assertTrue(session.getAttribute("identifyCatalogBeanCommand") != null);
		MockHttpServletRequest reset = request("POST", "/catalogSearchRetireInfo.htm", session);
		reset.addParameter("identifyCatalogBean.submitTypeReset", "true");
		call(reset);
		// Reset removes the stored search command, so the next GET starts from an empty form.
		assertNull(session.getAttribute("identifyCatalogBeanCommand"));
		MockHttpServletRequest browse = request("POST", "/catalogSearchRetireInfo.htm", session);
		browse.addParameter("identifyCatalogBean.submitTypeBrowse", "true");
		browse.addParameter("identifyCatalogBean.retirementId", "1");
		MockHttpServletResponse response = call(browse);
		assertEquals("catalogViewRetrDetails.htm", response.getRedirectedUrl());
		// Browsing a retirement stores the chosen id as the string "1" for the details page to
		// read.
		assertEquals("1", session.getAttribute("RETIREMENT_ID"));
	}
}
