<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Entities</title></head>
<body>
<h1>Entities of the archive area</h1>
<table border="1">
  <tr><th>Id</th><th>Entity</th><th></th></tr>
  <c:forEach var="entity" items="${entityMap}">
    <tr><td>${entity.key}</td><td><c:out value="${entity.value}"/></td>
      <td><button type="button" data-name="<c:out value='${entity.value}'/>" onclick="pick('${entity.key}', this)">Pick</button></td></tr>
  </c:forEach>
</table>
<%@ include file="entityPick.jspf" %>
</body>
</html>
