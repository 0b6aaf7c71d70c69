<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Tech View</title></head>
<body>
<h1>Tech View</h1>
<c:if test="${not empty error}"><p><c:out value="${error}"/></p></c:if>
<c:forEach var="row" items="${fasResultsetDataBean.rowBeanList}" varStatus="status">
  <c:if test="${status.first}"><c:set var="drivingTable" value="${row.columnBeanList[0].tableName}"/><h2><c:out value="${drivingTable}"/></h2><table border="1">
    <tr><c:forEach var="column" items="${row.columnBeanList}"><th><c:out value="${column.columnName}"/></th></c:forEach></tr></c:if>
  <tr><c:forEach var="column" items="${row.columnBeanList}"><td><c:choose><c:when test="${column.exotic}"><c:url var="lob" value="showLargeObjects.htm"><c:param name="lobCriteriaText" value="${column.lobCriteriaText}"/></c:url><a href="${lob}">Download</a></c:when><c:otherwise><c:out value="${column.columnValue}"/></c:otherwise></c:choose></td></c:forEach></tr>
  <c:if test="${status.last}"></table>
    <p><button type="button" data-table="<c:out value='${drivingTable}'/>" onclick="expand('getTransactionTableRows', this)">Child rows</button>
    <button type="button" data-table="<c:out value='${drivingTable}'/>" onclick="expand('getRefereceTables', this)">Reference tables</button></p><div></div></c:if>
</c:forEach>
<textarea id="criteriaText" hidden><c:out value="${param.searchCriteriaText}"/></textarea>
<script>
function expand(action, button) {
  var request = new XMLHttpRequest(), target = button.parentNode.nextElementSibling;
  request.open('POST', 'fileArchiveSearch.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () { target.innerHTML = request.responseText; };
  request.send(new URLSearchParams({action: action, repId: '<c:out value="${param.repId}"/>',
    selectedEntityId: '<c:out value="${param.selectedEntityId}"/>', tableName: button.getAttribute('data-table'),
    searchCriteriaText: document.getElementById('criteriaText').value}).toString());
}
</script>
</body>
</html>
