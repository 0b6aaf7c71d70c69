<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Archive Criteria</title></head>
<body>
<h1>Archive criteria of job <c:out value="${param.jobID}"/></h1>
<table border="1">
  <tr><th>Parameter</th><th>Value</th></tr>
  <c:forEach var="entityParam" items="${entityParamBeanList}">
    <tr><td><c:out value="${entityParam.paramName}"/></td><td><c:out value="${entityParam.paramValue}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
