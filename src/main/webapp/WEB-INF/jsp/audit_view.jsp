<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Audit</title></head>
<body>
<h1>Audit</h1>
<p><a href="home.htm">Home</a></p>
</body>
</html>
