<#-- Shared body of the workflow task pages (AgencTaskJump.simple, sysPageView?type=...): each page sets
     title and query, the workflow query whose answer it shows for the signed-in user. -->
<!DOCTYPE html>
<html>
<head><title>${title}</title></head>
<body>
<h1>${title}</h1>
<pre id="list"></pre>
<script>
fetch('hWorkFlowServlet/query/${query}', {credentials: 'same-origin'})
  .then(function (r) { return r.text(); })
  .then(function (t) { document.getElementById('list').textContent = t; });
</script>
<p><a href="welcome">Home</a> <small>${hostIp!}:${hostPort!}</small></p>
</body>
</html>
