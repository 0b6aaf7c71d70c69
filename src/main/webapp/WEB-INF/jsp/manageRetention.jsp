<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Manage Retention</title></head>
<body>
<h1>Manage Retention</h1>
<p><a href="home.htm">Home</a>
  <a href="fileArchiveSearch.htm?action=displayFileArchiveAreas&isRetentionFlow=true">Change the retention of the records a search finds</a></p>
<form method="get" action="retentionMgmt.htm">
  <input type="hidden" name="action" value="displayRetentionManagement"/>
  <input type="hidden" name="tabPosition" value="<c:out value='${tabPosition}'/>"/>
  <p>Policy <input name="policyName" value="<c:out value='${policyName}'/>"/>
    Description <input name="policyDesc" value="<c:out value='${policyDesc}'/>"/>
    Period (months) <input name="retentionPeriod" size="4" value="<c:out value='${retentionPeriod}'/>"/>
    Management id <input name="policyMgmtId" size="10" value="<c:out value='${policyMgmtId}'/>"/></p>
  <p>Entity <input name="entityName" value="<c:out value='${entityName}'/>"/>
    Description <input name="entityDesc" value="<c:out value='${entityDesc}'/>"/> <input type="submit" value="Filter"/></p>
</form>
<h2>Policies</h2>
<table border="1">
  <tr><th>Policy</th><th>Description</th><th>Period (months)</th><th>Management id</th></tr>
  <c:forEach var="policy" items="${retentionPolicyBeanList}">
    <tr><td><a href="retentionMgmt.htm?action=displayEntitiesForSelectedPolicy&policyID=${policy.policyId}"><c:out value="${policy.policyName}"/></a></td>
      <td><c:out value="${policy.policyDesc}"/></td><td>${policy.retentionPeriod}</td><td><c:out value="${policy.policyMgmtId}"/></td></tr>
  </c:forEach>
</table>
<h2>Archived entities</h2>
<table border="1">
  <tr><th>Entity</th><th>Description</th><th>Archive area</th><th>Source</th></tr>
  <c:forEach var="entity" items="${retentionEntityBeanList}">
    <tr><td><a href="retentionMgmt.htm?action=displayPoliciesForSelectedEntity&entityID=${entity.entityId}&archiveFolder=<c:out value='${entity.archiveFolderName}'/>"><c:out value="${entity.entityName}"/></a></td>
      <td><c:out value="${entity.description}"/></td><td><c:out value="${entity.archiveFolderName}"/></td><td><c:out value="${entity.sourceRepName}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
