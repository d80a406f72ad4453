<#-- tenantExport (AgencTaskJump): runs through TenantDTSServlet. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>tenantExport</title></head>
<body>
<form method="post" action="TenantDTSServlet" enctype="multipart/form-data">
<input type="hidden" name="dtsType" value="exp">
<p><button type="submit">tenantExport</button></p>
</form>
</body>
</html>
