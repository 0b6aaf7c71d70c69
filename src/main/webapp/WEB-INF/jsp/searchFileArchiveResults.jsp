<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="result" value="${fasResultsetDataBean}"/>
<p>Rows ${result.startRowNumber} to ${result.endRowNumber} of ${result.rowCount}<c:if test="${not empty exoticString}">; not shown: <c:out value="${exoticString}"/></c:if></p>
<table border="1">
  <c:forEach var="row" items="${result.rowBeanList}" varStatus="status">
    <c:if test="${status.first}">
      <tr><c:forEach var="column" items="${row.columnBeanList}"><c:if test="${column.display and not column.exotic}"><th><c:out value="${empty column.displayName ? column.columnName : column.displayName}"/></th></c:if></c:forEach></tr>
    </c:if>
    <tr><c:forEach var="column" items="${row.columnBeanList}"><c:if test="${column.display and not column.exotic}"><td><c:out value="${column.columnValue}"/></td></c:if></c:forEach></tr>
  </c:forEach>
</table>
<c:if test="${result.pageNumber < result.pageCount}">
  <button type="button" onclick="nextPage(this)" data-page='{"pageSize":${result.pageSize},"rowCount":${result.rowCount},"startRowNumber":${result.startRowNumber},"endRowNumber":${result.endRowNumber},"pageNumber":${result.pageNumber},"pageCount":${result.pageCount}}'>Next page</button>
</c:if>
<c:if test="${isLegalHoldViewFlow}">
<script>
function nextPage(button) {
  var request = new XMLHttpRequest();
  request.open('POST', 'fileArchiveSearch.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () { button.insertAdjacentHTML('afterend', request.responseText); button.remove(); };
  request.send(new URLSearchParams({action: 'viewSearchResults', repId: '<c:out value="${param.repId}"/>',
    selectedEntityId: '<c:out value="${param.selectedEntityId}"/>',
    searchCriteriaText: '', fasResultSetDataBeanText: button.getAttribute('data-page')}).toString());
}
</script>
</c:if>
