<#-- Platform introduction (Index.handleintroduce / handleTenantIntroduce). -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!}</title></head>
<body>
<h1>${systemName!}</h1>
<p><#if formalAuth == "true">Licensed<#else>Trial</#if><#if tenantIndent?has_content> &middot; ${tenantIndent}</#if></p>
<p><a href="login">Login</a> <small>${v!} ${hostIp!}:${hostPort!} ${doMainDir!}</small></p>
</body>
</html>
