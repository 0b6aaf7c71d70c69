<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:if test="${not empty error}"><p><c:out value="${error}"/></p></c:if>
<c:forEach var="result" items="${fasResultSetDataBeanList}">
  <c:forEach var="row" items="${result.rowBeanList}" varStatus="status">
    <c:if test="${status.first}"><c:set var="table" value="${row.columnBeanList[0].tableName}"/><h3><c:out value="${table}"/></h3><table border="1">
      <tr><c:forEach var="column" items="${row.columnBeanList}"><th><c:out value="${column.columnName}"/></th></c:forEach></tr></c:if>
    <tr><c:forEach var="column" items="${row.columnBeanList}"><td><c:choose><c:when test="${column.exotic}"><c:url var="lob" value="showLargeObjects.htm"><c:param name="lobCriteriaText" value="${column.lobCriteriaText}"/></c:url><a href="${lob}">Download</a></c:when><c:otherwise><c:out value="${column.columnValue}"/></c:otherwise></c:choose></td></c:forEach></tr>
    <c:if test="${status.last}"></table>
      <p><button type="button" data-table="<c:out value='${table}'/>" onclick="expand('getTransactionTableRows', this)">Child rows</button>
      <button type="button" data-table="<c:out value='${table}'/>" onclick="expand('getRefereceTables', this)">Reference tables</button></p><div></div></c:if>
  </c:forEach>
  <c:if test="${empty result.rowBeanList}"><p>No rows.</p></c:if>
</c:forEach>
