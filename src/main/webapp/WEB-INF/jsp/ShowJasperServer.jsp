<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Reports server</title></head>
<body>
<h1>Reports server</h1>
<p><a href="home.htm">Home</a></p>
<%@ include file="reportServer.jspf" %>
</body>
</html>
