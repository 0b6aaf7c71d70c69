<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Applied Legal Holds</title></head>
<body>
<h1>Applied Legal Holds</h1>
<c:forEach var="hold" items="${legalHoldNameCommentsMap}">
  <h2><c:out value="${hold.key}"/></h2>
  <ul><c:forEach var="comment" items="${hold.value}"><li><c:out value="${comment}"/></li></c:forEach></ul>
</c:forEach>
</body>
</html>
