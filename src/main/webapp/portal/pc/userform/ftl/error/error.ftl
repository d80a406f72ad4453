<#-- Message page (ErrorServlet.errorShow). -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title!}</title></head>
<body>
<h1>${title!}</h1>
<p>${detail!}</p>
<p><a href="login">Login</a></p>
</body>
</html>
