<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>New Legal Hold Group</title></head>
<body>
<h1>New Legal Hold Group</h1>
<p id="message"></p>
<p>Name <input id="legalHoldName"/></p>
<p>Description <input id="description"/></p>
<p><button type="button" onclick="create()">Create</button></p>
<script>
function create() {
  var request = new XMLHttpRequest();
  request.open('POST', 'manageLegalHold.htm');
  request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  request.onload = function () {
    if (request.responseText.charAt(0) === '{') {
      document.getElementById('message').textContent = 'A legal hold group of that name exists.';
    } else {
      window.opener.location.reload();
      window.close();
    }
  };
  request.send(new URLSearchParams({action: 'addLegalHoldGroup', legalHoldName: document.getElementById('legalHoldName').value,
    description: document.getElementById('description').value}).toString());
}
</script>
</body>
</html>
