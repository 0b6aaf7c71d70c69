<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Retention Policies of an Entity</title></head>
<body>
<c:set var="entity" value="${retentionEntityBean}"/>
<h1>Retention policies of <c:out value="${entity.entityName}"/></h1>
<p><a href="retentionMgmt.htm?action=displayRetentionManagement">Manage Retention</a></p>
<p><c:out value="${entity.description}"/>; archive area <c:out value="${entity.archiveFolderName}"/>; source <c:out value="${entity.sourceRepName}"/></p>
<form method="get" action="retentionMgmt.htm">
  <input type="hidden" name="action" value="displayPoliciesForSelectedEntity"/><input type="hidden" name="entityID" value="${entity.entityId}"/>
  <input type="hidden" name="archiveFolder" value="<c:out value='${archiveFolder}'/>"/>
  Policy <input name="policyName" value="<c:out value='${policyName}'/>"/>
  Description <input name="policyDesc" value="<c:out value='${policyDesc}'/>"/>
  Period (months) <input name="retentionPeriod" size="4" value="<c:out value='${retentionPeriod}'/>"/>
  Management id <input name="policyMgmtId" size="10" value="<c:out value='${policyMgmtId}'/>"/> <input type="submit" value="Filter"/>
</form>
<table border="1">
  <tr><th>Policy</th><th>Description</th><th>Period (months)</th><th>Management id</th><th>Retention runs from</th><th></th></tr>
  <c:forEach var="policy" items="${retentionPolicyBeanList}">
    <c:url var="modify" value="retentionMgmt.htm"><c:param name="action" value="modifyManageRetention"/>
      <c:param name="repID" value="${entity.repId}"/><c:param name="selectedEntityID" value="${entity.entityId}"/>
      <c:param name="selectedEntityName" value="${entity.entityName}"/><c:param name="selectedPolicyName" value="${policy.policyName}"/>
      <c:param name="selectedPolicyMgmtId" value="${policy.policyMgmtId}"/><c:param name="policyId" value="${policy.policyId}"/>
      <c:param name="pageType" value="entity"/></c:url>
    <tr><td><c:out value="${policy.policyName}"/></td><td><c:out value="${policy.policyDesc}"/></td><td>${policy.retentionPeriod}</td>
      <td><c:out value="${policy.policyMgmtId}"/></td>
      <td><c:out value="${policy.metaColumnId != 0 ? policy.tableName.concat('.').concat(policy.columnName) : empty policy.expression ? 'a date given' : policy.expression}"/></td>
      <td><c:set var="rowsRepId" value="${entity.repId}"/><c:set var="rowsEntityId" value="${entity.entityId}"/>
        <c:set var="rowsPolicyName" value="${policy.policyName}"/><%@ include file="retentionRows.jspf" %>
        <a href="${modify}">Modify retention</a></td></tr>
  </c:forEach>
</table>
</body>
</html>
