<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Remove Legal Hold</title></head>
<body>
<h1>Remove legal hold <c:out value="${legalHoldName}"/></h1>
<p>${isLegalHoldApplied == 'true' ? 'A job will take the records off this hold.' : 'The group holds nothing and will be deleted.'}</p>
<form method="post" action="manageLegalHold.htm">
  <input type="hidden" name="action" value="removeLegalHoldGroup"/>
  <input type="hidden" name="legalHoldName" value="<c:out value='${legalHoldName}'/>"/>
  <input type="hidden" name="isLegalHoldApplied" value="<c:out value='${isLegalHoldApplied}'/>"/>
  <p>Comments <input name="comments" size="40"/></p>
  <p><input type="submit" value="Remove"/></p>
</form>
</body>
</html>
