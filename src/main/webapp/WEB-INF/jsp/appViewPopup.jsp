<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>App View</title></head>
<body>
<h1>App View</h1>
</body>
</html>
