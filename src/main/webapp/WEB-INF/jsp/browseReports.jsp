<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Reports and Dashboards</title>
<script>
var items = [];
function v(id) { return document.getElementById(id).value; }
function esc(text) { var div = document.createElement('div'); div.textContent = text == null ? '' : text; return div.innerHTML; }
function options(id, pairs) { document.getElementById(id).innerHTML = pairs.map(function (p) { return '<option value="' + esc(p[0]) + '">' + esc(p[1]) + '</option>'; }).join(''); }
/* Calls a handler of dataVisualization.htm with the parameters (name, value pairs), logs its answer and shows it. */
function call(action, params, show) {
  var body = new URLSearchParams(params || []);
  body.append('action', action);
  var request = new XMLHttpRequest();
  request.open('POST', 'dataVisualization.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () {
    document.getElementById('log').textContent = action + ': ' + request.responseText + '\n' + document.getElementById('log').textContent;
    if (show) { show(request.responseText ? JSON.parse(request.responseText) : null); }
  };
  request.send(body.toString());
}
function folders() {
  call('getFolderNamesAndItems', [], function (answer) {
    items = [];
    var html = '<tr><th></th><th>Folder</th>' + answer.colModel.map(function (c) { return '<th>' + c.label + '</th>'; }).join('') + '<th></th></tr>';
    answer.groups.forEach(function (group) {
      answer.data[group.name].forEach(function (item) {
        items.push(item);
        html += '<tr><td><input type="checkbox" value="' + (items.length - 1) + '"/></td><td>' + esc(group.label) + '</td>'
          + answer.colModel.map(function (c) { return '<td>' + esc(c.datatype ? new Date(item[c.name]).toLocaleString() : item[c.name]) + '</td>'; }).join('')
          + '<td><button onclick="audit(' + (items.length - 1) + ', \'RUN\')">Run</button></td></tr>';
      });
    });
    document.getElementById('folders').innerHTML = html;
    document.getElementById('role').textContent = answer.reportRoles || 'none';
    options('currentFolder', answer.groups.map(function (g) { return [g.name, g.label]; }));
  });
}
function audit(index, reportAction) {
  var item = items[index];
  call('auditDataVisualization', [['reportAction', reportAction], ['catalogName', item.catalog_Name || ''], ['folderName', item.folder_Name], ['itemName', item.item_name]]);
}
function deleteSelected() {
  var boxes = document.querySelectorAll('#folders input:checked'), params = [['selectedReportlen', boxes.length]];
  boxes.forEach(function (box, n) {
    var item = items[box.value];
    params.push(['selectedReport[' + n + '][folder_Name]', item.folder_Name], ['selectedReport[' + n + '][item_name]', item.item_name],
      ['selectedReport[' + n + '][catalog_Name]', item.catalog_Name || '']);
  });
  call('deleteReports', params, folders);
}
function sqlParams() { return [['sql', v('sql')], ['repId', v('repId')], ['sqlName', v('sqlName')]]; }
function selectedTables() { return Array.prototype.map.call(document.querySelectorAll('#tables input:checked'), function (box) { return box.value; }); }
function tables() {
  call('getArchivedTables', [['repId', v('repId')]], function (answer) {
    document.getElementById('tables').innerHTML = answer.listOfitems.map(function (t) {
      return '<label><input type="checkbox" value="' + t.table_id + '"/>' + esc(t.schema_name + '.' + t.table_name) + '</label>'; }).join(' ');
  });
}
function details() {
  var ids = selectedTables().map(function (id) { return ['metaTableIds[]', id]; });
  call('getTableDetails', ids, function (answer) {
    var html = answer.tableDetailsList.map(function (c) { return '<option value="' + c.id + '" data-table="' + c.table_id + '">'
      + esc(c.schema_name + '.' + c.table_name + '.' + c.column_name + ' ' + c.data_type) + '</option>'; }).join('');
    document.getElementById('from').innerHTML = html;
    document.getElementById('to').innerHTML = html;
  });
  call('getTableConstraint', ids, function (answer) {
    var relations = [];
    for (var table in answer.constraintList) {
      answer.constraintList[table].forEach(function (r) { relations.push(r.metaColumnId + ' -> ' + r.refColumnId); });
    }
    document.getElementById('relations').textContent = relations.join(', ');
  });
}
function relate() {
  var from = document.getElementById('from').selectedOptions[0], to = document.getElementById('to').selectedOptions[0];
  call('updateTableRelations', [['mappingsize', 1], ['relations[0][from][id]', from.value], ['relations[0][from][table_id]', from.dataset.table],
    ['relations[0][to][id]', to.value], ['relations[0][to][table_id]', to.dataset.table], ['repId', v('repId')]], details);
}
function createFromTables() {
  var params = [['repId', v('repId')], ['autoEntityName', v('autoEntityName')], ['tablesSelectedLen', selectedTables().length]];
  selectedTables().forEach(function (id, i) { params.push(['tablesSelected[' + i + '][table_id]', id]); });
  call('createBusinessView', params, folders);
}
window.onload = function () {
  call('displayFileArchiveAreas', [], function (areas) {
    var pairs = areas.map(function (a) { return [a.value, a.label]; });
    options('repId', pairs);
    options('targetFolder', pairs);
  });
  call('getBrowserLanguageDetails', [['useLang', navigator.language.replace('-', '_')]]);
  folders();
};
</script>
</head>
<body>
<h1>Reports and Dashboards</h1>
<p><a href="home.htm">Home</a> Report role: <span id="role"></span>
  <button onclick="call('getUserRoles')">Report role</button> <button onclick="call('logout')">Sign out of the report server</button></p>
<h2>Folders</h2>
<table border="1" id="folders"></table>
<p><button onclick="deleteSelected()">Delete selected</button> <button onclick="folders()">Refresh</button></p>
<p>Save folder <select id="currentFolder"></select> as new folder <input id="newfoldername"/> of archive area <select id="targetFolder"></select>
  <button onclick="call('saveAsReports', [['currentFolder', v('currentFolder')], ['newfoldername', v('newfoldername')], ['targetFolder', v('targetFolder')], ['reportdesc', '']], folders)">Save as</button></p>
<h2>New business view</h2>
<p>Archive area <select id="repId"></select></p>
<p>From SQL: name <input id="sqlName"/><br/><textarea id="sql" rows="4" cols="100"></textarea><br/>
  <button onclick="call('validateSQL', sqlParams())">Validate</button> <button onclick="call('createBusinessView', sqlParams().concat([['type', '3']]), folders)">Create</button></p>
<p>From tables: <button onclick="tables()">Archived tables</button> <span id="tables"></span><br/>
  <button onclick="details()">Columns and relations</button> relations (column ids): <span id="relations"></span><br/>
  New relation from <select id="from"></select> to <select id="to"></select> <button onclick="relate()">Save relation</button><br/>
  Name <input id="autoEntityName"/> <button onclick="createFromTables()">Create</button></p>
<h2>Answers</h2>
<pre id="log"></pre>
</body>
</html>
