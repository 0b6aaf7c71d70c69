<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="bean" value="${ExportMetaDataBean}"/>
<html>
<head><title>Export Metadata</title></head>
<body>
<h1>Export Metadata</h1>
<p><a href="home.htm">Home</a></p>
<p>Metadata queries (informia.dataDiscoveryMetadataQuery): <c:out value="${bean.metaDataLocation}" default="not set"/>;
  ignore the job id (informia.dataDiscoveryIgnoreJobIdQuery): <c:out value="${bean.ignoreJobIdParam}" default="not set"/></p>
<form method="post" action="exportMetadataResult.htm">
  <p>Archive area <select name="selectedRepID">
    <c:forEach var="area" items="${bean.areaList}">
      <option value="${area.repID}" ${area.repID == bean.selectedRepID ? 'selected' : ''}><c:out value="${area.areaName}"/></option>
    </c:forEach></select></p>
  <p>Entity id <input name="entityId" value="<c:out value='${bean.entityId}'/>"/> <c:out value="${bean.edtext}"/></p>
  <p>Archive job id <input name="jobId" value="<c:out value='${bean.jobId}'/>"/></p>
  <p><input type="submit" value="Export"/></p>
</form>
</body>
</html>
