<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Add Tag</title></head>
<body>
<h1>Tag the records</h1>
<%@ include file="tagPopup.jspf" %>
  <p><select name="tagType"><option value="New">New tag</option><option value="Append">Existing tag, on more records</option></select>
    named <input name="tagName" list="tagNames"/>
    of type <select name="tagDataType"><option value="varchar">Text</option><option value="number">Numeric</option>
      <option value="date">Date (mm/dd/yyyy)</option></select></p>
  <p>Value <input name="tagValue"/></p>
  <p><input type="submit" value="Add"/></p>
</form>
</body>
</html>
