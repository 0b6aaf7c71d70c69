<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Restore Steps</title></head>
<body>
<h1>Restore Steps</h1>
<p><a href="home.htm">Home</a> <a href="restoreData.htm">Back</a></p>
<c:set var="restore" value="${sessionScope.searchCommand}"/>
<p>Restore (${restore.restoreType}) of entity <c:out value="${restore.entityId} ${restore.entityName}"/> from archive area
  ${restore.getselectedareaid} into repository <c:out value="${restore.restoreRepositoryId}"/>:
  <c:out value="${restore.restoreType == 'CYCLE' ? restore.jdtext : restore.searchCriteriaBean}"/></p>
<form method="post" action="fileArchiveRestoreSteps.htm">
<table border="1">
  <tr><th>Step</th><th>Pause</th><th>Row count report</th><th>Skip</th><th>Notify</th><th>Pre-process command</th><th>Post-process command</th></tr>
  <c:forEach var="step" items="${command.processStepList}">
    <tr><td>${step.programName}</td>
      <td><input type="checkbox" name="pauseFlag_${step.programName}" ${step.pauseFlag ? 'checked' : ''}/></td>
      <td><input type="checkbox" name="rowCountReportFlag_${step.programName}" ${step.rowCountReportFlag ? 'checked' : ''}/></td>
      <td><input type="checkbox" name="skipFlag_${step.programName}" ${step.skipFlag ? 'checked' : ''}/></td>
      <td><input type="checkbox" name="notifyFlag_${step.programName}" ${step.notifyFlag ? 'checked' : ''}/></td>
      <td><input name="preProcessCMD_${step.programName}" value="<c:out value='${step.preProcessCMD}'/>"/></td>
      <td><input name="postprocessCMD_${step.programName}" value="<c:out value='${step.postProcessCMD}'/>"/></td></tr>
  </c:forEach>
</table>
<p>DeleteDataService deletes the restored rows from the archive store: skip it to keep them archived.</p>
<p><button>Schedule the restore</button></p>
</form>
</body>
</html>
