<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Schemas</title></head>
<body>
<h1>Schemas of the archive area</h1>
<ul>
  <c:forEach var="schema" items="${tableBeanList}">
    <c:url var="tables" value="schemaTablePopUp.htm"><c:param name="page" value="tablePopUp"/><c:param name="repId" value="${param.repId}"/>
      <c:param name="entityId" value="${param.entityId}"/><c:param name="schemaName" value="${schema}"/></c:url>
    <li><a href="${tables}"><c:out value="${schema}"/></a></li>
  </c:forEach>
</ul>
</body>
</html>
