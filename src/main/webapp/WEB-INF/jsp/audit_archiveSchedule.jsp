<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html>
<head><title>Archive the audit log</title></head>
<body>
<h1>Archive the audit log</h1>
<p><a href="home.htm">Home</a> <a href="auditView.htm">Audit</a></p>
<c:set var="command" value="${auditArcSchdCommand}"/>
<%@ include file="audit_scheduled.jspf" %>
<form method="post" action="auditArchiveSchedule.htm">
  <form:errors path="auditArcSchdCommand.*" element="p"/>
  <p>Move the audit records older than <input name="olderThanDays" value="${command.olderThanDays}" size="5"/> days
    from the audit log into the audit store.</p>
  <p><input type="submit" value="Schedule"/></p>
</form>
</body>
</html>
