<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Edit Search Options</title></head>
<body>
<h1>Search options of <c:out value="${SearchBean.entityName}"/></h1>
<p><a href="home.htm">Home</a> <a href="searchElements.htm">Search elements</a> <a href="editPopup.htm?viewPopup=true" target="_blank" rel="opener">Add a table</a></p>
<form method="post" action="editElements.htm" name="editor">
  <input type="hidden" name="button" value="Edit"/><input type="hidden" name="isEdit" value="true"/><input type="hidden" name="popTable" disabled/>
  <c:forEach var="field" items="entityIdInt,entityNamesId,hiddenpfvid,entityName,pfversion,pfVersionName,metaAppName,metaApplicationId,appName,entityDrivingTable">
    <input type="hidden" name="${field}" value="<c:out value='${SearchBean[field]}'/>"/></c:forEach>
  <p>Reference data <select name="refDataLoc"><option value="1">Destination</option><option value="0">Source</option></select></p>
  <jsp:useBean id="checks" class="java.util.HashMap"/>
  <c:forEach var="pass" begin="1" end="2"><c:forEach var="table" items="${sessionScope.tablesData}"><c:set var="posted" value="${param[table.key] == 'true'}"/>
    <c:if test="${(pass == 1) == (table.key == SearchBean.entityDrivingTable) and (pass == 1 or posted or not empty SearchBean.tablesData[table.key])}">
      <c:set var="cleared" value="${checks.clear()}"/>
      <c:forEach var="check" items="${SearchBean.drivingTableCheck}"><c:if test="${check.tableBean.name == table.key}"><c:set target="${checks}" property="${check.checkBoxType}" value="${check}"/></c:if></c:forEach>
      <h2><c:out value="${table.key}"/> ${pass == 1 ? '(driving table)' : ''}</h2>
      <input type="hidden" name="<c:out value='${table.key}'/>" value="true"/>
      <p><a href="deleteSearchElements.htm?delEntity=${SearchBean.entityIdInt != 0 ? SearchBean.entityIdInt : SearchBean.entityNamesId}&amp;delTableName=<c:out value='${table.key}'/>">Delete the options of this table</a></p>
      <table border="1">
        <tr><th>Column</th><th>Type</th><th>Display</th><th>Search</th><th>Sort</th><th>Prompt</th><th>Data format</th><th>Data conversion</th></tr>
        <c:forEach var="row" items="${table.value}">
          <c:set var="name" value="${table.key}_${row[0]}"/>
          <c:choose>
            <c:when test="${posted}"><c:set var="display" value="${not empty param['disp_'.concat(name)]}"/><c:set var="search" value="${not empty param['search_'.concat(name)]}"/>
              <c:set var="sort" value="${not empty param['sort_'.concat(name)]}"/><c:set var="prompt" value="${param['alias_'.concat(name)]}"/>
              <c:set var="format" value="${param['dataFormat_'.concat(name)]}"/><c:set var="conversion" value="${param['dataConvert_'.concat(name)]}"/></c:when>
            <c:otherwise><c:set var="display" value="${checks.disp.drivingTableCheckMap[row[0]]}"/><c:set var="search" value="${checks.search.drivingTableCheckMap[row[0]]}"/>
              <c:set var="sort" value="${checks.sort.drivingTableCheckMap[row[0]]}"/><c:set var="prompt" value="${checks.alias.drivingTablePromptMap[row[0]]}"/>
              <c:set var="format" value="${checks.dataFormat.drivingTableDataFormatMap[row[0]]}"/><c:set var="conversion" value="${checks.convert.drivingTableDataConversionMap[row[0]]}"/></c:otherwise>
          </c:choose>
          <c:if test="${empty checks.alias and not posted}"><c:set var="prompt" value="${empty row[2] ? row[0] : row[2]}"/></c:if>
          <tr><td><c:out value="${row[0]}"/></td><td><c:out value="${row[1]}"/></td>
            <td><input type="checkbox" name="disp_<c:out value='${name}'/>" value="checkbox" ${display ? 'checked' : ''}/></td>
            <td><input type="checkbox" name="search_<c:out value='${name}'/>" value="checkbox" ${search ? 'checked' : ''}/></td>
            <td><input type="checkbox" name="sort_<c:out value='${name}'/>" value="checkbox" ${sort ? 'checked' : ''}/></td>
            <td><input name="alias_<c:out value='${name}'/>" value="<c:out value='${prompt}'/>"/></td>
            <td><input name="dataFormat_<c:out value='${name}'/>" size="10" value="<c:out value='${format}'/>" onblur="checkFormat(this, '<c:out value='${row[1]}'/>')"
              ${not empty checks.dataFormat and not checks.dataFormat.drivingTableDataFormatEnableMap[row[0]] ? 'disabled' : ''}/><span></span></td>
            <td><input name="dataConvert_<c:out value='${name}'/>" size="10" value="<c:out value='${conversion}'/>"/></td></tr>
        </c:forEach>
      </table>
    </c:if>
  </c:forEach></c:forEach>
  <p><input type="submit" name="saveSearchElements" value="Save"/></p>
</form>
<script>
function addTable(table) {
  var form = document.forms.editor;
  form.popTable.disabled = false; form.popTable.value = table; form.button.disabled = true; form.action = 'editPopup.htm'; setTimeout(function () { form.submit(); }, 0);
}
function checkFormat(field, type) {
  fetch('dataFormat.htm?dataType=' + encodeURIComponent(type) + '&dataFormat=' + encodeURIComponent(field.value)).then(function (response) {
    return response.text().then(function (text) {
      field.nextSibling.textContent = response.status == 200 ? '' : new DOMParser().parseFromString(text, 'text/html').title.replace('Error 201 ', '');
    });
  });
}
</script>
</body>
</html>
