<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Catalog search</title></head>
<body>
<h1>Catalog search</h1>
<p><a href="home.htm">Home</a></p>
<form method="post" action="catalogSearchRetireInfo.htm">
  <table>
    <tr><td>Application</td><td><input name="appName"/></td></tr>
    <tr><td>Object</td><td><input name="ObjName"/></td></tr>
    <tr><td>Owner</td><td><input name="owner"/></td></tr>
    <tr><td>From date</td><td><input name="fromDate"/></td></tr>
    <tr><td>To date</td><td><input name="toDate"/></td></tr>
  </table>
  <button name="identifyCatalogBean.submitTypeSearch" value="true">Search</button>
  <button name="identifyCatalogBean.submitTypeReset" value="true">Reset</button>
</form>
</body>
</html>
