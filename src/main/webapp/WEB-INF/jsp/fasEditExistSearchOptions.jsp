<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Search Options</title></head>
<body>
<c:set var="entity" value="${SearchBean.searchEntityBean}"/>
<h1>Search options of <c:out value="${entity.entityName}"/></h1>
<p><a href="home.htm">Home</a> <a href="searchElements.htm">Search elements</a></p>
<p>Search options are already defined for this entity.</p>
<table border="1">
  <tr><th>Table</th><th>Column</th><th>Prompt</th><th>Display</th><th>Search</th><th>Sort</th><th>Data format</th><th>Data conversion</th></tr>
  <c:forEach var="table" items="${entity.transactionCriteria.tableBeans}"><c:forEach var="column" items="${table.columnList}">
    <tr><td><c:out value="${table.name}"/></td><td><c:out value="${column.columnName}"/></td><td><c:out value="${column.displayName}"/></td>
      <td>${column.display}</td><td>${column.search}</td><td>${column.sort}</td><td><c:out value="${column.dataFormat}"/></td><td><c:out value="${column.dataConversion}"/></td></tr>
  </c:forEach></c:forEach>
</table>
<form method="post" action="editElements.htm">
  <input type="hidden" name="button" value="Edit"/><input type="hidden" name="editSearchCriteria" value="true"/>
  <input type="hidden" name="entityIdInt" value="${entity.entityId}"/><input type="hidden" name="hiddenpfvid" value="<c:out value='${SearchBean.hiddenpfvid}'/>"/>
  <p><input type="submit" value="Edit"/>
    <a href="deleteSearchElements.htm?delEntity=${entity.entityId}&amp;entityName=<c:out value='${entity.entityName}'/>">Delete</a></p>
</form>
</body>
</html>
