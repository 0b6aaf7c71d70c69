<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Restore Archived Data</title></head>
<body>
<h1>Restore Archived Data</h1>
<p><a href="home.htm">Home</a></p>
<c:if test="${not empty error}"><p><strong><c:out value="${error}"/></strong></p></c:if>
<form method="post" action="restoreData.htm"
    onsubmit="for (var i = 0; i < elements.length; i++) { elements[i].disabled = elements[i].name && elements[i].value === ''; }">
<table>
  <tr><td>Archive area</td><td><select name="srcRepId"><c:forEach var="area" items="${command.areaList}">
    <option value="${area.repID}" ${area.repID == command.getselectedareaid ? 'selected' : ''}><c:out value="${area.areaName}"/></option>
  </c:forEach></select></td></tr>
  <tr><td>Restore</td><td>
    <label><input type="radio" name="restoreType" value="CYCLE" ${command.restoreType == 'CYCLE' ? 'checked' : ''}/> an archive cycle</label>
    <label><input type="radio" name="restoreType" value="TRANSACTION" ${command.restoreType == 'TRANSACTION' ? 'checked' : ''}/>
      the transactions of an entity that match criteria</label></td></tr>
  <tr><td>Archive cycle</td><td><input name="cycleId" value="${command.jobId}" size="6"/> <c:out value="${command.jdtext}"/> ${command.jdate}
    <button type="button" onclick="window.open('popupCycles.htm?selectedRepID=' + srcRepId.value
        + (selectedEntityId.value ? '&entity_id=' + selectedEntityId.value : ''), 'cycles')">Choose</button>
    <c:forEach var="cycleParam" items="${command.entityParams}"><br/><c:out value="${cycleParam.paramName}: ${cycleParam.paramValue}"/></c:forEach></td></tr>
  <tr><td>Entity</td><td><input name="selectedEntityId" value="${command.entityId}" size="6"/> <c:out value="${command.entityName}"/></td></tr>
  <tr><td>Criteria (JSON, e.g. [{"tableName": "ORDERS", "columnName": "STATUS", "columnType": "VARCHAR", "operator": "=", "value": "OPEN"}])</td>
    <td><textarea name="selectedTransactions" rows="4" cols="80"><c:out value="${command.selectedTransactions}"/></textarea></td></tr>
  <tr><td>Target repository id</td><td><input name="targetRepId" value="${command.restoreRepositoryId}" size="6"/></td></tr>
  <tr><td>Insert commit interval</td><td><input name="insertCommitInterval" value="${command.insertCommitInterval}" size="6"/></td></tr>
  <tr><td>Delete commit interval</td><td><input name="deleteCommitInterval" value="${command.deleteCommitInterval}" size="6"/></td></tr>
  <tr><td>Parallel insert degree</td><td>cycle <input name="cycleInsertParallelDegree" value="${command.insertParallelDegree}" size="3"/>
    transactions <input name="txnInsertParallelDegree" value="${command.insertParallelDegree}" size="3"/></td></tr>
</table>
<p><button formmethod="get">Show</button> <button>Next: the steps</button></p>
</form>
</body>
</html>
