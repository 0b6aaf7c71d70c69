/*
 * Tests tag management end to end. An event posted to manageTags.htm schedules a tagging job, the
 * job is run, and the search options and result counts of fileArchiveSearch.htm then show which
 * rows of entity 1001 carry the tag. The helpers chain in that order: request builds a POST from
 * name and value pairs, tag posts the event and runs the scheduled job, tagged finds the tag's
 * search option in the JSON options and searches on it, and popup opens a tag popup. Tag state
 * lives in the shared repository: the first test removes both its tags, and the second deletes
 * AM_META_TAGS in finally.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.google.gson.Gson;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.MetaTagDetailsBean;

public class TagsTest extends FasWebTestSupport
{
	/**
	 * The criterion ORDER_ID <= 3 on ORDERS, built by the search test's helper; on this data it
	 * finds three rows.
	 */
	private static final String FIRST_THREE = SearchFileArchiveTest.criterion("ORDERS", "ORDER_ID", "INTEGER", "<=", "3");

	private static MockHttpServletRequest request(MockHttpSession session, String path, String... params)
	{
		MockHttpServletRequest request = request("POST", path, session);
		// params alternates names and values, so an odd count throws at params[i + 1];
		// setParameter replaces any earlier value of the same name.
		for (int i = 0; i < params.length; i += 2)
		{
			request.setParameter(params[i], params[i + 1]);
		}
		return request;
	}

	/** The popup of entity 1001 as the search page opens it. */
	private static MockHttpServletRequest popup(MockHttpSession session, String action) throws Exception
	{
		// The action also names the JSP: addTagPopup must forward to /WEB-INF/jsp/addTagPopup.jsp.
		MockHttpServletRequest request = request(session, "/manageTags.htm", "action", action, "repId", "1", "entityId", "1001");
		assertEquals("/WEB-INF/jsp/" + action + ".jsp", view(request));
		return request;
	}

	/** A tagging job of the entity's rows that the criterion finds (all rows without one), scheduled and run. */
	private static JobBean tag(MockHttpSession session, String entityId, String tagType, String tagName, String dataType,
			String value, String criterion) throws Exception
	{
		// Without a criterion, selectAllData is Y and the criteria list is [], so every row is
		// tagged; otherwise the one criterion is URL-encoded inside brackets.
		MockHttpServletRequest event = request(session, "/manageTags.htm", "action", "manageTagEvent", "tagName", tagName,
				"tagValue", value, "tagDataType", dataType, "selectedEntityId", entityId, "repositoryId", "1",
				"tagType", tagType, "selectAllData", criterion == null ? "Y" : "", "searchCriteriaText",
				URLEncoder.encode("[" + (criterion == null ? "" : criterion) + "]", "UTF-8"));
		// A valid event redirects to the schedule page; the job returned is whatever
		// runScheduledJob gives back for this session.
		assertEquals("/Schedule.htm", view(event));
		return runScheduledJob(session);
	}

	/** The rows of entity 1001 whose tag has the value, searched by the tag's search option; -1 without the option. */
	private static int tagged(MockHttpSession session, String option, String value) throws Exception
	{
		MockHttpServletRequest options = request(session, "/fileArchiveSearch.htm", "action", "getSearchOptions", "repId",
				"1", "selectedEntityId", "1001");
		// The options response is JSON, and tagSearchOptionsMap maps each option label to the body
		// of a JSON object without its braces, naming the tag's table, column and type.
		Map<?, ?> tags = (Map<?, ?>) new Gson().fromJson(call(options).getContentAsString(), Map.class).get("tagSearchOptionsMap");
		// A tag with no search option is reported as -1, so a tag that no longer exists reads -1
		// rather than 0.
		if (!tags.containsKey(option))
		{
			return -1;
		}
		Map<?, ?> column = new Gson().fromJson("{" + tags.get(option) + "}", Map.class);
		// The value is single-quoted for every type, date and number tags included.
		String criterion = SearchFileArchiveTest.criterion((String) column.get("tableName"), (String) column.get("columnName"),
				(String) column.get("columnType"), "=", "'" + value + "'");
		MockHttpServletRequest search = request(session, "/fileArchiveSearch.htm", "action", "viewSearchResults", "repId",
				"1", "selectedEntityId", "1001", "searchCriteriaText", URLEncoder.encode("[" + criterion + "]", "UTF-8"),
				"fasResultSetDataBeanText", "");
		assertEquals("/WEB-INF/jsp/searchFileArchiveResults.jsp", view(search));
		return ((FASResultSetDataBean) search.getAttribute("fasResultsetDataBean")).getRowCount();
	}

	@Test
	public void tagsAreAddedAppendedUpdatedAndRemovedOnTheRowsTheCriteriaFind() throws Exception
	{
		MockHttpSession session = signIn();
		// Opening tag management only redirects to the archive search page in tag flow.
		assertEquals("/fileArchiveSearch.htm?action=displayFileArchiveAreas&isTagFlow=true",
				view(request(session, "/manageTags.htm", "action", "manageTags")));
		MockHttpServletRequest search = request(session, "/fileArchiveSearch.htm", "action", "displayFileArchiveAreas",
				"isTagFlow", "true");
		assertEquals("/WEB-INF/jsp/searchFileArchive.jsp", view(search));
		assertEquals("true", search.getAttribute("isTagFlow"));

		// The first step's log gives the row count, table, tag type, name and value: 3 rows of
		// ORDERS for FIRST_THREE.
		String log = tag(session, "1001", "New", "Region", "varchar", "EMEA", FIRST_THREE).getSteps().get(0).getLog();
		assertTrue(log, log.contains("3 rows of ORDERS: New tag Region = EMEA"));
		assertEquals("COMPLETED", tag(session, "1001", "New", "Reviewed", "date", "05/01/2024", FIRST_THREE).getStatus());
		MockHttpServletRequest add = popup(session, "addTagPopup");
		// The add popup counts the entity's tags by type: one varchar and one date tag so far, and
		// no number tag.
		assertEquals(1, add.getAttribute("varcharFieldCount"));
		assertEquals(1, add.getAttribute("dateFieldCountCount"));
		assertEquals(0, add.getAttribute("numberFieldCount"));
		List<?> tags = (List<?>) add.getAttribute("metaTagDetailsBeanList");
		// Region and Reviewed are held in different tag columns, TAG1 and TAG7.
		assertEquals("TAG1", ((MetaTagDetailsBean) tags.get(0)).getTagColumnName());
		assertEquals("TAG7", ((MetaTagDetailsBean) tags.get(1)).getTagColumnName());
		assertEquals(3, tagged(session, "Region", "EMEA"));
		// The date tag's option label carries its format, and the value is searched as it was
		// written.
		assertEquals(3, tagged(session, "Reviewed (mm/dd/yyyy)", "05/01/2024"));

		// Append tags only the rows without the tag; Update changes only the rows with it
		String firstFive = SearchFileArchiveTest.criterion("ORDERS", "ORDER_ID", "INTEGER", "<=", "5");
		// Append on rows 1 to 5 tags only rows 4 and 5, since rows 1 to 3 already carry Region, so
		// two rows get APAC.
		assertEquals("COMPLETED", tag(session, "1001", "Append", "Region", "varchar", "APAC", firstFive).getStatus());
		assertEquals(2, tagged(session, "Region", "APAC"));
		// Update on rows 1 to 3 replaces EMEA with Europe on those rows, leaving no EMEA row.
		assertEquals("COMPLETED", tag(session, "1001", "Update", "Region", "varchar", "Europe", FIRST_THREE).getStatus());
		assertEquals(0, tagged(session, "Region", "EMEA"));
		assertEquals(3, tagged(session, "Region", "Europe"));
		// Region is the one varchar tag left to update.
		assertEquals(1, popup(session, "updateTagPopup").getAttribute("varcharFieldCount"));

		// Remove clears the matching rows; the tag stays while rows carry it
		assertEquals("COMPLETED", tag(session, "1001", "Remove", "Region", "varchar", null, SearchFileArchiveTest.criterion("ORDERS", "ORDER_ID", "INTEGER", "=", "5")).getStatus());
		// Removing the tag from row 5 leaves APAC only on row 4.
		assertEquals(1, tagged(session, "Region", "APAC"));
		// A null criterion removes the tag from every row; once Reviewed goes too, Region has no
		// search option left, so tagged returns -1 and the remove popup lists no tags.
		assertEquals("COMPLETED", tag(session, "1001", "Remove", "Region", "varchar", null, null).getStatus());
		assertEquals("COMPLETED", tag(session, "1001", "Remove", "Reviewed", "date", null, null).getStatus());
		assertEquals(-1, tagged(session, "Region", "Europe"));
		MockHttpServletRequest remove = popup(session, "removeTagPopup");
		assertEquals(0, ((List<?>) remove.getAttribute("metaTagDetailsBeanList")).size());
	}

	@Test
	public void aNewTagTakesAColumnNoTagOfTheTableUsesAndNamesAreChecked() throws Exception
	{
		MockHttpSession session = signIn();
		try
		{
			// entity 1003 has the same driving table as 1001
			assertEquals("COMPLETED", tag(session, "1003", "New", "Priority", "number", "2", FIRST_THREE).getStatus());
			assertEquals("COMPLETED", tag(session, "1001", "New", "Weight", "number", "7.5", null).getStatus());
			// Weight, the first number tag seen by entity 1001, must get a column other than the
			// one Priority took; here that is TAG5.
			assertEquals("TAG5", ((MetaTagDetailsBean) ((List<?>) popup(session, "addTagPopup")
					.getAttribute("metaTagDetailsBeanList")).get(0)).getTagColumnName());
			// Without a criterion every row of entity 1001 is tagged: 13 on this data.
			assertEquals(13, tagged(session, "Weight", "7.5"));
			// A New of an existing tag and an Append of a missing one still produce a job, whose
			// log gives the reason.
			assertTrue(tag(session, "1001", "New", "Weight", "number", "1", null).getLog().contains("already has tag Weight"));
			assertTrue(tag(session, "1001", "Append", "Size", "number", "1", null).getLog().contains("has no tag Size"));
			// With Priority, Weight and Height, every number tag column of the table is in use, so
			// Depth fails with no free number tag column.
			assertEquals("COMPLETED", tag(session, "1001", "New", "Height", "number", "1", null).getStatus());
			JobBean full = tag(session, "1001", "New", "Depth", "number", "1", null);
			assertEquals("FAILED", full.getStatus());
			assertTrue(full.getLog(), full.getLog().contains("no free number tag column"));
			// A value that is not a number fails the job for a number tag.
			assertEquals("FAILED", tag(session, "1001", "Append", "Weight", "number", "heavy", null).getStatus());
		}
		finally
		{
			// Every tag row is cleared so that later tests start without these number tags.
			repository("DELETE FROM AM_META_TAGS");
		}
	}

	@Test
	public void theScheduleShowsTheTagTextAsWrittenAndAnUnknownTagTypeIsRefused() throws Exception
	{
		MockHttpSession session = signIn();
		String criteria = URLEncoder.encode("[" + FIRST_THREE + "]", "UTF-8");
		// The ampersand in the value must show HTML-escaped in the schedule's TAG_VALUE display
		// value, so that the page renders it as typed.
		assertEquals("/Schedule.htm", view(request(session, "/manageTags.htm", "action", "manageTagEvent", "tagName", "Owner",
				"tagValue", "Smith & Sons", "tagDataType", "varchar", "selectedEntityId", "1001", "repositoryId", "1",
				"tagType", "New", "searchCriteriaText", criteria)));
		// The schedule bean is read from the session; only its TAG_VALUE parameter is checked.
		for (ProgramParamBean param : ((ScheduleJobBean) session.getAttribute("SCHEDULE_JOB_BEAN")).getParams())
		{
			if (param.getParamName().equals("TAG_VALUE"))
			{
				assertEquals("Smith &amp; Sons", param.getParamDisplayValue());
			}
		}
		// The tag type Rename is refused: there is no redirect, and the body is a JSON object that
		// begins with an error key.
		MockHttpServletResponse unknown = call(request(session, "/manageTags.htm", "action", "manageTagEvent", "tagName",
				"Owner", "tagValue", "Smith", "tagDataType", "varchar", "selectedEntityId", "1001", "repositoryId", "1",
				"tagType", "Rename", "searchCriteriaText", criteria));
		assertEquals(null, unknown.getRedirectedUrl());
		assertTrue(unknown.getContentAsString(), unknown.getContentAsString().startsWith("{\"error\":"));
	}
}
