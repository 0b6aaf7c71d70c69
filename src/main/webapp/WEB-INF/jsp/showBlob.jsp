<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Criteria</title></head>
<body>
<h1>Criteria</h1>
<p><c:out value="${message}"/></p>
</body>
</html>
