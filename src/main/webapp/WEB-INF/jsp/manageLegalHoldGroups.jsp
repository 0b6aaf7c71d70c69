<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Legal Holds</title></head>
<body>
<h1>Legal Holds</h1>
<p><a href="home.htm">Home</a>
  <a href="#" onclick="window.open('manageLegalHold.htm?action=addLegalHoldGroupPopup', 'hold', 'width=500,height=300')">New legal hold group</a></p>
<form method="get" action="manageLegalHold.htm">
  <input type="hidden" name="action" value="filterLegalHoldDetails"/>
  Name <input name="legalHoldName" value="<c:out value='${param.legalHoldName}'/>"/>
  Description <input name="legalHoldDesc" value="<c:out value='${param.legalHoldDesc}'/>"/> <input type="submit" value="Filter"/>
</form>
<c:if test="${not empty paginationBean}"><p>${paginationBean.rowCount} groups</p></c:if>
<table border="1">
  <tr><th>Group</th><th>Description</th><th>Applied to</th><th></th></tr>
  <c:forEach var="hold" items="${legalHoldDetailsBeanList}">
    <c:url var="apply" value="manageLegalHold.htm"><c:param name="action" value="displayFileArchiveAreas"/>
      <c:param name="legalHoldName" value="${hold.legalHoldName}"/><c:param name="isLegalHoldApplied" value="${hold.legalHoldApplied}"/></c:url>
    <c:url var="remove" value="manageLegalHold.htm"><c:param name="action" value="removeLegalHoldGroupPopup"/>
      <c:param name="legalHoldName" value="${hold.legalHoldName}"/><c:param name="isLegalHoldApplied" value="${hold.legalHoldApplied}"/></c:url>
    <tr><td><c:out value="${hold.legalHoldName}"/></td><td><c:out value="${hold.description}"/></td>
      <td><c:forEach var="place" items="${hold.legalHoldGroupDetails}">
        <p><c:out value="${place.archiveFolderName}"/> <c:out value="${place.entityName}"/>
        <c:if test="${not empty place.repId}">
          <c:url var="comments" value="manageLegalHold.htm"><c:param name="action" value="appliedLegalHoldDetailsPopup"/>
            <c:param name="appliedlegalHoldNames" value="${hold.legalHoldName}"/><c:param name="repId" value="${place.repId}"/>
            <c:param name="selectedEntityId" value="${empty place.entityId ? 0 : place.entityId}"/></c:url>
          <c:url var="caseComments" value="manageLegalHold.htm"><c:param name="action" value="getLegalHoldCaseComments"/>
            <c:param name="repId" value="${place.repId}"/><c:param name="entityId" value="${place.entityId}"/>
            <c:param name="caseName" value="${hold.legalHoldName}"/><c:param name="appLevel" value="${empty place.entityId}"/></c:url>
          <a href="${comments}" target="_blank">Comments</a> <a href="${caseComments}" target="_blank">Case comments</a>
          <form method="get" action="manageLegalHold.htm" target="_blank" style="display:inline">
            <input type="hidden" name="action" value="viewSearchResults"/><input type="hidden" name="repId" value="${place.repId}"/>
            <input type="hidden" name="legalHoldName" value="<c:out value='${hold.legalHoldName}'/>"/>
            Entity <input name="selectedEntityId" size="5" value="${place.entityId}"/> <input type="submit" value="View records"/>
          </form>
          <form method="get" action="reports.htm" target="_blank" style="display:inline">
            <input type="hidden" name="action" value="getEntityRecordsJasperReport"/><input type="hidden" name="RepositoryId" value="${place.repId}"/>
            <input type="hidden" name="legalHoldName" value="<c:out value='${hold.legalHoldName}'/>"/>
            <input type="hidden" name="entityName" value="<c:out value='${place.entityName}'/>"/>
            Entity <input name="entityId" size="5" value="${place.entityId}"/> <input type="submit" value="PDF report"/>
          </form>
        </c:if></p>
      </c:forEach></td>
      <td><a href="${apply}">Apply</a>
        <c:if test="${hold.authorizationToDelete}"><a href="#" onclick="window.open('${remove}', 'hold', 'width=500,height=300')">Remove</a></c:if></td></tr>
  </c:forEach>
</table>
</body>
</html>
