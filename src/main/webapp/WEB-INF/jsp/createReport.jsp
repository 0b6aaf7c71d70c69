<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Create a report</title></head>
<body>
<h1>Create a report</h1>
<p><a href="home.htm">Home</a></p>
<form method="get" action="showJReport.htm">
  <input type="hidden" name="action" value="getTableBeans"/>
  Archive area <c:choose>
    <c:when test="${not empty searchFileArchiveBean}"><select name="repid">
      <c:forEach var="area" items="${searchFileArchiveBean.archiveAreasList}">
        <option value="${area.repID}"><c:out value="${area.areaName}"/></option></c:forEach></select></c:when>
    <c:otherwise><input name="repid" value="${destRepId}" size="4"/></c:otherwise></c:choose>
  <input type="submit" value="Archived tables"/>
</form>
<c:if test="${not empty destRepId}">
<table border="1">
  <tr><th>Schema</th><th>Table</th></tr>
  <c:forEach var="table" items="${tableBeans}">
    <tr><td><c:out value="${table.metaSchema}"/></td><td><c:out value="${table.name}"/></td></tr>
  </c:forEach>
</table>
</c:if>
</body>
</html>
