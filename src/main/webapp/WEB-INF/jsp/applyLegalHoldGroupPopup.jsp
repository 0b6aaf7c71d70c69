<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Apply Legal Hold</title></head>
<body>
<h1>Apply legal hold <c:out value="${legalHoldName}"/></h1>
<form method="post" action="manageLegalHold.htm" onsubmit="fill()">
  <input type="hidden" name="action" value="applyLegalHoldGroup"/>
  <input type="hidden" name="legalHoldName" value="<c:out value='${legalHoldName}'/>"/>
  <input type="hidden" name="isLegalHoldApplied" value="<c:out value='${isLegalHoldApplied}'/>"/>
  <input type="hidden" name="repId" value="<c:out value='${repId}'/>"/>
  <input type="hidden" name="selectedEntityId"/><input type="hidden" name="searchCriteriaText"/>
  <p>Comments <input name="comments" size="40"/></p>
  <p id="allData" hidden>All the entity's data, whatever the criteria <input type="checkbox" name="selectAllData" value="Y"/></p>
  <p><input type="submit" value="Apply"/></p>
</form>
<script>
fetch('fileArchiveSearch.htm?action=isAllTableAccessibleToUser&repId=<c:out value="${repId}"/>').then(function (response) {
  return response.json();
}).then(function (answer) { document.getElementById('allData').hidden = answer.isAllTableAccessibleToUser !== true; });
function fill() {
  var search = window.opener.legalHoldRequest(), form = document.forms[0];
  for (var name in search) { form.elements[name].value = search[name]; }
}
</script>
</body>
</html>
