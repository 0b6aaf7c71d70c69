<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>File Archive</title></head>
<body>
<h1>File Archive</h1>
<p>Signed in as ${sessionScope.userBeanObj.fullName}</p>
<ul>
  <li><a href="fileArchiveSearch.htm?action=displayFileArchiveAreas">Search File Archive</a></li>
  <li><a href="Schedule.htm">Schedule and jobs</a></li>
  <li><a href="auditView.htm">Audit</a></li>
  <li><a href="appViewPopup.htm">App view popup</a></li>
  <li><a href="fASJobPopup.htm">Job popup</a></li>
  <li><a href="exportMetadataPage.htm">Export metadata</a></li>
  <li><a href="dataTypeConfig.htm?action=getPlatforms">Data type mappings</a></li>
  <li><form onsubmit="checkFormat(this); return false;">Check a data format (dataFormat.htm): data type
    <input name="dataType" value="DATE" size="8"/> format <input name="dataFormat" size="12"/>
    <input type="submit" value="Check"/> <span id="formatResult"></span></form></li>
</ul>
<script>
function checkFormat(form) {
  fetch('dataFormat.htm?dataType=' + encodeURIComponent(form.dataType.value) + '&dataFormat='
      + encodeURIComponent(form.dataFormat.value)).then(function (response) {
    return response.text().then(function (text) {
      document.getElementById('formatResult').textContent = response.status == 200 ? 'valid'
          : new DOMParser().parseFromString(text, 'text/html').title.replace('Error 201 ', '');
    });
  });
}
</script>
</body>
</html>
