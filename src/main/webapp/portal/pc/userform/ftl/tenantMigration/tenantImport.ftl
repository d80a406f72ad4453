<#-- tenantImport (AgencTaskJump): runs through TenantDTSServlet. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>tenantImport</title></head>
<body>
<form method="post" action="TenantDTSServlet" enctype="multipart/form-data">
<input type="hidden" name="dtsType" value="imp">
<p><button type="submit">tenantImport</button></p>
</form>
</body>
</html>
