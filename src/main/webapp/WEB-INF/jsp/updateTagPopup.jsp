<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Update Tag</title></head>
<body>
<h1>Change a tag's value on the records</h1>
<%@ include file="tagPopup.jspf" %>
  <input type="hidden" name="tagType" value="Update"/><input type="hidden" name="tagDataType"/>
  <p>Tag <select name="tagName">
    <c:forEach var="tag" items="${metaTagDetailsBeanList}"><option><c:out value="${tag.tagName}"/></option></c:forEach>
  </select> new value <input name="tagValue"/></p>
  <p><input type="submit" value="Update"/></p>
</form>
</body>
</html>
