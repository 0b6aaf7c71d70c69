/*
 * Walks the legal hold screens as a signed-in user: creating hold groups, applying them through
 * the area and popup pages, checking held rows through record search, comments and report, and
 * removing them. Apply and remove only stage a definition in the session and redirect to the
 * schedule page. runScheduledJob then runs that definition and waits, and row counts are read
 * afterwards. Groups are found by name in the list page, and each test uses its own names on the
 * shared repository.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.LegalHoldDetailsBean;
import com.valmeto.fas.bean.LegalHoldGroupDetailsBean;

public class LegalHoldTest extends FasWebTestSupport
{
	private static MockHttpServletRequest action(MockHttpSession session, String action, String... params)
	{
		return action("/manageLegalHold.htm", session, action, params);
	}

	/** The groups the list page shows, after the given action with its parameters. */
	private static Collection<?> groups(MockHttpSession session, String action, String... params) throws Exception
	{
		MockHttpServletRequest request = action(session, action, params);
		assertEquals("/WEB-INF/jsp/manageLegalHoldGroups.jsp", view(request));
		return (Collection<?>) request.getAttribute("legalHoldDetailsBeanList");
	}

	/**
	 * Finds a group by exact name. It returns null when absent, which the tests use to prove a
	 * group was deleted.
	 */
	private static LegalHoldDetailsBean group(Collection<?> groups, String name)
	{
		for (Object group : groups)
		{
			if (((LegalHoldDetailsBean) group).getLegalHoldName().equals(name))
			{
				return (LegalHoldDetailsBean) group;
			}
		}
		return null;
	}

	/** The orders of entity 1001 that are on the hold, as "view records" shows them. */
	private static int heldOrders(MockHttpSession session, String name) throws Exception
	{
		// Counts through the search results page filtered by hold name, not by querying the store.
		MockHttpServletRequest records = action(session, "viewSearchResults", "repId", "1", "selectedEntityId", "1001",
				"legalHoldName", name);
		assertEquals("/WEB-INF/jsp/searchFileArchiveResults.jsp", view(records));
		return ((FASResultSetDataBean) records.getAttribute("fasResultsetDataBean")).getRowCount();
	}

	/**
	 * Takes the three steps the screens take: the area page, the apply popup for repository 1, and
	 * the apply action that stages the job. An empty entity id gives an area-wide hold, reported
	 * as All Tables.
	 */
	private static JobBean apply(MockHttpSession session, String name, String entityId, String criteria) throws Exception
	{
		assertEquals("/WEB-INF/jsp/searchFileArchive.jsp", view(action(session, "displayFileArchiveAreas", "legalHoldName",
				name, "isLegalHoldApplied", "false")));
		assertEquals("/WEB-INF/jsp/applyLegalHoldGroupPopup.jsp", view(action(session, "applyLegalHoldGroupPopup",
				"legalHoldName", name, "isLegalHoldApplied", "false", "repId", "1")));
		assertEquals("/Schedule.htm", view(action(session, "applyLegalHoldGroup", "legalHoldName", name, "comments",
				"Preserve for " + name, "isLegalHoldApplied", "false", "repId", "1", "selectedEntityId", entityId,
				"searchCriteriaText", criteria)));
		return runScheduledJob(session);
	}

	@Test
	public void groupsAreCreatedOnceListedAndFiltered() throws Exception
	{
		MockHttpSession session = signIn();
		// The add popup is shown again after a group is added.
		assertEquals("/WEB-INF/jsp/addLegalHoldGroupPopup.jsp", view(action(session, "addLegalHoldGroupPopup")));
		assertEquals("/WEB-INF/jsp/addLegalHoldGroupPopup.jsp", view(action(session, "addLegalHoldGroup",
				"legalHoldName", "Smith v. Acme", "description", "Contract dispute")));
		// A second add with the same name answers JSON instead of a page.
		MockHttpServletResponse duplicate = call(action(session, "addLegalHoldGroup", "legalHoldName", "Smith v. Acme"));
		assertEquals("{\"legalHoldNameAlreadyExists\":\"yes\"}", duplicate.getContentAsString());
		LegalHoldDetailsBean created = group(groups(session, "displayLegalHoldGroups"), "Smith v. Acme");
		// A group applied nowhere lists one detail whose entity name is No Entities.
		assertEquals("No Entities.", ((LegalHoldGroupDetailsBean) created.getLegalHoldGroupDetails().iterator().next()).getEntityName());
		assertTrue(created.isAuthorizationToDelete());
		// The filter matches name and description as substrings without regard to case. Both must
		// match: the name still matches but a description of tax leaves no group.
		assertEquals(1, groups(session, "filterLegalHoldDetails", "legalHoldName", "smith", "legalHoldDesc", "DISPUTE").size());
		assertEquals(0, groups(session, "filterLegalHoldDetails", "legalHoldName", "smith", "legalHoldDesc", "tax").size());
	}

	@Test
	public void holdsAreAppliedToRowsAndAreasReportedAndRemoved() throws Exception
	{
		MockHttpSession session = signIn();
		call(action(session, "addLegalHoldGroup", "legalHoldName", "Early orders"));
		call(action(session, "addLegalHoldGroup", "legalHoldName", "Audit 2024"));
		// Criteria are a JSON array built by the search test helper; ORDER_ID <= 3 selects three
		// orders.
		String firstThree = "[" + SearchFileArchiveTest.criterion("ORDERS", "ORDER_ID", "INTEGER", "<=", "3") + "]";
		assertEquals("COMPLETED", apply(session, "Early orders", "1001", firstThree).getStatus());
		// The second hold has no criteria and covers the whole area, so it holds all 13 orders.
		// The two holds then sit together on orders 1 to 3.
		assertEquals("COMPLETED", apply(session, "Audit 2024", "", null).getStatus());
		assertEquals(3, heldOrders(session, "Early orders"));
		assertEquals(13, heldOrders(session, "Audit 2024"));
		LegalHoldDetailsBean early = group(groups(session, "displayLegalHoldGroups"), "Early orders");
		LegalHoldGroupDetailsBean place = (LegalHoldGroupDetailsBean) early.getLegalHoldGroupDetails().iterator().next();
		assertEquals("Sales Archive", place.getArchiveFolderName());
		assertEquals("Orders", place.getEntityName());
		assertEquals("All Tables.", ((LegalHoldGroupDetailsBean) group(groups(session, "displayLegalHoldGroups"),
				"Audit 2024").getLegalHoldGroupDetails().iterator().next()).getEntityName());

		// Entity id 0 goes with the area-wide hold. Comments come back keyed by hold name, holding
		// the comment given on apply.
		MockHttpServletRequest applied = action(session, "appliedLegalHoldDetailsPopup", "appliedlegalHoldNames",
				"Audit 2024", "repId", "1", "selectedEntityId", "0");
		assertEquals("/WEB-INF/jsp/appliedLegalHoldDetailsPopup.jsp", view(applied));
		assertEquals("Preserve for Audit 2024", ((List<?>) ((Map<?, ?>) applied.getAttribute("legalHoldNameCommentsMap"))
				.get("Audit 2024")).get(0));
		// Comments of a case come back as a set, here the single comment given when the hold was
		// applied.
		MockHttpServletRequest comments = action(session, "getLegalHoldCaseComments", "repId", "1", "entityId", "1001",
				"caseName", "Early orders", "appLevel", "false");
		assertEquals("/WEB-INF/jsp/showLegalholdComments.jsp", view(comments));
		assertEquals("[Preserve for Early orders]", ((Set<?>) comments.getAttribute("legalHoldCaseComments")).toString());

		MockHttpServletRequest report = request("GET", "/reports.htm", session);
		report.addParameter("action", "getEntityRecordsJasperReport");
		report.addParameter("RepositoryId", "1");
		report.addParameter("entityId", "1001");
		report.addParameter("entityName", "Orders");
		report.addParameter("legalHoldName", "Early orders");
		// ISO-8859-1 maps each byte to one char, so binary PDF bytes survive the conversion and
		// the header can be checked.
		String pdf = new String(call(report).getContentAsByteArray(), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF"));

		// Removing an applied hold needs isLegalHoldApplied true and runs as a job. Only that hold
		// leaves the rows; the area-wide hold still covers all 13.
		assertEquals("/WEB-INF/jsp/removeLegalHoldGroupPopup.jsp", view(action(session, "removeLegalHoldGroupPopup",
				"legalHoldName", "Early orders", "isLegalHoldApplied", "true")));
		assertEquals("/Schedule.htm", view(action(session, "removeLegalHoldGroup", "legalHoldName", "Early orders",
				"comments", "Settled", "isLegalHoldApplied", "true")));
		assertEquals("COMPLETED", runScheduledJob(session).getStatus());
		assertEquals(0, heldOrders(session, "Early orders"));
		assertEquals(13, heldOrders(session, "Audit 2024"));
		// A later remove with isLegalHoldApplied false deletes the group itself, which then drops
		// out of the list.
		call(action(session, "removeLegalHoldGroup", "legalHoldName", "Early orders", "isLegalHoldApplied", "false"));
		assertEquals(null, group(groups(session, "displayLegalHoldGroups"), "Early orders"));
	}

	@Test
	public void theScheduleShowsTheHoldAsWrittenAndAFailedRemovalIsNotShownAsDone() throws Exception
	{
		MockHttpSession session = signIn();
		call(action(session, "addLegalHoldGroup", "legalHoldName", "O'Brien & Sons"));
		// An empty selectedEntityId applies the hold area-wide. Only the staged definition is
		// inspected; the job is never run here.
		assertEquals("/Schedule.htm", view(action(session, "applyLegalHoldGroup", "legalHoldName", "O'Brien & Sons",
				"comments", "Keep <all> orders", "isLegalHoldApplied", "false", "repId", "1", "selectedEntityId", "")));
		StringBuilder shown = new StringBuilder();
		for (ProgramParamBean param : ((ScheduleJobBean) session.getAttribute("SCHEDULE_JOB_BEAN")).getParams())
		{
			shown.append(param.getParamName()).append('=').append(param.getParamDisplayValue()).append(';');
		}
		// Display values are HTML-escaped: the ampersand and angle brackets become entities, while
		// the apostrophe stays as written.
		assertTrue(shown.toString(), shown.toString().contains("LEGAL_HOLD_GROUP=O'Brien &amp; Sons;COMMENTS=Keep &lt;all&gt; orders;"));

		// Renaming the definition steps table makes staging the removal fail. The finally block
		// restores the table so later tests on the shared in-memory repository still work.
		repository("ALTER TABLE AM_DEFN_STEPS RENAME TO AM_DEFN_STEPS_GONE");
		try
		{
			final MockHttpServletRequest remove = action(session, "removeLegalHoldGroup", "legalHoldName", "O'Brien & Sons",
					"comments", "Settled", "isLegalHoldApplied", "true");
			// The failure must reach the caller as an exception, not as a redirect to the schedule
			// page.
			assertThrows(Exception.class, () -> call(remove));
		}
		finally
		{
			repository("ALTER TABLE AM_DEFN_STEPS_GONE RENAME TO AM_DEFN_STEPS");
		}
		// The hold was never run, so a plain delete with isLegalHoldApplied false removes it.
		call(action(session, "removeLegalHoldGroup", "legalHoldName", "O'Brien & Sons", "isLegalHoldApplied", "false"));
		assertEquals(null, group(groups(session, "displayLegalHoldGroups"), "O'Brien & Sons"));
	}
}
