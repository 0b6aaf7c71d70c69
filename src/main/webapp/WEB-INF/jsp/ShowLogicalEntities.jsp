<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Logical Entities</title></head>
<body>
<h1>Published logical entities</h1>
<p><a href="home.htm">Home</a></p>
<table border="1">
  <tr><th>Id</th><th>Logical entity</th><th></th></tr>
  <c:forEach var="entity" items="${entityMap}">
    <tr><td>${entity.key}</td><td><c:out value="${entity.value}"/></td>
      <td><form method="post" action="showLogicalEntities.htm" onsubmit="return confirm('Delete this logical entity?')">
        <input type="hidden" name="entityId" value="${entity.key}"/><button>Delete</button></form></td></tr>
  </c:forEach>
</table>
</body>
</html>
