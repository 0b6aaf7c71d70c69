<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title><fmt:message key="login.title"/></title></head>
<body>
<h1><fmt:message key="login.title"/></h1>
<c:if test="${not empty message}"><p><fmt:message key="${message}"/></p></c:if>
<form method="post" action="AMLogin.htm">
  <p>User name <input name="userName"/></p>
  <p>Password <input type="password" name="password"/></p>
  <p><input type="submit" value="Sign in"/></p>
</form>
</body>
</html>
