<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Export Options</title></head>
<body>
<h1>Export Options</h1>
<c:if test="${isArchiveAdmin != 'true'}"><p>Only export administrators may download exports other than PDF.</p></c:if>
<form method="post" action="exportAllSearchFileArchive.htm" onsubmit="fill()">
  <input type="hidden" name="repId"/><input type="hidden" name="selectedEntityId"/>
  <input type="hidden" name="selectedEntityName"/><input type="hidden" name="searchCriteriaText"/>
  <p>Format <select name="export_type"><option>XML</option><option value="CSV">Delimited text</option></select></p>
  <p>Column delimiter <input name="colDelimeter" value="," size="3"/> Row delimiter <input name="rowDelimeter" value="\n" size="3"/>
    Values in quotes <input type="checkbox" name="isPutValueInQuotes" value="Y"/></p>
  <p><input type="submit" value="Export"/></p>
</form>
<script>
function fill() {
  var search = window.opener.exportRequest(), form = document.forms[0];
  for (var name in search) { form.elements[name].value = search[name]; }
}
</script>
</body>
</html>
