<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Search Elements</title></head>
<body>
<h1>Search Elements</h1>
<p><a href="home.htm">Home</a> <a href="searchElements.htm">Search elements</a></p>
<c:if test="${not empty SearchBean.msg}"><p><c:out value="${SearchBean.msg}"/></p></c:if>
<c:if test="${not empty SearchBean.errMsg}"><p><c:out value="${SearchBean.errMsg}"/></p></c:if>
<form method="get" action="searchElements.htm" name="pick">
  <input type="hidden" name="button" value="Edit"/><input type="hidden" name="pfversion"/>
  <input type="hidden" name="appName"/><input type="hidden" name="metaAppName"/><input type="hidden" name="entityName"/>
  <p>Product family version <select name="hiddenpfvid" onchange="applications()"><option value="">--</option>
    <c:forEach var="pfv" items="${SearchBean.productFamilyVersionList}"><option value="${pfv.pfvId}"><c:out value="${pfv.pfvName}"/></option></c:forEach></select>
    Application <select name="metaApplicationId" onchange="entities()"></select> Entity <select name="entityNamesId" onchange="names()"></select></p>
  <p><input type="submit" name="isView" value="View search options"/>
    <button type="submit" name="newSearchCriteria" value="Edit" formaction="editElements.htm" formmethod="post">Define search options</button></p>
</form>
<c:if test="${not empty SearchBean.entityBeanList}">
  <table border="1">
    <tr><th>Entity</th><th>Application</th><th>Product family version</th><th></th></tr>
    <c:forEach var="entity" items="${SearchBean.entityBeanList}">
      <c:url var="edit" value="editElements.htm"><c:param name="button" value="Edit"/><c:param name="newSearchCriteria" value="Edit"/>
        <c:param name="entityNamesId" value="${entity.entityId}"/><c:param name="hiddenpfvid" value="${entity.pfvId}"/></c:url>
      <c:url var="delete" value="deleteSearchElements.htm"><c:param name="delEntity" value="${entity.entityId}"/><c:param name="entityName" value="${entity.entityName}"/></c:url>
      <tr><td><c:out value="${entity.entityName}"/></td><td><c:out value="${entity.metaApp}"/></td><td><c:out value="${entity.pfName} ${entity.pfv}"/></td>
        <td><a href="${edit}">Edit</a> <a href="${delete}">Delete</a></td></tr>
    </c:forEach>
  </table>
</c:if>
<script>
var form = document.forms.pick;
function text(select) { return select.selectedIndex < 0 ? '' : select.options[select.selectedIndex].text; }
function fill(select, answer, itemEnd, idEnd) {
  select.length = 0; select.add(new Option('--', ''));
  answer.trim().split(itemEnd).forEach(function (item) { var parts = item.split(idEnd); if (parts.length == 2) { select.add(new Option(parts[1], parts[0])); } });
}
function applications() {
  form.pfversion.value = text(form.hiddenpfvid);
  fetch('searchElements.htm?pfvId=' + form.hiddenpfvid.value).then(function (r) { return r.text(); }).then(function (answer) {
    fill(form.metaApplicationId, answer, '$', '#'); fill(form.entityNamesId, '', '$', '#'); });
}
function entities() {
  form.appName.value = form.metaAppName.value = text(form.metaApplicationId);
  fetch('searchElements.htm?applId=' + form.metaApplicationId.value).then(function (r) { return r.text(); }).then(function (answer) {
    fill(form.entityNamesId, answer, '$$$$#$$', '####$##'); });
}
function names() { form.entityName.value = text(form.entityNamesId); }
</script>
</body>
</html>
