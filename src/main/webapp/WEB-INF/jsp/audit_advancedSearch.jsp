<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Audit advanced search</title></head>
<body>
<h1>Audit advanced search</h1>
<p><a href="home.htm">Home</a> <a href="auditView.htm">Audit</a></p>
<c:choose>
<c:when test="${SearchCommand.selectedRepID == '-999'}">
  <p>No archive area holds archived audit records yet: choose an audit store in the
    <a href="auditConfig.htm">audit configuration</a>, then archive the audit log.</p>
</c:when>
<c:otherwise>
  <p>Searches the archived audit records (<c:out value="${SearchCommand.entityDisplayText}"/>) in the audit store.
    Empty fields are not searched by; % matches any text.</p>
  <table>
    <tr><td>Action</td><td><input id="ACTION" data-type="VARCHAR" data-operator="LIKE"/></td></tr>
    <tr><td>Component</td><td><input id="COMPONENT" data-type="VARCHAR" data-operator="LIKE"/></td></tr>
    <tr><td>User id</td><td><input id="USER_ID" data-type="INTEGER" data-operator="="/></td></tr>
    <tr><td>From (mm/dd/yyyy)</td><td><input id="AUDIT_TIME" data-type="TIMESTAMP" data-operator="&gt;="/></td></tr>
  </table>
  <p><button type="button" onclick="search('')">Search</button></p>
  <div id="results"></div>
  <script>
  var criteria = '[]';
  function search(page) {
    var results = document.getElementById('results'), list = [];
    if (!page) {
      document.querySelectorAll('input[data-type]').forEach(function (input) {
        if (input.value) {
          list.push({tableName: 'AM_AUDIT_HEADER', columnName: input.id, columnType: input.dataset.type,
            operator: input.dataset.operator, condition: 'AND',
            value: input.dataset.type == 'VARCHAR' ? "'" + input.value.replace(/'/g, "''") + "'" : input.value});
        }
      });
      criteria = JSON.stringify(list);
    }
    var request = new XMLHttpRequest();
    request.open('POST', 'fileArchiveSearch.htm');
    request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    request.onload = function () {
      var text = request.responseText.charAt(0) == '{' ? JSON.parse(request.responseText).error : request.responseText;
      results.innerHTML = (page ? results.innerHTML : '') + text;
    };
    request.send(new URLSearchParams({action: 'viewSearchResults', fromAudit: 'Y', repId: '${SearchCommand.selectedRepID}',
      selectedEntityId: '${SearchCommand.entityId}', searchCriteriaText: encodeURIComponent(criteria),
      fasResultSetDataBeanText: page}).toString());
  }
  function nextPage(button) {
    button.remove();
    search(button.getAttribute('data-page'));
  }
  </script>
</c:otherwise>
</c:choose>
</body>
</html>
