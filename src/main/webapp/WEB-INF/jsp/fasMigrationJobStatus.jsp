<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Migration job status</title></head>
<body>
<h1>Migration job status</h1>
<p><a href="home.htm">Home</a></p>
<form method="get" action="fasMigrationJobStatus.htm">
  <p>Job id <input name="jobId" value="<c:out value='${param.jobId}'/>"/> <input type="submit" value="Show"/></p>
</form>
<c:set var="jobStatusRows" value="${command.jobstatusbeanList}"/>
<c:set var="allTablesDone" value="${command.allTablesMigrated}"/>
<%@ include file="jobStatusTable.jspf" %>
</body>
</html>
