<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Tables</title></head>
<body>
<h1>Archived tables of schema <c:out value="${param.schemaName}"/></h1>
<table border="1">
  <tr><th>Table</th><th>Columns</th></tr>
  <c:forEach var="table" items="${tableBeanList}">
    <tr><td><a href="#" onclick="if (opener.pick) { opener.pick('${table.metaSchema}|${table.name}|${table.id}'); window.close(); } return false"><c:out value="${table.name}"/></a></td>
      <td><c:forEach var="column" items="${table.columnList}" varStatus="status"><c:out value="${column.columnName}"/><c:if test="${not status.last}">, </c:if></c:forEach></td></tr>
  </c:forEach>
</table>
</body>
</html>
