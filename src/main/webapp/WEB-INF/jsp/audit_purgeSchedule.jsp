<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Purge the archived audit log</title></head>
<body>
<h1>Purge the archived audit log</h1>
<p><a href="home.htm">Home</a> <a href="auditView.htm">Audit</a></p>
<c:set var="command" value="${auditPurgeSchdCommand}"/>
<%@ include file="audit_scheduled.jspf" %>
<form method="post" action="auditPurgeSchedule.htm">
  <p>Delete from the audit store the archived audit records older than the retention of the
    <a href="auditConfig.htm">audit configuration</a>.</p>
  <p><input type="submit" value="Schedule"/></p>
</form>
</body>
</html>
