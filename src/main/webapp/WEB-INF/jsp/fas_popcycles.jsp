<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Archive Cycles</title></head>
<body>
<h1>Archive Cycles</h1>
</body>
</html>
