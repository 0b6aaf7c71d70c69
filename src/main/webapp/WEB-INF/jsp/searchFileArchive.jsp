<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Search File Archive</title></head>
<body>
<h1>Search File Archive</h1>
<c:if test="${isLegalHoldFlow == 'true'}">
  <c:url var="applyHold" value="manageLegalHold.htm"><c:param name="action" value="applyLegalHoldGroupPopup"/>
    <c:param name="legalHoldName" value="${legalHoldName}"/><c:param name="isLegalHoldApplied" value="${isLegalHoldApplied}"/></c:url>
  <p>Choose the archive area, and an entity with criteria (or no entity: the whole area), to put on legal hold
    <c:out value="${legalHoldName}"/>:
    <button type="button" onclick="window.open('${applyHold}&repId=' + field('repId'), 'hold', 'width=500,height=300')">Apply legal hold</button></p>
</c:if>
<c:if test="${isTagFlow == 'true'}">
  <p>Choose the archive area, the entity and the criteria of the records to tag:
    <button type="button" onclick="tagPopup('addTagPopup')">Add tag</button>
    <button type="button" onclick="tagPopup('updateTagPopup')">Update tag</button>
    <button type="button" onclick="tagPopup('removeTagPopup')">Remove tag</button></p>
</c:if>
<c:if test="${param.isRetentionFlow == 'true'}">
  <p>Choose the archive area, the entity and the criteria (the option "Archive Job Id" finds the records of an archive
    job) of the records whose retention to change:
    <button type="button" onclick="window.open('retentionMgmt.htm?action=modifyManageRetention&repID=' + field('repId')
      + '&selectedEntityID=' + field('selectedEntityId') + '&selectedEntityName=' + encodeURIComponent(entityName()), 'retention')">Change retention</button></p>
</c:if>
<p><a href="home.htm">Home</a></p>
<p>Archive area
  <select id="repId">
    <c:forEach var="area" items="${searchFileArchiveBean.archiveAreasList}">
      <option value="${area.repID}"><c:out value="${area.areaName}"/></option>
    </c:forEach>
  </select>
  Entity id <input id="selectedEntityId" size="6" oninput="document.getElementById('selectedEntityName').value = ''"/>
  <input id="selectedEntityName" size="20" readonly/>
  <button type="button" onclick="loadOptions()">Search options</button>
</p>
<p>Choose from:
  <button type="button" onclick="window.open('entityPopUp.htm?repId=' + field('repId'))">Entities</button>
  <button type="button" onclick="window.open('archivedEntitiesPopup.htm?selectedRepID=' + field('repId'))">Entities by name</button>
  <button type="button" onclick="window.open('schemaTablePopUp.htm?repId=' + field('repId') + '&entityId=' + (field('selectedEntityId') || 0))">Schemas and tables</button>
  <button type="button" onclick="window.open('popEntityTable.htm?isEdit=true&entityId=' + field('selectedEntityId'))">Tables of the entity</button>
</p>
<p id="message"></p>
<table id="criteria">
  <tr><th>(</th><th>Column</th><th>Operator</th><th>Value</th><th>Ignore case</th><th>)</th><th>Then</th></tr>
</table>
<p>
  <button type="button" onclick="addCriterion()">Add criterion</button>
  <button type="button" onclick="search()">Search</button>
  <button type="button" onclick="openView('openTechViewSearch')">Tech view</button>
  <button type="button" onclick="openView('openAppViewSearch')">App view</button>
  <button type="button" onclick="window.open('exportDataOptions.htm', 'exportOptions', 'width=600,height=400')">Export all</button>
</p>
<div id="results"></div>
<script>
var options = {}, holdOptions = {}, lastCriteria = '[]', retentionFlow = '<c:out value="${param.isRetentionFlow}"/>',
  tagFlow = '<c:out value="${isTagFlow}"/>', RETENTION_POLICY = 'EFFECTIVE_RETENTION_POLICY_OPTION:';
function field(id) { return document.getElementById(id).value; }
function show(text) { document.getElementById('message').textContent = text; }
function post(params, callback) {
  var request = new XMLHttpRequest();
  request.open('POST', 'fileArchiveSearch.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () { callback(request.responseText); };
  request.send(new URLSearchParams(params).toString());
}
function entityName() { return field('selectedEntityName') || field('selectedEntityId'); }
function ids(action) {
  var params = {action: action, repId: field('repId'), selectedEntityId: field('selectedEntityId'), isRentionFlow: retentionFlow,
    isRetentionFlow: retentionFlow};
  if (tagFlow === 'true') { params.isTagFlow = tagFlow; }
  return params;
}
function loadOptions() {
  options = {}; holdOptions = {};
  document.querySelectorAll('#criteria tr.criterion').forEach(function (row) { row.remove(); });
  post(ids('isEnityHasDrivingTable'), function (text) {
    var answer = JSON.parse(text);
    if (answer.error || answer.validEntity === 'N') { show(answer.error || 'The entity has no driving table: it has no search options.'); return; }
    post(ids('validateEntity'), function (text) {
      var answer = JSON.parse(text);
      if (answer.validEntity !== '') { show(answer.error || answer.validEntity); return; }
      post(ids('getSearchOptions'), function (text) {
        var json = JSON.parse(text);
        if (json.error) { show(json.error); return; }
        holdOptions = json.legalHoldSearchOptionsMap || {};
        [json.searchOptionsMap, json.tagSearchOptionsMap, holdOptions].forEach(function (map) {
          for (var label in map || {}) { options[label] = map[label]; }
        });
        addCriterion();
        show('');
      });
    });
  });
}
function cell(row, element, name) { element.className = name; row.insertCell(-1).appendChild(element); return element; }
function input(size) { var element = document.createElement('input'); element.size = size; return element; }
function choice(values) {
  var element = document.createElement('select');
  values.forEach(function (value) { element.add(new Option(value, value)); });
  return element;
}
function addCriterion() {
  var row = document.getElementById('criteria').insertRow(-1);
  row.className = 'criterion';
  cell(row, input(2), 'left');
  var column = cell(row, choice(Object.keys(options)), 'column');
  var operator = cell(row, choice(['=', '<>', '<', '>', '<=', '>=', 'LIKE', 'NOT LIKE', 'IS NULL', 'IS NOT NULL']), 'operator');
  var value = cell(row, input(20), 'value'), policies = document.createElement('button');
  value.id = 'value' + row.rowIndex;
  policies.type = 'button'; policies.textContent = 'Policies';
  policies.onclick = function () {
    window.open('fileArchiveSearch.htm?action=displayRetentionPoliciesPopup&searchElementId=' + value.id, 'policies', 'width=500,height=300');
  };
  value.parentNode.appendChild(policies);
  var ignoreCase = cell(row, input(1), 'ignoreCase');
  ignoreCase.type = 'checkbox';
  cell(row, input(2), 'right');
  cell(row, choice(['AND', 'OR']), 'condition');
  var showPolicies = function () { policies.hidden = (options[column.value] || '').indexOf(RETENTION_POLICY) !== 0; };
  showPolicies();
  column.onchange = function () {
    showPolicies();
    if (column.value in holdOptions) { operator.value = 'LIKE'; value.value = "'%" + column.value.replace(/'/g, "''") + "%'"; }
  };
}
function criteria() {
  var list = [];
  document.querySelectorAll('#criteria tr.criterion').forEach(function (row) {
    var part = function (name) { return row.querySelector('.' + name); };
    var option = eval('({' + options[part('column').value].replace(RETENTION_POLICY, '') + '})');
    list.push({tableName: option.tableName, columnName: option.columnName, columnType: option.columnType,
      operator: part('operator').value, value: part('value').value, leftParanthesis: part('left').value,
      rightParanthesis: part('right').value, caseInsensitive: part('ignoreCase').checked ? 'Y' : 'N',
      condition: part('condition').value});
  });
  return JSON.stringify(list);
}
function showResults(text, append) {
  var results = document.getElementById('results');
  if (text.charAt(0) === '{') { show(JSON.parse(text).error); return; }
  results.innerHTML = (append ? results.innerHTML : '') + text;
}
function search() {
  lastCriteria = criteria();
  var params = ids('viewSearchResults');
  params.searchCriteriaText = encodeURIComponent(lastCriteria);
  params.fasResultSetDataBeanText = '';
  post(params, function (text) { showResults(text, false); });
}
function nextPage(button) {
  var params = ids('viewSearchResults');
  params.searchCriteriaText = encodeURIComponent(lastCriteria);
  params.fasResultSetDataBeanText = button.getAttribute('data-page');
  button.remove();
  post(params, function (text) { showResults(text, true); });
}
function legalHoldRequest() {
  var entity = field('selectedEntityId');
  return {selectedEntityId: entity, searchCriteriaText: entity ? criteria() : ''};
}
function tagPopup(action) {
  window.open('manageTags.htm?action=' + action + '&repId=' + field('repId') + '&entityId=' + field('selectedEntityId'), 'tag', 'width=600,height=400');
}
function tagCriteria() { return encodeURIComponent(criteria()); }
function exportRequest() {
  return {repId: field('repId'), selectedEntityId: field('selectedEntityId'), selectedEntityName: entityName(),
    searchCriteriaText: encodeURIComponent(criteria())};
}
<c:if test="${not empty param.selectedEntityId}">
window.onload = function () {
  document.getElementById('repId').value = '<c:out value="${param.repId}"/>';
  document.getElementById('selectedEntityId').value = '<c:out value="${param.selectedEntityId}"/>';
  document.getElementById('selectedEntityName').value = '<c:out value="${param.selectedEntityName}"/>';
  loadOptions();
};
</c:if>
function openView(action) {
  var form = document.createElement('form'), params = ids(action);
  params.searchCriteriaText = criteria();
  form.method = 'post'; form.action = 'fileArchiveSearch.htm'; form.target = '_blank';
  for (var name in params) {
    var hidden = document.createElement('input');
    hidden.type = 'hidden'; hidden.name = name; hidden.value = params[name];
    form.appendChild(hidden);
  }
  document.body.appendChild(form);
  form.submit();
  form.remove();
}
</script>
</body>
</html>
