<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Catalog</title></head>
<body>
<h1>Catalog</h1>
<p><a href="home.htm">Home</a></p>
<p>Archive area
  <select id="areaID">
    <c:forEach var="area" items="${CatalogCommand.archiveAreasList}">
      <option value="${area.repID}"><c:out value="${area.areaName}"/></option>
    </c:forEach>
  </select>
  <button type="button" onclick="post({ajaxCall: 'getrepo', areaID: field('areaID')}, function (text) { tree.innerHTML = text; })">Open</button>
  Filter <select id="fType"><option value="application">Repository</option><option value="entity">Entity</option></select>
  <input id="fText"/>
  <button type="button" onclick="post({ajaxCall: 'filter', fType: field('fType'), fText: field('fText')}, function (text) { tree.innerHTML = text; })">Filter</button>
</p>
<table width="100%"><tr>
  <td id="tree" valign="top" width="30%"></td>
  <td valign="top">
    <div id="tableHead"></div><div id="columns"></div><div id="entity"></div>
    <div id="entityActions" style="display: none">
      <button type="button" onclick="post({ajaxCall: 'displayCycleDetails'}, function (text) { cycles.innerHTML = text.split('$$$$')[0]; })">Archive cycles</button>
      <button type="button" onclick="go('getEntityIdForDB')">Browse entity data</button>
      <button type="button" onclick="discover()">Search entity</button>
    </div>
    <div id="tableActions" style="display: none"><button type="button" onclick="go('getTableDataForDB')">Browse table data</button></div>
    <div id="repository"></div><div id="cycles"></div>
  </td>
</tr></table>
<script>
var tree = document.getElementById('tree'), cycles = document.getElementById('cycles');
function field(id) { return document.getElementById(id).value; }
function post(params, callback) {
  var request = new XMLHttpRequest();
  request.open('POST', 'catalog.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () { callback(request.responseText); };
  request.send(new URLSearchParams(params).toString());
}
function show(parts) {
  ['tableHead', 'columns', 'entity', 'repository'].forEach(function (id, i) {
    document.getElementById(id).innerHTML = parts[i + parts.length - 4] || '';
  });
  document.getElementById('entityActions').style.display = parts.length > 1 ? '' : 'none';
  document.getElementById('tableActions').style.display = parts.length > 2 ? '' : 'none';
  cycles.innerHTML = '';
}
function node(id, html) {
  var old = document.getElementById('W' + id) || document.getElementById(id), wrapper = document.createElement('div');
  wrapper.id = 'W' + id;
  wrapper.innerHTML = html;
  old.replaceWith(wrapper);
}
function go(ajaxCall, params) {
  params = params || {};
  params.ajaxCall = ajaxCall;
  post(params, function (url) { location.href = url; });
}
function discover() {
  post({ajaxCall: 'getEntityIdForDD'}, function (text) {
    var ids = text.split('##');
    location.href = 'fileArchiveSearch.htm?action=displayFileArchiveAreas&repId=' + ids[3] + '&selectedEntityId=' + ids[0]
      + '&selectedEntityName=' + encodeURIComponent(ids[1]);
  });
}
function showEntity(repID, repName) {
  post({ajaxCall: 'getentity', repID: repID, repName: repName}, function (text) { node('R' + repID, text); });
}
function collapseEntity(repID, repName) {
  post({ajaxCall: 'collapseEntity', repID: repID, repName: repName}, function (text) { node('R' + repID, text); });
}
function showTables(repID, entityID, entityName, eid) {
  post({ajaxCall: 'gettables', repID: repID, entityID: entityID, entityName: entityName}, function (text) { node('E' + eid, text); });
}
function collapseTables(repID, entityID, entityName, eid) {
  post({ajaxCall: 'collapseTables', repID: repID, entityID: entityID, entityName: entityName}, function (text) { node('E' + eid, text); });
}
function displayRepoDetails(repID, repName, areaID) {
  post({ajaxCall: 'displayRepo', repID: repID, areaID: areaID}, function (text) { show([text]); });
}
function displayEntityDetails(repID, entityID, entityName) {
  post({ajaxCall: 'displayEntityDetails', repID: repID, entityID: entityID}, function (text) { show(text.split('$$$$')); });
}
function displayColumnDetails(repID, entityID, tableID, tableName) {
  post({ajaxCall: 'displayColumns', repID: repID, entityID: entityID, tableID: tableID, tableName: tableName},
      function (text) { show(text.split('$$$$')); });
}
function viewRetireInfo(repID, areaID) { window.open('catalogViewRetrDetails.htm?caller=catalog'); }
function fwdExpMetaData(entityID, jobId) { go('fwdExpMetaData', {jobId: jobId}); }
</script>
</body>
</html>
