<#-- privateInfo page (Index.handlePrivateInfo). -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!"privateInfo"}</title></head>
<body>
<#if logo?has_content><img src="${logo}" alt=""></#if>
<h1>${systemName!"privateInfo"}</h1>
<p>${domainName!} ${doMainDir!}</p>
<p><a href="login">Login</a> <small>${v!} ${hostIp!}:${hostPort!}</small></p>
</body>
</html>
