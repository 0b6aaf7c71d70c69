<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Not allowed</title></head>
<body>
<h1>Not allowed</h1>
<p>You may not download this export.</p>
<p><a href="home.htm">Home</a></p>
</body>
</html>
