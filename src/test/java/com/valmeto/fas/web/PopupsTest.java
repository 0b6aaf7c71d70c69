/*
 * Drives the popup pages through GET requests in a signed-in session and checks the model each
 * page leaves on the request. Every test goes through popup, which adds the name/value pairs,
 * asserts the JSP the page forwards to and hands back the request so its attributes can be read.
 * names turns a list of table beans into their names. One test adds an entity of its own and
 * removes it again in finally, so the others see the usual data.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.valmeto.fas.bean.ExportMetaDataBean;
import com.valmeto.fas.domain.TableBean;

public class PopupsTest extends FasWebTestSupport
{
	/** The request after the popup at path answered it with the view. */
	private static MockHttpServletRequest popup(MockHttpSession session, String path, String view, String... params)
			throws Exception
	{
		MockHttpServletRequest request = request("GET", path, session);
		// params holds names and values alternately, so "repId", "1" adds repId=1; an odd count
		// makes params[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		// The view name becomes /WEB-INF/jsp/<view>.jsp, so a different view, or no forward at
		// all, fails the test here.
		assertEquals("/WEB-INF/jsp/" + view + ".jsp", call(request).getForwardedUrl());
		return request;
	}

	private static List<String> names(Object tableBeans)
	{
		List<String> names = new ArrayList<String>();
		// tableBeans is typed Object so a request or session attribute can be passed unchecked; a
		// list holding anything but TableBean fails with ClassCastException.
		for (Object table : (List<?>) tableBeans)
		{
			names.add(((TableBean) table).getName());
		}
		return names;
	}

	@Test
	public void theEntitiesPopupListsTheEntitiesArchivedInTheArea() throws Exception
	{
		// entityMap is keyed by the entity id as a string and maps it to the display name; area 1
		// is expected to archive three entities.
		Map<?, ?> entities = (Map<?, ?>) popup(signIn(), "/entityPopUp.htm", "entityPopUp", "repId", "1").getAttribute("entityMap");
		assertEquals("Orders", entities.get("1001"));
		assertEquals("Orders without lines", entities.get("1003"));
		assertEquals(3, entities.size());
	}

	@Test
	public void theArchivedEntitiesPopupSortsByNameAndKeepsEntitiesOfTheSameName() throws Exception
	{
		// Entity 1004 reuses the name Orders so the sort meets two equal names; MERGE with KEY
		// lets the setup run again over a row an earlier run left.
		repository("MERGE INTO AM_ENTITIES KEY (ENTITY_ID) VALUES (1004, 'Orders', 'Named as 1001')");
		repository("MERGE INTO AM_ARCHIVED_ENTITIES KEY (REPOSITORY_ID, ENTITY_ID) VALUES (1, 1004)");
		try
		{
			MockHttpServletRequest request = popup(signIn(), "/archivedEntitiesPopup.htm", "archivedPopEntities",
					"selectedRepID", "1");
			Map<String, String> entities = ((ExportMetaDataBean) request.getAttribute("ExportMetaDataBean")).getEntityMap();
			// Copying the values keeps the map's iteration order, so this checks the name sort and
			// that both Orders entries survive instead of one replacing the other.
			assertEquals(Arrays.asList("Invoices", "Orders", "Orders", "Orders without lines"), new ArrayList<String>(entities.values()));
			// The first key is 1002 because Invoices sorts first by name, although 1001 is the
			// smallest id.
			assertEquals("1002", entities.keySet().iterator().next());
		}
		finally
		{
			// The archived-entity row goes before the entity it names, and in finally, so entity
			// 1004 never reaches other tests even when an assertion fails.
			repository("DELETE FROM AM_ARCHIVED_ENTITIES WHERE ENTITY_ID = 1004");
			repository("DELETE FROM AM_ENTITIES WHERE ENTITY_ID = 1004");
		}
	}

	@Test
	public void theSchemaPopupListsTheStoresSchemasAndTheTablePopupTheArchivedTablesOfOne() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest schemas = popup(session, "/schemaTablePopUp.htm", "schemaPopUp", "repId", "1", "entityId", "0");
		// entityId 0 with no page parameter gives the schema view, whose list holds schema names
		// as plain strings.
		assertEquals(Arrays.asList("SALES", "dbo"), schemas.getAttribute("tableBeanList"));
		// page=tablePopUp and a schema switch the same path to the table view; the lower-case
		// sales still finds the SALES tables.
		MockHttpServletRequest tables = popup(session, "/schemaTablePopUp.htm", "tablePopUp", "page", "tablePopUp",
				"repId", "1", "entityId", "0", "schemaName", "sales");
		assertEquals(Arrays.asList("CUSTOMERS", "ORDERS", "ORDER_LINES"), names(tables.getAttribute("tableBeanList")));
		// The table list is also kept in the session under the same name.
		assertEquals(tables.getAttribute("tableBeanList"), session.getAttribute("tableBeanList"));
		MockHttpServletRequest entityTables = popup(session, "/schemaTablePopUp.htm", "tablePopUp", "page", "tablePopUp",
				"repId", "1", "entityId", "1003", "schemaName", "SALES");
		// Entity 1003 narrows the list to the one table it archives instead of every table of the
		// schema.
		assertEquals(Arrays.asList("ORDERS"), names(entityTables.getAttribute("tableBeanList")));
	}

	@Test
	public void theTableChooserListsTheEntitysTablesWhenEditingElseTheSessionsTables() throws Exception
	{
		MockHttpSession session = signIn();
		// Seeds the session's tables with CUSTOMERS alone so the two requests below can be told
		// apart.
		session.setAttribute("tablesData", Collections.singletonMap("CUSTOMERS", null));
		MockHttpServletRequest editing = popup(session, "/popEntityTable.htm", "popEntityTables", "entityId", "1001",
				"isEdit", "true");
		// With isEdit=true the list comes from entity 1001's tables and ignores the seeded session
		// map.
		assertEquals(Arrays.asList("ORDERS", "ORDER_LINES"), editing.getAttribute("tableList"));
		assertEquals("not null", editing.getAttribute("userBean"));
		// Without isEdit the same entity gives the keys of the session's tablesData instead.
		MockHttpServletRequest choosing = popup(session, "/popEntityTable.htm", "popEntityTables", "entityId", "1001");
		assertEquals(Arrays.asList("CUSTOMERS"), choosing.getAttribute("tableList"));
	}
}
