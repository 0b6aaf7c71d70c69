<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Browse Data</title></head>
<body>
<h1>Browse Data</h1>
<p><a href="home.htm">Home</a> <a href="databrowsenew.htm?fromMenu=Yes">Start again</a></p>
<c:set var="command" value="${dataBrowseCommand}"/>
<c:if test="${not empty command.exceptionMessage}"><p><c:out value="${command.exceptionMessage}"/></p></c:if>
<form method="post" action="databrowsenew.htm">
  <input type="hidden" name="submitFlag" value="7"/>
  <p>Archive area <select name="repId"><c:forEach var="area" items="${command.archiveAreaList}">
    <option value="${area.repID}" ${area.repID == command.selectedRepId ? 'selected' : ''}><c:out value="${area.areaName}"/></option></c:forEach></select>
    <input type="submit" value="Change area"/></p>
</form>
<form method="post" action="databrowsenew.htm" name="browse" onsubmit="fill()">
  <input type="hidden" name="submitFlag"/><input type="hidden" name="availableColumns"/><input type="hidden" name="displayColumns"/>
  <p>Tables listed by the <a href="schemaTablePopUp.htm?repId=${command.selectedRepId}&amp;entityId=0" target="_blank" rel="opener">table chooser</a>:
    <select onchange="pick(this.value)"><option value="">--</option><c:forEach var="table" items="${sessionScope.tableBeanList}">
      <option value="${table.metaSchema}|${table.name}|${table.id}"><c:out value="${table.metaSchema}.${table.name}"/></option></c:forEach></select></p>
  <p>Schema <input name="schemaName" value="<c:out value='${command.schemaName}'/>"/> Table <input name="tableName" value="<c:out value='${command.tableName}'/>"/>
    Table id <input name="tableId" size="4" value="<c:out value='${command.tableId}'/>"/> Entity id <input name="selectedEntityId" size="4" value="<c:out value='${command.selectedEntityId}'/>"/>
    <input type="submit" value="Load columns" onclick="flag(1)"/></p>
  <p>Columns: <c:forEach var="column" items="${command.availableColumnList}"><c:set var="shown" value="false"/>
    <c:forEach var="displayed" items="${command.displayColumnList}"><c:if test="${displayed == column}"><c:set var="shown" value="true"/></c:if></c:forEach>
    <label><input type="checkbox" name="column" value="<c:out value='${column}'/>" ${shown ? 'checked' : ''}/><c:out value="${column}"/></label></c:forEach></p>
  <p>Where <input name="whereClause" size="50" value="<c:out value='${command.whereClause}'/>"/> Order by <input name="orderByClause" value="<c:out value='${command.orderByClause}'/>"/>
    Rows <input name="rowCount" size="4" value="<c:out value='${command.rowCount}'/>"/></p>
  <p><input type="submit" value="Run" onclick="flag(2)"/> <input type="submit" value="Preview SQL" onclick="flag(4)"/>
    <input type="submit" value="Reset" onclick="flag(3)"/> <a href="exportBrowseDataOptions.htm" target="_blank" rel="opener">Export</a></p>
</form>
<c:if test="${not empty sessionScope.previewSqlQuery}"><pre><c:out value="${sessionScope.previewSqlQuery}"/></pre><c:remove var="previewSqlQuery" scope="session"/></c:if>
<c:if test="${command.displayResults == 'yes'}">
  <p>${command.fasResultSetDataBean.rowCount} rows</p>
  <table border="1">
    <tr><c:forEach var="column" items="${command.fasResultSetDataBean.rowBeanList[0].columnBeanList}"><th><c:out value="${column.columnName}"/></th></c:forEach></tr>
    <c:forEach var="row" items="${command.fasResultSetDataBean.rowBeanList}">
      <tr><c:forEach var="column" items="${row.columnBeanList}"><td><c:out value="${column.columnValue}"/></td></c:forEach></tr>
    </c:forEach>
  </table>
</c:if>
<script>
var form = document.forms.browse;
function flag(value) { form.submitFlag.value = value; }
function pick(value) { var parts = value.split('|'); form.schemaName.value = parts[0]; form.tableName.value = parts[1]; form.tableId.value = parts[2]; }
function fill() {
  var all = [], shown = [], boxes = form.querySelectorAll('input[name=column]');
  for (var i = 0; i < boxes.length; i++) {
    var name = boxes[i].value.replace(/,/g, 'x002C');
    all.push(name);
    if (boxes[i].checked) { shown.push(name); }
  }
  form.availableColumns.value = all.join(','); form.displayColumns.value = shown.join(',');
}
function exportAs(value) { flag(value); fill(); setTimeout(function () { form.submit(); }, 0); }
</script>
</body>
</html>
