/*
 * Exercises the retention management screens against the example repository and the in-memory
 * archive store. It covers listing and filtering policies and entities, the modify page, a job's
 * archive criteria, and retention shown on search rows. Changing retention stages a job definition
 * in the session, which runScheduledJob then runs. The test checks the new policy and expiration
 * date by counting store rows directly and through the search page. A failed staging is forced by
 * renaming a repository table and restoring it in a finally block.
 */
package com.valmeto.fas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.applimation.domain.impl.JobBean;
import com.applimation.domain.impl.ProgramParamBean;
import com.applimation.domain.impl.ScheduleJobBean;
import com.valmeto.fas.bean.FASResultSetDataBean;
import com.valmeto.fas.bean.ModifyRetentionBean;
import com.valmeto.fas.bean.RetentionEntityBean;
import com.valmeto.fas.bean.RetentionEntityParamBean;
import com.valmeto.fas.bean.RetentionPolicyBean;
import com.valmeto.fas.domain.ColumnBean;

public class ManageRetentionTest extends FasWebTestSupport
{
	/**
	 * URL of the in-memory archive store, used for direct row counts.
	 */
	private static final String STORE = "jdbc:h2:mem:sales";

	private static MockHttpServletRequest action(MockHttpSession session, String action, String... params)
	{
		return action("/retentionMgmt.htm", session, action, params);
	}

	private static List<?> list(MockHttpServletRequest request, String name)
	{
		return (List<?>) request.getAttribute(name);
	}

	/** The rows of entity 1001 that viewSearchResults finds with the parameters. */
	private static FASResultSetDataBean rows(MockHttpSession session, String... params) throws Exception
	{
		// The caller's params go first, then repository 1 and entity 1001 are fixed. The request
		// must come back flagged isRetentionFlow true.
		MockHttpServletRequest request = action(session, "viewSearchResults", params);
		request.addParameter("repId", "1");
		request.addParameter("selectedEntityId", "1001");
		assertEquals("/WEB-INF/jsp/searchFileArchiveResults.jsp", view(request));
		assertEquals(true, request.getAttribute("isRetentionFlow"));
		return (FASResultSetDataBean) request.getAttribute("fasResultsetDataBean");
	}

	@Test
	public void policiesAndEntitiesAreListedAndFiltered() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest all = action(session, "displayRetentionManagement");
		assertEquals("/WEB-INF/jsp/manageRetention.jsp", view(all));
		// The example data has two policies, and Orders is at index 1 of the entity list.
		assertEquals(2, list(all, "retentionPolicyBeanList").size());
		RetentionEntityBean orders = (RetentionEntityBean) list(all, "retentionEntityBeanList").get(1);
		assertEquals("Orders", orders.getEntityName());
		assertEquals("Sales Archive", orders.getArchiveFolderName());
		assertEquals("Sales Application", orders.getSourceRepName());
		// Filters match substrings without regard to case, so TEN finds Ten years and lines finds
		// Orders without lines. Each list narrows to one entry.
		MockHttpServletRequest filtered = action(session, "displayRetentionManagement", "policyName", "TEN",
				"retentionPeriod", "120", "policyMgmtId", "contracts", "entityName", "lines");
		call(filtered);
		assertEquals("Ten years", ((RetentionPolicyBean) list(filtered, "retentionPolicyBeanList").get(0)).getPolicyName());
		assertEquals(1, list(filtered, "retentionPolicyBeanList").size());
		assertEquals("Orders without lines", ((RetentionEntityBean) list(filtered, "retentionEntityBeanList").get(0)).getEntityName());
		assertEquals(1, list(filtered, "retentionEntityBeanList").size());
	}

	@Test
	public void entitiesOfAPolicyAndPoliciesOfAnEntityAreShown() throws Exception
	{
		MockHttpSession session = signIn();
		// Policy 1 is Seven years, held by entity 1001 only. An entity name that matches nothing
		// gives an empty list, not null.
		MockHttpServletRequest entities = action(session, "displayEntitiesForSelectedPolicy", "policyID", "1");
		assertEquals("/WEB-INF/jsp/displayEntitiesForSelectedPolicy.jsp", view(entities));
		assertEquals("Seven years", ((RetentionPolicyBean) entities.getAttribute("retentionPolicyBean")).getPolicyName());
		assertEquals(1, list(entities, "retentionEntityBeanList").size());
		assertEquals(1001, ((RetentionEntityBean) list(entities, "retentionEntityBeanList").get(0)).getEntityId());
		MockHttpServletRequest none = action(session, "displayEntitiesForSelectedPolicy", "policyID", "1",
				"searchByEntityName", "invoices");
		call(none);
		assertTrue(list(none, "retentionEntityBeanList").isEmpty());

		// Entity 1003 has Ten years only, with no column and no expression, so metaColumnId reads
		// 0 and expression null.
		MockHttpServletRequest policies = action(session, "displayPoliciesForSelectedEntity", "entityID", "1003");
		assertEquals("/WEB-INF/jsp/displayPoliciesForSelectedEntity.jsp", view(policies));
		assertEquals("Orders without lines", ((RetentionEntityBean) policies.getAttribute("retentionEntityBean")).getEntityName());
		RetentionPolicyBean tenYears = (RetentionPolicyBean) list(policies, "retentionPolicyBeanList").get(0);
		assertEquals("Ten years", tenYears.getPolicyName());
		assertEquals(0, tenYears.getMetaColumnId());
		assertNull(tenYears.getExpression());
		assertEquals(1, list(policies, "retentionPolicyBeanList").size());
	}

	@Test
	public void theModifyPageOffersTheAreasAndPoliciesOfTheEntity() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest page = action(session, "modifyManageRetention", "repID", "1", "selectedEntityID", "1003",
				"selectedEntityName", "Orders without lines", "selectedPolicyName", "Ten years", "policyId", "2");
		// The modify page lists three entity policies: the first has a numeric id and the third
		// has none.
		assertEquals("/WEB-INF/jsp/modifyManageRetention.jsp", view(page));
		ModifyRetentionBean modify = (ModifyRetentionBean) page.getAttribute("modifyRetentionBean");
		assertEquals("FAS - Sales Archive", modify.getAreaList().get(0).getAreaName());
		assertEquals(3, modify.getEntityPolicyList().size());
		assertTrue(modify.getEntityPolicyList().get(0).getEntityPolicyId().matches("\\d+"));
		assertNull(modify.getEntityPolicyList().get(2).getEntityPolicyId());
		assertEquals(true, page.getAttribute("isValidEntity"));
		// Entity 1002 is flagged invalid and gets no areas; the search below shows it has no
		// driving table.
		MockHttpServletRequest noTables = action(session, "modifyManageRetention", "repID", "1", "selectedEntityID", "1002");
		call(noTables);
		assertEquals(false, noTables.getAttribute("isValidEntity"));
		assertTrue(((ModifyRetentionBean) noTables.getAttribute("modifyRetentionBean")).getAreaList().isEmpty());
	}

	@Test
	public void theArchiveCriteriaOfAJobAreShown() throws Exception
	{
		// Job 1's archive criteria list its parameters, the first being ORDER_DATE_TO with its
		// value.
		MockHttpServletRequest request = action(signIn(), "displayArchiveCriteria", "jobID", "1");
		assertEquals("/WEB-INF/jsp/archiveCriteriaPopup.jsp", view(request));
		RetentionEntityParamBean first = (RetentionEntityParamBean) list(request, "entityParamBeanList").get(0);
		assertEquals("ORDER_DATE_TO", first.getParamName());
		assertEquals("2024-04-03", first.getParamValue());
	}

	@Test
	public void theRowsOfAnArchiveJobShowTheirRetention() throws Exception
	{
		// Job 2 archived 8 orders; the retention policy and expiration columns are the third and
		// second last of each row.
		FASResultSetDataBean rows = rows(signIn(), "jobId", "2");
		assertEquals(8, rows.getRowCount());
		List<ColumnBean> columns = rows.getRowBeanList().get(0).getColumnBeanList();
		assertEquals("Effective Retention Policy", columns.get(columns.size() - 3).getDisplayName());
		assertEquals("Retention Expiration Date", columns.get(columns.size() - 2).getDisplayName());
		// Without a driving table, the search answers a JSON error instead of a page.
		MockHttpServletRequest noDrivingTable = action(signIn(), "viewSearchResults", "repId", "1", "selectedEntityId",
				"1002", "jobId", "2");
		assertTrue(call(noDrivingTable).getContentAsString().startsWith("{\"error\":"));
	}

	/** Changes the retention of entity 1001's rows that the criteria find, through Schedule.htm. */
	private static JobBean change(MockHttpSession session, String newEntityPolicyId, String startDate, String criteria,
			String newPolicyText) throws Exception
	{
		// Stages the change for entity 1001 with one row of table settings: row_0 with table and
		// column id 0 and an empty expression. It also asks for a report.
		assertEquals("/Schedule.htm", view(action(session, "modifyRetention", "selectedRepID", "1", "entityId", "1001",
				"entityName", "Orders", "displayPolicyName", "Seven years", "archiveFolderName", "Sales Archive",
				"newEntityPolicyId", newEntityPolicyId, "startDate", startDate, "phdnparam4", "row_0",
				"hiddenEntityTableId_0", "0", "hiddenRetenColumnId_0", "0", "hiddenExpressionText_0", "",
				"isReportRequired", "on", "searchCriteriaText", criteria)));
		// The display text names the policy, its period in months and its start, either a column
		// such as ORDERS.ORDER_DATE or the given start date.
		for (ProgramParamBean param : ((ScheduleJobBean) session.getAttribute("SCHEDULE_JOB_BEAN")).getParams())
		{
			if (param.getParamName().equals("RETENTION_POLICY_ID"))
			{
				assertEquals(newPolicyText, param.getParamDisplayValue());
			}
		}
		JobBean job = runScheduledJob(session);
		// The first step's log is the assertion message, so a failed run shows why.
		assertEquals(job.getSteps().get(0).getLog(), "COMPLETED", job.getStatus());
		return job;
	}

	@Test
	public void changedRowsTakeThePolicyAndExpirationDateAndTheSearchFindsThem() throws Exception
	{
		MockHttpSession session = signIn();
		MockHttpServletRequest policies = action(session, "displayPoliciesForSelectedEntity", "entityID", "1001",
				"policyName", "seven");
		call(policies);
		// The entity policy id of Seven years for 1001 is looked up rather than fixed; an empty
		// startDate then counts from ORDER_DATE.
		String byOrderDate = ((RetentionPolicyBean) list(policies, "retentionPolicyBeanList").get(0)).getEntityPolicyId();
		String firstThree = "[" + SearchFileArchiveTest.criterion("ORDERS", "ORDER_ID", "INTEGER", "<=", "3") + "]";
		// Seven years is 84 months from each row's ORDER_DATE, so the expiration differs per row.
		// The second count checks that all three changed rows follow that rule.
		JobBean job = change(session, byOrderDate, "", firstThree, "Seven years (84 months from ORDERS.ORDER_DATE)");
		assertTrue(job.getSteps().get(0).getLog().contains("3 rows of ORDERS put under retention policy Seven years"));
		assertEquals(1, countRows(STORE, "SELECT COUNT(*) FROM SALES.ORDERS WHERE ORDER_ID = 1"
				+ " AND AM_RETENTION_POLICY = 'Seven years' AND AM_RETENTION_EXPIRATION_DATE = DATE '2031-03-15'"));
		assertEquals(3, countRows(STORE, "SELECT COUNT(*) FROM SALES.ORDERS WHERE AM_RETENTION_EXPIRATION_DATE"
				+ " = DATEADD(MONTH, 84, ORDER_DATE)"));

		String jobTwo = "[" + SearchFileArchiveTest.criterion("ORDERS", "AM_JOB_ID", "INTEGER", "=", "2") + "]";
		// Policy2 with a start date gives every row the same expiration, 120 months after that
		// date, and all 8 rows of job 2 take it.
		change(session, "Policy2", "2025-01-31", jobTwo, "Ten years (120 months from 2025-01-31)");
		assertEquals(8, countRows(STORE, "SELECT COUNT(*) FROM SALES.ORDERS WHERE AM_RETENTION_POLICY = 'Ten years'"
				+ " AND AM_RETENTION_EXPIRATION_DATE = DATE '2035-01-31'"));
		// Criteria are URL-encoded as the page sends them. With no table name and an unquoted
		// value, the search still finds the same 8 rows.
		assertEquals(8, rows(session, "searchCriteriaText", URLEncoder.encode("[" + SearchFileArchiveTest.criterion(
				null, "AM_RETENTION_POLICY", "VARCHAR", "=", "Ten years") + "]", "UTF-8")).getRowCount());

		// The plain search page, with the table named and the value in single quotes, finds the
		// same 8 rows.
		MockHttpServletRequest search = request("POST", "/fileArchiveSearch.htm", session);
		search.addParameter("action", "viewSearchResults");
		search.addParameter("repId", "1");
		search.addParameter("selectedEntityId", "1001");
		search.addParameter("searchCriteriaText", URLEncoder.encode("[" + SearchFileArchiveTest.criterion("ORDERS",
				"AM_RETENTION_POLICY", "VARCHAR", "=", "'Ten years'") + "]", "UTF-8"));
		search.addParameter("fasResultSetDataBeanText", "");
		call(search);
		assertEquals(8, ((FASResultSetDataBean) search.getAttribute("fasResultsetDataBean")).getRowCount());
	}

	@Test
	public void theScheduleShowsTheCommentsAsWrittenAndAFailedJobDefinitionIsNotShownAsDone() throws Exception
	{
		MockHttpSession session = signIn();
		// The same parameters are posted twice; the comment holds an apostrophe and an ampersand.
		String[] change = { "selectedRepID", "1", "entityId", "1001", "displayEntityName", "Orders", "displayPolicyName",
				"Seven years", "archiveFolderName", "Sales Archive", "comments", "Asked by O'Brien & Sons",
				"newEntityPolicyId", "Policy2", "startDate", "2025-01-31", "phdnparam4", "row_0", "hiddenEntityTableId_0",
				"0", "hiddenRetenColumnId_0", "0", "hiddenExpressionText_0", "" };
		assertEquals("/Schedule.htm", view(action(session, "modifyRetention", change)));
		for (ProgramParamBean param : ((ScheduleJobBean) session.getAttribute("SCHEDULE_JOB_BEAN")).getParams())
		{
			if (param.getParamName().equals("COMMENTS"))
			{
				// The ampersand is escaped for display while the apostrophe is kept.
				assertEquals("Asked by O'Brien &amp; Sons", param.getParamDisplayValue());
			}
		}
		// With the steps table renamed, staging fails and the same post answers a JSON error
		// instead of redirecting. The finally block restores the table for later tests on the
		// shared repository.
		repository("ALTER TABLE AM_DEFN_STEPS RENAME TO AM_DEFN_STEPS_GONE");
		try
		{
			String failed = call(action(session, "modifyRetention", change)).getContentAsString();
			assertTrue(failed, failed.startsWith("{\"error\":"));
		}
		finally
		{
			repository("ALTER TABLE AM_DEFN_STEPS_GONE RENAME TO AM_DEFN_STEPS");
		}
	}
}
