<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Add a Table</title></head>
<body>
<h1>Add a table to the search options</h1>
<ul>
  <c:forEach var="table" items="${sessionScope.entityAndRefTables}">
    <li><a href="#" onclick="window.opener.addTable('${table[0]}'); window.close(); return false"><c:out value="${table[0]}"/></a> (<c:out value="${table[1]}"/>)</li>
  </c:forEach>
</ul>
</body>
</html>
