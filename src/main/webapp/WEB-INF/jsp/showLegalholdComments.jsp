<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Case Comments</title></head>
<body>
<h1>Case comments of <c:out value="${param.caseName}"/></h1>
<ul><c:forEach var="comment" items="${legalHoldCaseComments}"><li><c:out value="${comment}"/></li></c:forEach></ul>
</body>
</html>
