<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Retention Policies</title></head>
<body>
<h1>Retention Policies</h1>
<table border="1">
  <tr><th>Policy</th><th>Description</th><th>Retention period (months)</th><th></th></tr>
  <c:forEach var="policy" items="${retentionPolicyList}">
    <tr><td><c:out value="${policy.policyName}"/></td><td><c:out value="${policy.description}"/></td><td>${policy.retentionPeriod}</td>
      <td><button type="button" data-policy="<c:out value='${policy.policyName}'/>" onclick="pick(this)">Pick</button></td></tr>
  </c:forEach>
</table>
<script>
function pick(button) {
  var target = window.opener && window.opener.document.getElementById('<c:out value="${searchElementId}"/>');
  if (target) { target.value = button.getAttribute('data-policy'); }
  window.close();
}
</script>
</body>
</html>
