<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Remove Tag</title></head>
<body>
<h1>Remove a tag from the records</h1>
<%@ include file="tagPopup.jspf" %>
  <input type="hidden" name="tagType" value="Remove"/><input type="hidden" name="tagDataType"/>
  <p>Tag <select name="tagName">
    <c:forEach var="tag" items="${metaTagDetailsBeanList}"><option><c:out value="${tag.tagName}"/></option></c:forEach>
  </select></p>
  <p><input type="submit" value="Remove"/></p>
</form>
</body>
</html>
