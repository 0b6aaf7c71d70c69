<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="operators"><option value=""></option><option>greater than</option><option>less than</option><option>equals</option></c:set>
<html>
<head><title>Data Type Mappings</title></head>
<body>
<h1>Data Type Mappings</h1>
<p><a href="home.htm">Home</a></p>
<c:if test="${not empty rowadded}"><p>Mapping of <c:out value="${sourcetype}"/> to <c:out value="${fastype}"/>
  ${rowadded == 'true' ? 'added' : 'not added'}${duprowid == 'true' ? ': it exists already' : ''}.</p></c:if>
<c:if test="${not empty deletesucess}"><p>${deletesucess == 'true' ? 'Deleted the mapping' : 'Could not delete the mapping'}
  <c:out value="${delsourcetype}"/> to <c:out value="${delfastype}"/>.</p></c:if>
<c:if test="${not empty editsuccessfull}"><p>Mapping of <c:out value="${editedsourcetype}"/> to <c:out value="${editedfastype}"/>
  ${editsuccessfull == 'true' ? 'updated' : 'not updated'}.</p></c:if>

<form method="post" action="dataTypeConfig.htm">
  <p>Platform <select name="selectPlatform"><option>All Connections</option><c:forEach var="platform" items="${platformList}">
    <option ${platform == selectedplatform ? 'selected' : ''}><c:out value="${platform}"/></option></c:forEach></select>
    Mapping type <input name="selectmappingType" value="<c:out value='${mappingType}'/>"/>
    Page size <input name="pagesize" size="3" value="${empty previouspagesize ? 10 : previouspagesize}"/>
    <button name="action" value="getMappings">List</button></p>
  <p>New mapping: source type <input name="sourcedatatype1" size="10"/> length <input name="sourcelength1" size="4"/>
    precision,scale <input name="precisionscale1" size="5"/> operator <select name="operator1">${operators}</select>
    FAS type <input name="fasdatatype1" size="10"/> length multiplier <input name="lengthmultiplier1" size="3"/>
    length <input name="faslength1" size="4"/> precision,scale <input name="fasprecisionscale1" size="5"/>
    <button name="action" value="saveNewDatatype">Add</button></p>
</form>

<form method="post" action="dataTypeConfig.htm" id="filter">
  <input type="hidden" name="action" value="filterAndReturn"/>
  <p>Filter: platform <select name="filterplatform"><option value=""></option><option>All Connections</option>
    <c:forEach var="platform" items="${platformList}"><option><c:out value="${platform}"/></option></c:forEach></select>
    source type <input name="filtersourcetype" size="10" value="<c:out value='${restoresourcetype}'/>"/>
    operator <select name="filteroperator">${operators}</select>
    source length <input name="filtersourcelength" size="4" value="<c:out value='${restoresourcelength}'/>"/>
    precision,scale <input name="filtersourcescaleprecision" size="5" value="<c:out value='${restoresourcescaleprecision}'/>"/>
    mapping type <input name="filtermappingtype" size="8" value="<c:out value='${restoremappingtype}'/>"/>
    multiplier <input name="filtermultiplier" size="3" value="<c:out value='${restoremultiplier}'/>"/>
    FAS type <input name="filterfastype" size="10" value="<c:out value='${restorefastype}'/>"/>
    length <input name="filterfaslength" size="4" value="<c:out value='${restorefaslength}'/>"/>
    precision,scale <input name="filterfasscaleprecision" size="5" value="<c:out value='${restorefasscaleprecision}'/>"/>
    page size <input name="filterpagesize" size="3" value="${empty previouspagesize ? 10 : previouspagesize}"/>
    <input type="submit" value="Filter"/></p>
</form>

<table border="1" id="mappings">
  <tr><th>Id</th><th>Platform</th><th>Source type</th><th>Length</th><th>Precision,scale</th><th>Operator</th>
    <th>Multiplier</th><th>FAS type</th><th>Length</th><th>Precision,scale</th><th>Mapping type</th><th></th></tr>
  <c:forEach var="mapper" items="${mapperList}">
    <tr class="mapping"><td>${mapper.mapId}</td><td><c:out value="${mapper.connectionName}"/></td>
      <td><c:out value="${mapper.sourceDataType}"/></td><td>${mapper.sourceLength}</td>
      <td>${mapper.sourcePrecision},${mapper.sourceScale}</td><td><c:out value="${mapper.comparator}"/></td>
      <td><c:out value="${mapper.multiplier}"/></td><td><c:out value="${mapper.fasDatatype}"/></td><td>${mapper.fasLength}</td>
      <td>${mapper.fasPrecision},${mapper.fasScale}</td><td><c:out value="${mapper.mappingType}"/></td>
      <td><button onclick="edit(this.parentNode.parentNode)">Edit</button>
        <form method="post" action="dataTypeConfig.htm" style="display:inline"><input type="hidden" name="action" value="delMapId"/>
          <input type="hidden" name="mapidtext" value="${mapper.mapId}"/>
          <input type="hidden" name="selectPlatform" value="<c:out value='${selectedplatform}'/>"/>
          <input type="hidden" name="selectmappingType" value="<c:out value='${mappingType}'/>"/>
          <input type="hidden" name="pagesize" value="${previouspagesize}"/><input type="submit" value="Delete"/></form></td></tr>
  </c:forEach>
</table>
<p>Page <c:forEach var="page" begin="1" end="${empty totalPages ? 1 : totalPages}">
  <a href="#" onclick="show(${page}); return false;">${page}</a> </c:forEach></p>

<form method="post" action="dataTypeConfig.htm" id="edit" onsubmit="fill()">
  <input type="hidden" name="action" value="editDataType"/><input type="hidden" name="editformvalue"/>
  <input type="hidden" name="filtervalues"/><input type="hidden" name="pagesize" value="${previouspagesize}"/>
  <p>Edit mapping <input name="mapId" size="4" readonly/>: source type <input name="sourceType" size="10"/>
    length <input name="sourceLength" size="4"/> precision,scale <input name="sourcePrecisionScale" size="5"/>
    operator <select name="operator">${operators}</select> FAS type <input name="fasType" size="10"/>
    length multiplier <input name="multiplier" size="3"/> length <input name="fasLength" size="4"/>
    precision,scale <input name="fasPrecisionScale" size="5"/> <input type="submit" value="Save"/></p>
</form>
<script>
var editFields = ['mapId', 'sourceType', 'sourceLength', 'sourcePrecisionScale', 'operator', 'fasType', 'multiplier',
  'fasLength', 'fasPrecisionScale'], cellOfField = [0, 2, 3, 4, 5, 7, 6, 8, 9];
var filterFields = ['filterplatform', 'filtersourcetype', 'filteroperator', 'filtersourcelength',
  'filtersourcescaleprecision', 'filtermappingtype', 'filtermultiplier', 'filterfastype', 'filterfaslength',
  'filterfasscaleprecision'];
function values(form, names) {
  return names.map(function (name) { return form.elements[name].value + ' '; }).join('#@#@');
}
function edit(row) {
  var form = document.forms.edit;
  editFields.forEach(function (name, i) {
    var text = row.cells[cellOfField[i]].textContent.trim();
    form.elements[name].value = name == 'operator' ? (text == '-' ? '' : text.toLowerCase()) : text;
  });
}
function fill() {
  var form = document.forms.edit;
  form.elements.editformvalue.value = values(form, editFields);
  form.elements.filtervalues.value = values(document.forms.filter, filterFields);
}
function show(page) {
  var rows = document.querySelectorAll('tr.mapping'), size = ${empty previouspagesize ? 10 : previouspagesize};
  for (var i = 0; i < rows.length; i++) { rows[i].style.display = Math.floor(i / size) + 1 == page ? '' : 'none'; }
}
var filter = document.forms.filter.elements;
filter.filterplatform.value = '<c:out value="${restoresourcetype == null ? '' : selectedplatform}"/>';
filter.filteroperator.value = '<c:out value="${restoreoperator}"/>';
show(1);
</script>
</body>
</html>
