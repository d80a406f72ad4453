<#-- Tenant management page of the platform menu (portalView?type=ftl&res=tenantManager): the tenants as
     the tenant list query answers them. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Tenants</title></head>
<body>
<h1>Tenants</h1>
<pre id="list"></pre>
<script>
fetch('userDataEx?type=tenantList&op=query', {credentials: 'same-origin'})
  .then(function (r) { return r.text(); })
  .then(function (t) { document.getElementById('list').textContent = t; });
</script>
<p><a href="welcome">Home</a></p>
</body>
</html>
