/*
 * Covers the audit pages: configuring which actions are recorded and which archive area stores
 * audit data, rejecting bad numbers, and the archive and purge jobs. Before the class runs, area 2
 * is registered as an in-memory store and opened to user 1. The configure helper posts the
 * configuration the way the page does, and search runs Search File Archive, optionally in its
 * audit variant. The schedule helper submits a job page and waits for the job to end. Audit rows
 * are counted in the live tables through SearchFileArchiveTest.auditRows, and in the archive
 * through archivedMessages.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.validation.BindingResult;

import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.command.SearchCommand;
import com.valmeto.fas.command.audit.AuditConfigCommand;
import com.valmeto.fas.command.audit.AuditScheduleCommand;

public class AuditTest extends FasWebTestSupport
{
	/** Archive area 2, an empty store in memory open to the administrator, to be the audit store. */
	@BeforeClass
	public static void registerAuditArea() throws Exception
	{
		// MERGE with a KEY clause inserts the row or updates it, so registering area 2 again does
		// not fail on a duplicate key.
		repository("MERGE INTO AM_DATA_REPOSITORIES KEY (REPOSITORY_ID) VALUES"
				+ " (2, 'Audit Archive', 21, 'jdbc:archivestore:mem:audit;DB_CLOSE_DELAY=-1', 'sa', '')");
		// This link lets the signed-in user 1 open area 2 as a repository.
		repository("MERGE INTO AM_USER_REPOSITORIES KEY (USER_ID, REPOSITORY_ID) VALUES (1, 2, 'N')");
	}

	/** Saves the audit configuration with area 2 as audit store, as the configuration page posts it. */
	private static void configure(MockHttpSession session, int retentionDays, String... recordedLevels) throws Exception
	{
		MockHttpServletRequest request = request("POST", "/auditConfig.htm", session);
		// The "_"-prefixed field marker tells Spring's data binding that the checkbox group was on
		// the form. Without it, an empty set of recorded levels would leave the old levels in
		// place instead of clearing them.
		request.addParameter("configuration.auditLevel.recordedLevels", recordedLevels);
		request.addParameter("_configuration.auditLevel.recordedLevels", "on");
		request.addParameter("configuration.auditStore.repId", "2");
		request.addParameter("configuration.retention.days", String.valueOf(retentionDays));
		assertEquals("/WEB-INF/jsp/audit_configuration.jsp", call(request).getForwardedUrl());
		assertTrue(((AuditConfigCommand) request.getAttribute("auditLogCommand")).isSuccess());
	}

	/** Searches the entity in the archive area through Search File Archive; returns the page of rows found. */
	private static FASResultSetDataBean search(MockHttpSession session, String repId, String entityId, String criteria,
			String fromAudit) throws Exception
	{
		MockHttpServletRequest request = request("POST", "/fileArchiveSearch.htm", session);
		request.addParameter("action", "viewSearchResults");
		request.addParameter("repId", repId);
		request.addParameter("selectedEntityId", entityId);
		// The criteria are wrapped in brackets and URL-encoded, so empty criteria are sent as
		// "%5B%5D".
		request.addParameter("searchCriteriaText", URLEncoder.encode("[" + criteria + "]", "UTF-8"));
		request.addParameter("fasResultSetDataBeanText", "");
		request.addParameter("fromAudit", fromAudit);
		// With fromAudit "Y" the controller forwards to the audit_ variant of the results page;
		// with null or any other value it forwards to the plain page.
		assertEquals("/WEB-INF/jsp/" + ("Y".equals(fromAudit) ? "audit_" : "") + "searchFileArchiveResults.jsp",
				call(request).getForwardedUrl());
		return (FASResultSetDataBean) request.getAttribute("fasResultsetDataBean");
	}

	/** Schedules an audit job on the page; returns the job's status once it has ended. */
	private static String schedule(MockHttpSession session, String page, String command, String... params) throws Exception
	{
		MockHttpServletRequest request = request("POST", page, session);
		// Parameters come as name/value pairs. An odd count makes params[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
		{
			request.addParameter(params[i], params[i + 1]);
		}
		call(request);
		AuditScheduleCommand scheduled = (AuditScheduleCommand) request.getAttribute(command);
		assertTrue(scheduled.isSubmit());
		// The call does not return until waitForJob reports that the job has ended; only its final
		// status is returned.
		return waitForJob(session, scheduled.getJobId()).getStatus();
	}

	private static long archivedMessages() throws Exception
	{
		// Counts the messages that reached the AUDIT schema of the audit store, which is where the
		// archive job moves them.
		return countRows("jdbc:h2:mem:audit", "SELECT COUNT(*) FROM AUDIT.AM_AUDIT_MESSAGES");
	}

	@Test
	public void theAuditLevelDecidesWhetherSearchesAreRecorded() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest page = request("GET", "/auditConfig.htm", session);
		assertEquals("/WEB-INF/jsp/audit_configuration.jsp", call(page).getForwardedUrl());
		AuditConfigCommand shown = (AuditConfigCommand) page.getAttribute("auditLogCommand");
		assertTrue(shown.getConfiguration().getAuditLevel().getLevels().contains("level_search"));
		// With only level_view recorded, a search must not add an action_search row. Once
		// level_search is added, the same search adds exactly one.
		configure(session, 365, "level_view");
		long searches = SearchFileArchiveTest.auditRows("action_search");
		search(session, "1", "1001", "", null);
		assertEquals(searches, SearchFileArchiveTest.auditRows("action_search"));
		configure(session, 365, "level_search", "level_view");
		search(session, "1", "1001", "", null);
		assertEquals(searches + 1, SearchFileArchiveTest.auditRows("action_search"));
		page = request("GET", "/auditConfig.htm", session);
		call(page);
		shown = (AuditConfigCommand) page.getAttribute("auditLogCommand");
		// After saving, the page shows the levels back in the order they were posted, along with
		// store area "2".
		assertEquals(Arrays.asList("level_search", "level_view"), Arrays.asList(shown.getConfiguration().getAuditLevel().getRecordedLevels()));
		assertEquals("2", shown.getConfiguration().getAuditStore().getRepId());
	}

	@Test
	public void aValueThatIsNotANumberIsShownBackWithItsError() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest request = request("POST", "/auditConfig.htm", session);
		request.addParameter("configuration.auditLevel.recordedLevels", "level_view");
		// "one year" cannot bind to the number of days. The page is shown again with the other
		// fields kept and the raw text held in the BindingResult.
		request.addParameter("configuration.retention.days", "one year");
		assertEquals("/WEB-INF/jsp/audit_configuration.jsp", call(request).getForwardedUrl());
		AuditConfigCommand shown = (AuditConfigCommand) request.getAttribute("auditLogCommand");
		assertEquals(Arrays.asList("level_view"), Arrays.asList(shown.getConfiguration().getAuditLevel().getRecordedLevels()));
		BindingResult errors = (BindingResult) request.getAttribute(BindingResult.MODEL_KEY_PREFIX + "auditLogCommand");
		assertEquals("one year", errors.getFieldValue("configuration.retention.days"));
		request = request("POST", "/auditArchiveSchedule.htm", session);
		// The archive schedule page rejects a non-numeric olderThanDays the same way, keeping
		// "ten" as the rejected value.
		request.addParameter("olderThanDays", "ten");
		assertEquals("/WEB-INF/jsp/audit_archiveSchedule.jsp", call(request).getForwardedUrl());
		errors = (BindingResult) request.getAttribute(BindingResult.MODEL_KEY_PREFIX + "auditArcSchdCommand");
		assertEquals("ten", errors.getFieldValue("olderThanDays"));
	}

	@Test
	public void oldAuditRecordsAreArchivedFoundAndPurged() throws Exception
	{
		MockHttpSession session = signIn();
		configure(session, 5, "level_search", "level_view");
		// Two audit headers are dated 10 and 3 days back, while retention is set to 5 days.
		repository("INSERT INTO AM_AUDIT_HEADER (AUDIT_TIME, USER_ID, ACTION) VALUES"
				+ " (DATEADD('DAY', -10, CURRENT_TIMESTAMP), 1, 'test_10_days'), (DATEADD('DAY', -3, CURRENT_TIMESTAMP), 1, 'test_3_days')");
		// Each test header gets one message whose text is its ACTION, so two messages are added.
		repository("INSERT INTO AM_AUDIT_MESSAGES SELECT AUDIT_ID, 1, ACTION FROM AM_AUDIT_HEADER WHERE ACTION LIKE 'test_%'");
		long recent = SearchFileArchiveTest.auditRows("action_search");
		assertEquals("/WEB-INF/jsp/audit_archiveSchedule.jsp", call(request("GET", "/auditArchiveSchedule.htm", session)).getForwardedUrl());
		// With olderThanDays 1, both test records qualify. They leave the live tables, the
		// action_search rows stay, and the archive then holds 2 messages.
		assertEquals("COMPLETED", schedule(session, "/auditArchiveSchedule.htm", "auditArcSchdCommand", "olderThanDays", "1"));
		assertEquals(0, SearchFileArchiveTest.auditRows("test_10_days") + SearchFileArchiveTest.auditRows("test_3_days"));
		assertEquals(recent, SearchFileArchiveTest.auditRows("action_search"));
		assertEquals(2, archivedMessages());

		MockHttpServletRequest page = request("GET", "/auditAdvancedSearch.htm", session);
		assertEquals("/WEB-INF/jsp/audit_advancedSearch.jsp", call(page).getForwardedUrl());
		SearchCommand searchCommand = (SearchCommand) page.getAttribute("SearchCommand");
		// The advanced search page preselects area 2, the configured audit store.
		assertEquals("2", searchCommand.getSelectedRepID());
		String archived = SearchFileArchiveTest.criterion("AM_AUDIT_HEADER", "ACTION", "VARCHAR", "LIKE", "'test_%'");
		assertEquals(2, search(session, searchCommand.getSelectedRepID(), searchCommand.getEntityId(), archived, "Y").getRowCount());

		assertEquals("/WEB-INF/jsp/audit_purgeSchedule.jsp", call(request("GET", "/auditPurgeSchedule.htm", session)).getForwardedUrl());
		// The purge goes by the 5-day retention: the 10-day-old record is removed and the
		// 3-day-old one kept, so the archive goes from 2 messages to 1.
		assertEquals("COMPLETED", schedule(session, "/auditPurgeSchedule.htm", "auditPurgeSchdCommand"));
		FASResultSetDataBean kept = search(session, "2", "1027", archived, "Y");
		assertEquals(1, kept.getRowCount());
		// The fifth column of the remaining row holds the ACTION text.
		assertEquals("test_3_days", kept.getRowBeanList().get(0).getColumnBeanList().get(4).getColumnValue());
		assertEquals(1, archivedMessages());
	}

	@Test
	public void withoutAnAuditStoreNoJobIsScheduled() throws Exception
	{
		// With no store configured, the purge form still counts as submitted but no job id is
		// given.
		repository("UPDATE AM_AUDIT_CONFIG SET STORE_REP_ID = NULL");
		MockHttpServletRequest request = request("POST", "/auditPurgeSchedule.htm", signIn());
		call(request);
		AuditScheduleCommand command = (AuditScheduleCommand) request.getAttribute("auditPurgeSchdCommand");
		assertTrue(command.isSubmit());
		assertNull(command.getJobId());
	}
}
