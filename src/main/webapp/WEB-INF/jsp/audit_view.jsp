<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Audit</title></head>
<body>
<h1>Audit</h1>
<p><a href="home.htm">Home</a></p>
<ul>
  <li><a href="auditConfig.htm">Audit configuration</a>: audit level, audit store and retention</li>
  <li><a href="auditArchiveSchedule.htm">Archive the audit log</a></li>
  <li><a href="auditPurgeSchedule.htm">Purge the archived audit log</a></li>
  <li><a href="auditAdvancedSearch.htm">Search the archived audit log</a></li>
</ul>
</body>
</html>
