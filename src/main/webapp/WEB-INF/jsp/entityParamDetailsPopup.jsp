<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Archive Criteria</title></head>
<body>
<p><fmt:message key="${error}"/></p>
</body>
</html>
