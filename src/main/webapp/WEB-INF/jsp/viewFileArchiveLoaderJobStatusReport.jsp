<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Loader job status</title></head>
<body>
<h1>Loader job status</h1>
<p><a href="home.htm">Home</a></p>
<form method="get" action="fileArchiveJobStatus.htm">
  <input type="hidden" name="action" value="getJobStatus"/>
  <p>Job id <input name="jobId" value="<c:out value='${param.jobId}'/>"/> <input type="submit" value="Show"/></p>
</form>
<c:set var="jobStatusRows" value="${jobstatuslist}"/>
<c:set var="allTablesDone" value="${allTablesLoaded}"/>
<%@ include file="jobStatusTable.jspf" %>
</body>
</html>
