<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Archive Cycles</title>
<script>
function choose(cycleId) {
  var form = window.opener && window.opener.document.forms[0];
  if (form && form.cycleId) { form.cycleId.value = cycleId; window.close(); }
}
</script></head>
<body>
<h1>Archive Cycles</h1>
<table border="1">
  <tr><th>Cycle</th><th>Name</th><th>Started</th><th>Completed</th></tr>
  <c:forEach var="cycle" items="${JobDetailsMap}">
    <tr><td><a href="javascript:choose(${cycle.key})">${cycle.key}</a></td><td><c:out value="${cycle.value.name}"/></td>
      <td>${cycle.value.startDate}</td><td>${cycle.value.endDate}</td></tr>
  </c:forEach>
</table>
<c:if test="${empty JobDetailsMap}"><p>There are no archive cycles.</p></c:if>
</body>
</html>
