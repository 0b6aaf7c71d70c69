<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Retirement details</title></head>
<body>
<h1>Retirement details</h1>
<div id="apps"></div>
<div id="repositories"></div>
<script>
function post(params, callback) {
  var request = new XMLHttpRequest();
  request.open('POST', 'catalogViewRetrDetails.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () { callback(request.responseText); };
  request.send(new URLSearchParams(params).toString());
}
function showAppAttr(defID, defName) {
  post({ajaxCall: 'getappattr', defID: defID, defName: defName}, function (text) {
    document.getElementById('APPL' + defID).innerHTML = text;
  });
}
function showHide(id) {
  var element = document.getElementById(id);
  element.style.display = element.style.display == 'none' ? '' : 'none';
}
post({ajaxCall: 'getapps'}, function (text) { document.getElementById('apps').innerHTML = text; });
post({ajaxCall: 'displayrepos'}, function (text) { document.getElementById('repositories').innerHTML = text; });
</script>
</body>
</html>
