<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>File Archive</title></head>
<body>
<h1>File Archive</h1>
<p>Signed in as ${sessionScope.userBeanObj.fullName}</p>
<ul>
  <li><a href="fileArchiveSearch.htm?action=displayFileArchiveAreas">Search File Archive</a></li>
  <li><a href="databrowsenew.htm?fromMenu=Yes">Browse Data</a></li>
  <li><a href="searchElements.htm">Search elements (search options of entities)</a></li>
  <li><a href="Schedule.htm">Schedule and jobs</a></li>
  <li><a href="auditView.htm">Audit</a></li>
  <li><a href="appViewPopup.htm">App view popup</a></li>
  <li><a href="fASJobPopup.htm">Job popup</a></li>
</ul>
</body>
</html>
