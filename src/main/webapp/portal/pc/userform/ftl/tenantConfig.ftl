<#-- tenantConfig page (Index.handleTenantConfig). -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!"tenantConfig"}</title></head>
<body>
<#if logo?has_content><img src="${logo}" alt=""></#if>
<h1>${systemName!"tenantConfig"}</h1>
<p>${domainName!} ${doMainDir!}</p>
<p><a href="login">Login</a> <small>${v!} ${hostIp!}:${hostPort!}</small></p>
</body>
</html>
