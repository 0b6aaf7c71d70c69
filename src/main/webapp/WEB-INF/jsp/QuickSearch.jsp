<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Keyword Search</title></head>
<body>
<h1>Keyword Search</h1>
<p><a href="home.htm">Home</a></p>
<p id="areas">Archive areas:</p>
<form onsubmit="search(); return false;"><input id="searchText" size="40"/> <button>Search</button>
  <button type="button" onclick="exportPage()">Export this page as PDF</button>
  <button type="button" onclick="exportAll()">Export all hits as PDF</button></form>
<p id="status"></p>
<table><tr><td valign="top" id="facets"></td>
  <td valign="top"><table border="1" id="results"></table>
    <button type="button" onclick="page('getPreviousPage')">Previous</button> <button type="button" onclick="page('getNextPage')">Next</button></td>
  <td valign="top" id="details"></td></tr></table>
<script>
var state = {}, kinds = [['app', 'appFacet', 'Archive areas'], ['entity', 'entityFacet', 'Entities'], ['table', 'tableFacet', 'Tables']];
function post(params, then) {
  var request = new XMLHttpRequest();
  request.open('POST', 'quickSearch.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () { if (then) then(request.responseText ? JSON.parse(request.responseText) : null); };
  request.send(new URLSearchParams(params).toString());
}
function add(parent, tag, text) {
  var element = parent.appendChild(document.createElement(tag));
  if (text != null) element.textContent = text;
  return element;
}
function query(action) {
  return {action: action, searchText: state.text, scoreDoc: state.scoreDoc, repIdList: state.repIds, folders: state.folders,
    appFacet: JSON.stringify(state.appFacet), tableFacet: JSON.stringify(state.tableFacet), entityFacet: JSON.stringify(state.entityFacet)};
}
function audit(type, extra) {
  post(Object.assign({action: 'auditQuickSearch', type: type, folders: state.folders, repIdList: state.repIds, searchText: state.text}, extra));
}
post({action: 'displayFileArchiveAreas'}, function (areas) {
  areas.forEach(function (area) {
    var label = add(document.getElementById('areas'), 'label');
    var box = add(label, 'input');
    box.type = 'checkbox'; box.checked = true; box.value = area.value; box.title = area.label;
    add(label, 'span', area.label + ' ');
  });
});
function search() {
  var boxes = Array.from(document.querySelectorAll('#areas input'));
  var chosen = boxes.filter(function (box) { return box.checked; });
  chosen = chosen.length ? chosen : boxes;
  state = {text: document.getElementById('searchText').value,
    repIds: JSON.stringify(chosen.map(function (box) { return box.value; })),
    folders: JSON.stringify(chosen.map(function (box) { return box.title; }))};
  post({action: 'fetchResults', searchText: state.text, repIdList: state.repIds}, show);
  audit('PERFORM');
}
function page(action) {
  if (state.scoreDoc != null) post(query(action), show);
}
function show(data) {
  if (!data || !data.quickSearchResults) { document.getElementById('status').textContent = 'No more hits.'; return; }
  state.scoreDoc = data.scoreDoc; state.shown = data.quickSearchResults.length;
  var facets = document.getElementById('facets'), results = document.getElementById('results');
  facets.innerHTML = ''; results.innerHTML = '';
  kinds.forEach(function (kind) {
    state[kind[1]] = data[kind[1]];
    add(facets, 'h3', kind[2]);
    data[kind[1]].forEach(function (facet) {
      var label = add(add(facets, 'div'), 'label'), box = add(label, 'input');
      box.type = 'checkbox'; box.checked = facet.facetStatus == 'true';
      box.onchange = function () {
        post(Object.assign(query('updateResultsOnApplicationFacetChange'),
          {changeFacetCode: kind[0] + ':' + facet.facetCode + ':' + box.checked}), show);
      };
      add(label, 'span', facet.facetDisplay + ' (' + facet.facetCount + ')');
    });
  });
  document.getElementById('status').textContent = state.shown ? 'Hits ' + (state.scoreDoc - state.shown + 1) + ' to ' + state.scoreDoc : 'No hits.';
  data.quickSearchResults.forEach(function (hit) {
    var row = add(results, 'tr');
    [hit.title, hit.content, hit.archiveArea, hit.tableName].forEach(function (text) { add(row, 'td', text); });
    var rowId = {archiveArea: hit.archiveArea, URowID: hit.URowID, tableName: hit.tableName, schemaName: hit.schemaName};
    add(add(row, 'td'), 'button', 'Details').onclick = function () {
      post({action: 'showResultDetails', uRowId: hit.URowID, archiveArea: hit.archiveArea, schemaName: hit.schemaName,
        tableName: hit.tableName}, showDetails);
      audit('VIEW_DETAILS', rowId);
    };
    add(add(row, 'td'), 'button', 'Tech view').onclick = function () {
      window.open('quickSearch.htm?' + new URLSearchParams(Object.assign({action: 'showTechView'}, rowId)));
    };
  });
}
function showDetails(details) {
  var target = document.getElementById('details');
  target.innerHTML = '';
  [['rowDetails', 'Row'], ['legalHold', 'Legal holds'], ['tagDetails', 'Tags']].forEach(function (part) {
    add(target, 'h3', part[1]);
    var table = add(target, 'table');
    table.border = 1;
    Object.keys(details[part[0]]).forEach(function (key) {
      var row = add(table, 'tr');
      add(row, 'th', key); add(row, 'td', details[part[0]][key]);
    });
  });
}
function exportPage() {
  if (state.scoreDoc == null) return;
  var form = add(document.body, 'form'), params = query('exportCurrentPageAsPDF');
  params.scoreDoc = state.scoreDoc - state.shown;
  form.method = 'POST'; form.action = 'quickSearch.htm'; form.target = '_blank';
  Object.keys(params).forEach(function (name) {
    var field = add(form, 'input');
    field.type = 'hidden'; field.name = name; field.value = params[name];
  });
  form.submit();
  audit('EXPORT');
}
function exportAll() {
  if (state.scoreDoc == null) return;
  post({action: 'exportAllResultsAsPDF', searchText: state.text, repIdList: state.repIds, folders: state.folders}, function () {
    document.getElementById('status').innerHTML = 'The export job has started: its PDF is on <a href="Schedule.htm">Schedule and jobs</a>.';
  });
  audit('EXPORT_ALL');
}
</script>
</body>
</html>
