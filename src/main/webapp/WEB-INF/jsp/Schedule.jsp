<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Schedule</title></head>
<body>
<h1>Schedule</h1>
<p><a href="home.htm">Home</a> <a href="Schedule.htm">Refresh</a></p>
<c:choose>
  <c:when test="${not empty jobIds}"><p>Started job <c:forEach var="jobId" items="${jobIds}">${jobId} </c:forEach></p></c:when>
  <c:when test="${not empty scheduleJobBean}">
    <h2><c:out value="${scheduleJobBean.defName}"/> (definition ${scheduleJobBean.defId})</h2>
    <table border="1">
      <tr><th>Parameter</th><th>Value</th></tr>
      <c:forEach var="programParam" items="${scheduleJobBean.params}">
        <tr><td><c:out value="${programParam.paramName}"/></td><td>${programParam.paramDisplayValue}</td></tr>
      </c:forEach>
    </table>
    <table border="1">
      <tr><th>Step</th><th>Pause</th><th>Skip</th><th>Notify</th><th>Row count report</th><th>Pre-process command</th><th>Post-process command</th></tr>
      <c:forEach var="step" items="${scheduleJobBean.steps}">
        <tr><td><c:out value="${step.programName}"/></td><td>${step.pauseFlag}</td><td>${step.skipFlag}</td><td>${step.notifyFlag}</td>
          <td>${step.rowcountReportFlag}</td><td><c:out value="${step.preProcessCmd}"/></td><td><c:out value="${step.postProcessCmd}"/></td></tr>
      </c:forEach>
    </table>
    <form method="post" action="Schedule.htm"><p><input type="submit" value="Run now"/></p></form>
  </c:when>
  <c:otherwise><p>There is no job definition to run.</p></c:otherwise>
</c:choose>
<h2>Jobs</h2>
<table border="1">
  <tr><th>Job</th><th>Name</th><th>Status</th><th>Started</th><th>Ended</th><th>Steps</th></tr>
  <c:forEach var="job" items="${jobs}">
    <tr><td>${job.jobId}</td><td><c:out value="${job.name}"/></td><td>${job.status}</td><td>${job.startDate}</td><td>${job.endDate}</td>
      <td><c:forEach var="step" items="${job.steps}">
        <p><c:out value="${step.name}"/>: ${step.status}
          <c:if test="${step.status == 'COMPLETED' and step.name == 'ExportBrowseDataService'}">
            <a href="exportDataDownload.htm?jobId=${job.jobId}&amp;jobStepId=${step.jobId}&amp;reportName=<c:out value='${job.name}'/>">Download</a></c:if>
          <c:if test="${step.status == 'COMPLETED' and step.name == 'KeywordSearchExportService'}">
            <a href="exportDataDownload.htm?jobId=${job.jobId}&amp;jobStepId=${step.jobId}&amp;reportName=Keyword+Search+Results">Download PDF</a></c:if></p>
        <pre><c:out value="${step.log}"/></pre>
      </c:forEach></td></tr>
  </c:forEach>
</table>
<script>
function showBlob(key, entityId, repId) {
  window.open('showBlob.htm?BLOB_PARAM_ID=' + key + (entityId === undefined ? '' : '&entityId=' + entityId)
      + (repId === undefined ? '' : '&repId=' + repId), 'blob', 'width=600,height=400');
}
</script>
</body>
</html>
