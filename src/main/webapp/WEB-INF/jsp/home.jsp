<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>File Archive</title></head>
<body>
<h1>File Archive</h1>
<p>Signed in as ${sessionScope.userBeanObj.fullName}</p>
<ul>
  <li><a href="fileArchiveSearch.htm?action=displayFileArchiveAreas">Search File Archive</a></li>
  <li><a href="quickSearch.htm?action=getQuickSearchHome">Keyword search</a></li>
  <li><a href="manageLegalHold.htm?action=displayLegalHoldGroups">Legal holds</a></li>
  <li><a href="manageTags.htm?action=manageTags">Tags</a></li>
  <li><a href="retentionMgmt.htm?action=displayRetentionManagement">Retention management</a></li>
  <li><a href="databrowsenew.htm?fromMenu=Yes">Browse Data</a></li>
  <li><a href="searchElements.htm">Search elements (search options of entities)</a></li>
  <li><a href="Schedule.htm">Schedule and jobs</a></li>
  <li><a href="auditView.htm">Audit</a></li>
  <li><a href="catalog.htm">Catalog</a></li>
  <li><a href="catalogSearchRetireInfo.htm?fromMenu=Yes">Catalog search</a></li>
  <li><a href="auditConfig.htm">Audit configuration</a></li>
  <li><a href="auditArchiveSchedule.htm">Archive the audit log</a></li>
  <li><a href="auditPurgeSchedule.htm">Purge the archived audit log</a></li>
  <li><a href="auditAdvancedSearch.htm">Audit advanced search</a></li>
  <li><a href="appViewPopup.htm">App view popup</a></li>
  <li><a href="fASJobPopup.htm">Job popup</a></li>
  <li><a href="showLogicalEntities.htm">Logical entities</a></li>
  <li><a href="fileArchiveJobStatus.htm?action=getJobStatus">Loader job status</a></li>
  <li><a href="fasMigrationJobStatus.htm">Migration job status</a></li>
  <li><a href="restoreData.htm?fromMenu=Y">Restore archived data</a></li>
  <li><a href="dataVisualization.htm?action=getReportsandDashboards">Reports and dashboards</a></li>
  <li>Report server: <a href="showJReport.htm?action=ShowJReportServer">open</a>,
    <a href="showJReport.htm?action=creatJReport">create a report</a>; <a href="showReports.htm">reports server</a></li>
  <li><a href="exportMetadataPage.htm">Export metadata</a></li>
  <li><a href="dataTypeConfig.htm?action=getPlatforms">Data type mappings</a></li>
</ul>
<form action="popupCycles.htm" onsubmit="entity_id.disabled = !entity_id.value">Archive cycles of archive area
  <input name="selectedRepID" value="1" size="3"/> entity <input name="entity_id" size="5"/> (empty: all) <button>Show</button></form>
</body>
</html>
