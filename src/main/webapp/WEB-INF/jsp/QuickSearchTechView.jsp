<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Keyword Search Tech View</title></head>
<body>
<h1>Tech View</h1>
<c:if test="${not empty error}"><p><c:out value="${error}"/></p></c:if>
<c:if test="${not empty map}">
<p>Entity <c:out value="${map.details.entityId}"/> in archive area <c:out value="${map.details.repId}"/></p>
<table border="1">
<c:forEach var="row" items="${map.fasData.rowBeanList}" varStatus="status">
  <c:if test="${status.first}"><tr><c:forEach var="column" items="${row.columnBeanList}"><th><c:out value="${column.columnName}"/></th></c:forEach></tr></c:if>
  <tr><c:forEach var="column" items="${row.columnBeanList}"><td><c:out value="${column.columnValue}"/></td></c:forEach></tr>
</c:forEach>
</table>
</c:if>
</body>
</html>
