<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Export Options</title></head>
<body>
<h1>Export the browsed rows</h1>
<p><c:if test="${isArchiveAdmin == 'true'}"><button onclick="window.opener.exportAs(5); window.close()">CSV</button></c:if>
  <button onclick="window.opener.exportAs(6); window.close()">PDF</button></p>
<c:if test="${isArchiveAdmin != 'true'}"><p>Only export administrators may export other than PDF.</p></c:if>
</body>
</html>
