<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Tables</title></head>
<body>
<h1>Tables</h1>
<c:if test="${userBean == 'null'}"><p>Your session has ended: <a href="AMLogin.htm">sign in</a> again.</p></c:if>
<ul>
  <c:forEach var="table" items="${tableList}"><li><c:out value="${table}"/></li></c:forEach>
</ul>
</body>
</html>
