<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Entities of a Retention Policy</title></head>
<body>
<c:set var="policy" value="${retentionPolicyBean}"/>
<h1>Retention policy <c:out value="${policy.policyName}"/></h1>
<p><a href="retentionMgmt.htm?action=displayRetentionManagement">Manage Retention</a></p>
<p><c:out value="${policy.policyDesc}"/>; ${policy.retentionPeriod} months; management id <c:out value="${policy.policyMgmtId}"/></p>
<form method="get" action="retentionMgmt.htm">
  <input type="hidden" name="action" value="displayEntitiesForSelectedPolicy"/><input type="hidden" name="policyID" value="${policyId}"/>
  Entity <input name="searchByEntityName" value="<c:out value='${entityName}'/>"/>
  Description <input name="entityDesc" value="<c:out value='${entityDesc}'/>"/>
  Source <input name="sourceRepName" value="<c:out value='${sourceRepName}'/>"/>
  Archive area <input name="archiveFolder" value="<c:out value='${archiveFolder}'/>"/> <input type="submit" value="Filter"/>
</form>
<table border="1">
  <tr><th>Entity</th><th>Description</th><th>Archive area</th><th>Source</th><th></th></tr>
  <c:forEach var="entity" items="${retentionEntityBeanList}">
    <c:url var="modify" value="retentionMgmt.htm"><c:param name="action" value="modifyManageRetention"/>
      <c:param name="repID" value="${entity.repId}"/><c:param name="selectedEntityID" value="${entity.entityId}"/>
      <c:param name="selectedEntityName" value="${entity.entityName}"/><c:param name="selectedPolicyName" value="${policy.policyName}"/>
      <c:param name="selectedPolicyMgmtId" value="${policy.policyMgmtId}"/><c:param name="policyId" value="${policyId}"/>
      <c:param name="pageType" value="policy"/></c:url>
    <tr><td><c:out value="${entity.entityName}"/></td><td><c:out value="${entity.description}"/></td>
      <td><c:out value="${entity.archiveFolderName}"/></td><td><c:out value="${entity.sourceRepName}"/></td>
      <td><c:set var="rowsRepId" value="${entity.repId}"/><c:set var="rowsEntityId" value="${entity.entityId}"/>
        <c:set var="rowsPolicyName" value="${policy.policyName}"/><%@ include file="retentionRows.jspf" %>
        <a href="${modify}">Modify retention</a></td></tr>
  </c:forEach>
</table>
</body>
</html>
