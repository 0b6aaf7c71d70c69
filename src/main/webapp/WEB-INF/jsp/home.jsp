<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>File Archive</title></head>
<body>
<h1>File Archive</h1>
<p>Signed in as ${sessionScope.userBeanObj.fullName}</p>
<ul>
  <li><a href="fileArchiveSearch.htm?action=displayFileArchiveAreas">Search File Archive</a></li>
  <li><a href="Schedule.htm">Schedule and jobs</a></li>
  <li><a href="auditView.htm">Audit</a></li>
  <li><a href="appViewPopup.htm">App view popup</a></li>
  <li><a href="fASJobPopup.htm">Job popup</a></li>
  <li><a href="fileArchiveJobStatus.htm?action=getJobStatus">Loader job status</a></li>
  <li><a href="fasMigrationJobStatus.htm">Migration job status</a></li>
</ul>
</body>
</html>
