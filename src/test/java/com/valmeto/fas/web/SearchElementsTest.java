/*
 * Tests the search elements administration pages. These pages define, per entity, which columns
 * are searched, displayed and sorted, and their aliases, data formats and conversions. The tests
 * also check that fileArchiveSearch.htm then offers what was saved. A class-level fixture adds
 * entity 1005 with three meta tables in repository 1 and application 1, then removes it and its
 * options afterwards. post builds form requests from name/value pairs, page checks the forwarded
 * JSP and returns the request's SearchBean, and save posts a full editor form. Tests that need no
 * saved options delete entity 1005's AM_SEARCH_OPTIONS rows themselves, because save leaves rows
 * behind and test order is not fixed.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;
import com.valmeto.fas.domain.ColumnBean;
import com.valmeto.fas.domain.EntityBean;
import com.valmeto.fas.domain.TableBean;
import com.valmeto.fas.search.command.DrivingTableCheckBean;
import com.valmeto.fas.search.command.SearchBean;

public class SearchElementsTest extends FasWebTestSupport
{
	/** Entity 1005: orders with their lines and customers, archived in area 1, without search options yet. */
	@BeforeClass
	public static void addEntity() throws Exception
	{
		// Entity 1005 starts without any AM_SEARCH_OPTIONS rows, so the editor first opens as a
		// new definition.
		repository("MERGE INTO AM_ENTITIES KEY (ENTITY_ID) VALUES (1005, 'Order book', 'Orders to edit')");
		// Meta table 1 carries 'Y', and the editor later reports ORDERS as the driving table.
		repository("MERGE INTO AM_ENTITY_TABLES KEY (ENTITY_ID, META_TABLE_ID) VALUES (1005, 1, 'Y'), (1005, 2, 'N')");
		repository("MERGE INTO AM_ENTITY_REF_TABLES KEY (ENTITY_ID, META_TABLE_ID) VALUES (1005, 3)");
		repository("MERGE INTO AM_ARCHIVED_ENTITIES KEY (REPOSITORY_ID, ENTITY_ID) VALUES (1, 1005)");
		repository("MERGE INTO AM_APPLICATION_ENTITIES KEY (ENTITY_ID) VALUES (1, 1005)");
	}

	@AfterClass
	public static void removeEntity() throws Exception
	{
		// Rows that point at entity 1005 are deleted before its AM_ENTITIES row, which comes last
		// in this list.
		for (String table : new String[] { "AM_SEARCH_OPTIONS", "AM_APPLICATION_ENTITIES", "AM_ARCHIVED_ENTITIES", "AM_ENTITY_REF_TABLES",
				"AM_ENTITY_TABLES", "AM_ENTITIES" })
		{
			repository("DELETE FROM " + table + " WHERE ENTITY_ID = 1005");
		}
	}

	private static MockHttpServletRequest post(MockHttpSession session, String path, String... params)
	{
		MockHttpServletRequest request = request("POST", path, session);
		// Params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** The view and the SearchBean a search elements page shows. */
	private static SearchBean page(MockHttpServletRequest request, String view) throws Exception
	{
		// Fails unless the request was forwarded to the named JSP. The bean is read from the
		// request attribute "SearchBean".
		assertEquals("/WEB-INF/jsp/" + view + ".jsp", call(request).getForwardedUrl());
		return (SearchBean) request.getAttribute("SearchBean");
	}

	/** Saves the options of entity 1005 as the editor posts them: its orders and their lines. */
	private static SearchBean save(MockHttpSession session) throws Exception
	{
		// A table is selected by posting its name as "true". Column options are named
		// prefix_TABLE_COLUMN, and a checkbox counts as ticked when its field is present with the
		// value "checkbox". An empty alias, as for ORDERS.AMOUNT, is later stored as a null
		// prompt.
		return page(post(session, "/editElements.htm", "button", "Edit", "saveSearchElements", "Save", "entityNamesId", "1005",
				"hiddenpfvid", "1", "entityName", "Order book", "pfversion", "Sales Suite 2.1", "entityDrivingTable", "ORDERS",
				"ORDERS", "true", "disp_ORDERS_ORDER_ID", "checkbox", "search_ORDERS_ORDER_ID", "checkbox", "alias_ORDERS_ORDER_ID",
				"Order no", "disp_ORDERS_STATUS", "checkbox", "alias_ORDERS_STATUS", "State", "dataConvert_ORDERS_STATUS", "UPPER",
				"sort_ORDERS_ORDER_DATE", "checkbox", "dataFormat_ORDERS_ORDER_DATE", "dd.MM.yyyy", "alias_ORDERS_AMOUNT", "",
				"ORDER_LINES", "true", "search_ORDER_LINES_PRODUCT", "checkbox", "alias_ORDER_LINES_PRODUCT", "Item"), "fasSearchElements");
	}

	@Test
	public void thePageListsVersionsApplicationsAndTheEntitiesWithOptions() throws Exception
	{
		MockHttpSession session = signIn();
		// The GET lists the product family versions.
		assertEquals("Sales Suite 2.1", page(request("GET", "/searchElements.htm", session), "fasSearchElements")
				.getProductFamilyVersionList().get(0).getPfvName());
		// Posting pfvId answers with plain text "id#name" for each application of that version.
		MockHttpServletResponse applications = call(post(session, "/searchElements.htm", "pfvId", "1"));
		assertEquals("1#Order Management", applications.getContentAsString());
		// Posting applId answers with a #- and $-delimited string of entities. Here they appear
		// sorted by name: 1002 Invoices, 1005 Order book, 1001 Orders.
		assertTrue(call(post(session, "/searchElements.htm", "applId", "1")).getContentAsString().startsWith(
				"1002####$##Invoices$$$$#$$1005####$##Order book$$$$#$$1001####$##Orders$$$$#$$"));
		// Viewing an application lists only entities that have saved options, so Orders appears
		// and Invoices does not.
		SearchBean listed = page(post(session, "/searchElements.htm", "isView", "View", "hiddenpfvid", "1", "appName",
				"Order Management"), "fasSearchElements");
		List<String> names = new ArrayList<String>();
		for (EntityBean entity : listed.getEntityBeanList())
		{
			names.add(entity.getEntityName() + " of " + entity.getMetaApp() + " " + entity.getPfName() + " " + entity.getPfv());
		}
		assertTrue(names.toString(), names.contains("Orders of Order Management Sales Suite 2.1"));
		assertFalse(names.toString(), names.contains("Invoices of Order Management Sales Suite 2.1"));
		// An entity without options yields a null list and no error message rather than an error.
		SearchBean none = page(post(session, "/searchElements.htm", "isView", "View", "entityNamesId", "1002"), "fasSearchElements");
		assertNull(none.getEntityBeanList());
		assertNull(none.getErrMsg());
		try
		{
			// AssertionError is an Error, not an Exception, so the catch below cannot swallow it
			// when no exception is thrown.
			call(post(session, "/searchElements.htm", "isView", "View", "entityNamesId", "x7"));
			throw new AssertionError("A bad entity id is refused");
		}
		catch (Exception e)
		{
			// The controller wraps the failure; the message sits on the cause.
			assertEquals("There is no entity for the entity ID: x7", e.getCause().getMessage());
		}
	}

	@Test
	public void theEditorSavesEachColumnsOptionsAndSearchFileArchiveUsesThem() throws Exception
	{
		MockHttpSession session = signIn();
		// Without saved rows the editor opens fasEditSearchOptions rather than
		// fasEditExistSearchOptions.
		repository("DELETE FROM AM_SEARCH_OPTIONS WHERE ENTITY_ID = 1005");
		SearchBean editor = page(post(session, "/editElements.htm", "button", "Edit", "newSearchCriteria", "Edit", "entityNamesId",
				"1005", "hiddenpfvid", "1"), "fasEditSearchOptions");
		assertEquals("ORDERS", editor.getEntityDrivingTable());
		List<String> checks = new ArrayList<String>();
		for (DrivingTableCheckBean check : editor.getDrivingTableCheck())
		{
			checks.add(check.getCheckBoxType() + " " + check.getTableBean().getName());
		}
		// The driving table gets six check groups in this order, so index 3 is the alias group.
		// Its prompt map supplies default prompts such as "Order number".
		assertEquals(Arrays.asList("disp ORDERS", "search ORDERS", "sort ORDERS", "alias ORDERS", "dataFormat ORDERS", "convert ORDERS"),
				checks);
		assertEquals("Order number", editor.getDrivingTableCheck().get(3).getDrivingTablePromptMap().get("ORDER_ID"));
		// save posts alias "Order no" for ORDER_ID, which replaces that default prompt.
		assertEquals("The search elements defined for the Order book entity have been saved.", save(session).getMsg());
		// Columns are id|PROMPT|IS_SEARCH|IS_DISPLAY|IS_SORT|DATA_FORMAT|DATA_CONVERSION. Every
		// column of both selected tables gets a row, ticked or not. For example, 11 was ticked for
		// search and display, giving Y|Y|N. Column 13 is display only, with UPPER. Column 14 is
		// sort only, with its format. Column 15's empty alias stored null, while 12 and 16 keep
		// their default prompts.
		assertEquals("11|Order no|Y|Y|N|null|null\n12|Customer|N|N|N|null|null\n13|State|N|Y|N|null|UPPER\n"
				+ "14|Order date|N|N|Y|dd.MM.yyyy|null\n15|null|N|N|N|null|null\n16|Delivery note|N|N|N|null|null\n"
				+ "21|null|N|N|N|null|null\n22|null|N|N|N|null|null\n23|Item|Y|N|N|null|null\n24|null|N|N|N|null|null\n",
				repositoryRows("SELECT META_COLUMN_ID, PROMPT, IS_SEARCH, IS_DISPLAY, IS_SORT, DATA_FORMAT, DATA_CONVERSION"
						+ " FROM AM_SEARCH_OPTIONS WHERE ENTITY_ID = 1005 ORDER BY 1"));
		// Search options are keyed by prompt and come from the columns marked for search.
		Map<?, ?> options = (Map<?, ?>) new Gson().fromJson(call(post(session, "/fileArchiveSearch.htm", "action", "getSearchOptions",
				"repId", "1", "selectedEntityId", "1005")).getContentAsString(), Map.class).get("searchOptionsMap");
		assertTrue(options.containsKey("Order no"));
		assertTrue(options.containsKey("Item"));
		// State was only displayed, not searched, so it is absent.
		assertFalse(options.containsKey("State"));
		assertTrue(repositoryRows("SELECT ACTION FROM AM_AUDIT_HEADER WHERE OBJ_NAME = 'Order book'").contains("action_create_search_options"));
	}

	@Test
	public void savedOptionsReopenTakeAPopupTableAndAreDeleted() throws Exception
	{
		MockHttpSession session = signIn();
		// Saving first makes the editor open the existing-options page, listing ORDERS and
		// ORDER_LINES.
		save(session);
		SearchBean existing = page(post(session, "/editElements.htm", "button", "Edit", "newSearchCriteria", "Edit", "entityNamesId",
				"1005", "hiddenpfvid", "1"), "fasEditExistSearchOptions");
		assertEquals(2, existing.getSearchEntityBean().getTransactionCriteria().getTableBeans().size());
		// editSearchCriteria reopens the saved options for editing. Check group 0 is display,
		// where ORDER_ID was ticked.
		SearchBean editor = page(post(session, "/editElements.htm", "button", "Edit", "editSearchCriteria", "true", "entityIdInt", "1005",
				"hiddenpfvid", "1"), "fasEditSearchOptions");
		assertEquals(Boolean.TRUE, editor.getDrivingTableCheck().get(0).getDrivingTableCheckMap().get("ORDER_ID"));
		assertTrue(editor.getTablesData().containsKey("ORDER_LINES"));
		// viewPopup only forwards to the popup page.
		assertEquals("/WEB-INF/jsp/fasEditPopUp.jsp", call(post(session, "/editPopup.htm", "viewPopup", "true")).getForwardedUrl());
		// popTable adds CUSTOMERS to the tables on offer, while the posted form keeps its ticks.
		// That is why ORDER_LINES.PRODUCT, the third column of the second table, comes back marked
		// for display.
		SearchBean added = page(post(session, "/editPopup.htm", "isEdit", "true", "popTable", "CUSTOMERS", "entityIdInt", "1005",
				"hiddenpfvid", "1", "entityDrivingTable", "ORDERS", "ORDERS", "true", "ORDER_LINES", "true", "disp_ORDER_LINES_PRODUCT",
				"checkbox"), "fasEditSearchOptions");
		assertTrue(added.getTablesData().containsKey("CUSTOMERS"));
		TableBean lines = added.getPreSelectedData().getTransactionCriteria().getTableBeans().get(1);
		assertEquals("ORDER_LINES", lines.getName());
		ColumnBean product = lines.getColumnList().get(2);
		assertEquals("PRODUCT", product.getColumnName());
		assertTrue(product.isDisplay());
		// Deleting ORDER_LINES removes only its four rows, leaving the six ORDERS rows of the ten
		// saved.
		assertEquals("The selected Entity Table has been deleted successfully.", page(post(session, "/deleteSearchElements.htm",
				"delEntity", "1005", "delTableName", "ORDER_LINES"), "fasSearchElements").getMsg());
		assertEquals("6\n", repositoryRows("SELECT COUNT(*) FROM AM_SEARCH_OPTIONS WHERE ENTITY_ID = 1005"));
		// Without delTableName the whole entity's options go, leaving no rows.
		assertEquals("The Order book entity has been deleted from the search options.", page(post(session,
				"/deleteSearchElements.htm", "delEntity", "1005", "entityName", "Order book"), "fasSearchElements").getMsg());
		assertEquals("0\n", repositoryRows("SELECT COUNT(*) FROM AM_SEARCH_OPTIONS WHERE ENTITY_ID = 1005"));
	}

	/** A table added in the editor stays, with what was typed for it, when a second is added, until saved. */
	@Test
	public void aTableAddedFirstStaysWhenASecondIsAddedUntilSaved() throws Exception
	{
		MockHttpSession session = signIn();
		repository("DELETE FROM AM_SEARCH_OPTIONS WHERE ENTITY_ID = 1005");
		// Both posts below share this form, which holds what was typed for ORDER_LINES.
		List<String> form = Arrays.asList("entityIdInt", "1005", "hiddenpfvid", "1", "entityDrivingTable", "ORDERS", "ORDERS", "true",
				"ORDER_LINES", "true", "disp_ORDER_LINES_PRODUCT", "checkbox", "dataConvert_ORDER_LINES_PRODUCT", "UPPER");
		List<String> params = new ArrayList<String>(form);
		params.addAll(Arrays.asList("isEdit", "true", "popTable", "CUSTOMERS"));
		SearchBean added = page(post(session, "/editPopup.htm", params.toArray(new String[0])), "fasEditSearchOptions");
		assertTrue(added.getTablesData().containsKey("CUSTOMERS"));
		// The tables in the editor, ORDER_LINES among them, are kept under "tablesData" in the
		// session between posts.
		assertTrue(((Map<?, ?>) session.getAttribute("tablesData")).containsKey("ORDER_LINES"));
		params = new ArrayList<String>(form);
		params.addAll(Arrays.asList("button", "Edit", "saveSearchElements", "Save", "CUSTOMERS", "true", "disp_CUSTOMERS_NAME", "checkbox"));
		page(post(session, "/editElements.htm", params.toArray(new String[0])), "fasSearchElements");
		// Both tables' input reaches the save: 23 is ORDER_LINES.PRODUCT with display and UPPER,
		// and 32 is the CUSTOMERS column ticked for display.
		assertEquals("23|Y|UPPER\n32|Y|null\n", repositoryRows("SELECT META_COLUMN_ID, IS_DISPLAY, DATA_CONVERSION FROM AM_SEARCH_OPTIONS"
				+ " WHERE ENTITY_ID = 1005 AND META_COLUMN_ID IN (23, 32)"));
	}
}
