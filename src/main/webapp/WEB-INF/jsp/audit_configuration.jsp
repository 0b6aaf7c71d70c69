<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<html>
<head><title>Audit configuration</title></head>
<body>
<h1>Audit configuration</h1>
<p><a href="home.htm">Home</a> <a href="auditView.htm">Audit</a></p>
<c:if test="${auditLogCommand.submit}">
  <p>${auditLogCommand.success ? 'The audit configuration is saved.' : 'The audit configuration could not be saved.'}</p>
</c:if>
<form:form commandName="auditLogCommand" action="auditConfig.htm">
  <form:errors path="*" element="p"/>
  <h2>Audit level</h2>
  <p>The audit log records the actions of these audit levels:</p>
  <ul><form:checkboxes path="configuration.auditLevel.recordedLevels" items="${auditLogCommand.configuration.auditLevel.levels}" element="li"/></ul>
  <h2>Audit store</h2>
  <p>Archived audit records go to the archive area
    <form:select path="configuration.auditStore.repId" items="${auditLogCommand.areaList}" itemValue="repID" itemLabel="areaName"/>
    and are kept there <form:input path="configuration.retention.days" size="5"/> days.</p>
  <p><input type="submit" value="Save"/></p>
</form:form>
</body>
</html>
