<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Modify Retention</title></head>
<body>
<c:set var="modify" value="${modifyRetentionBean}"/>
<h1>Modify the retention of <c:out value="${modify.entityName}"/></h1>
<p><a href="retentionMgmt.htm?action=displayRetentionManagement">Manage Retention</a></p>
<c:if test="${not isValidEntity}"><p>The entity's records cannot be searched in this archive area.</p></c:if>
<p>Current policy: <c:out value="${empty modify.policyName ? 'none chosen' : modify.policyName}"/></p>
<form method="post" action="retentionMgmt.htm" onsubmit="this.archiveFolderName.value = this.selectedRepID.selectedOptions[0].text">
  <input type="hidden" name="action" value="modifyRetention"/>
  <input type="hidden" name="entityId" value="${modify.entityID}"/>
  <input type="hidden" name="entityName" value="<c:out value='${modify.entityName}'/>"/>
  <input type="hidden" name="displayEntityName" value="<c:out value='${modify.entityName}'/>"/>
  <input type="hidden" name="displayPolicyName" value="<c:out value='${modify.policyName}'/>"/>
  <input type="hidden" name="archiveFolderName"/><input type="hidden" name="phdnparam4"/><input type="hidden" name="searchCriteriaText"/>
  <p>Archive area <select name="selectedRepID">
    <c:forEach var="area" items="${modify.areaList}">
      <option value="${area.repID}" ${area.repID == modify.areaID ? 'selected' : ''}><c:out value="${area.areaName}"/></option>
    </c:forEach></select></p>
  <p>New policy, and the date its retention runs from:</p>
  <table border="1">
    <c:forEach var="policy" items="${modify.entityPolicyList}" varStatus="row">
      <tr><td><input type="radio" name="newEntityPolicyId" value="${empty policy.entityPolicyId ? 'Policy'.concat(policy.policyId) : policy.entityPolicyId}"
          onclick="this.form.phdnparam4.value = 'row_${row.index}'"/></td>
        <td><c:out value="${policy.policyName}"/> (${policy.retentionPeriod} months)</td>
        <td><input type="hidden" name="hiddenEntityTableId_${row.index}" value="${policy.metaTableId}"/>
          <input type="hidden" name="hiddenRetenColumnId_${row.index}" value="${policy.metaColumnId}"/>
          <c:choose>
            <c:when test="${not empty policy.entityPolicyId}">
              <input type="hidden" name="hiddenExpressionText_${row.index}" value="<c:out value='${policy.expression}'/>"/>
              <c:out value="${policy.metaColumnId != 0 ? policy.tableName.concat('.').concat(policy.columnName) : empty policy.expression ? 'the relative date below' : policy.expression}"/>
            </c:when>
            <c:otherwise>a date expression on the driving table (e.g. ORDER_DATE), or if none the relative date below:
              <input name="hiddenExpressionText_${row.index}"/></c:otherwise>
          </c:choose></td></tr>
    </c:forEach>
  </table>
  <p>Relative date <input type="date" name="startDate"/> (the day of the change if none)</p>
  <p>Comments <input name="comments" size="40"/></p>
  <p>Report the records' policies before the change <input type="checkbox" name="isReportRequired"/></p>
  <p>Records: <span id="criteria">all the entity's records in the archive area</span>
    <button type="button" onclick="window.open('retentionMgmt.htm?action=viewSearchResults&repId=' + this.form.selectedRepID.value
      + '&selectedEntityId=${modify.entityID}&searchCriteriaText=' + encodeURIComponent(encodeURIComponent(this.form.searchCriteriaText.value || '[]')))">Preview</button></p>
  <p><input type="submit" value="Change retention"/></p>
</form>
<script>
var search = window.opener && window.opener.legalHoldRequest ? window.opener.legalHoldRequest() : null;
if (search && search.searchCriteriaText) {
  document.forms[0].searchCriteriaText.value = search.searchCriteriaText;
  document.getElementById('criteria').textContent = search.searchCriteriaText;
}
</script>
</body>
</html>
