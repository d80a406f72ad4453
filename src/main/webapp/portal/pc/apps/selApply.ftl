<#-- Application picker (SelectApp): the user's applications. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Applications</title>${linkFonts!}</head>
<body>
<ul>
<#list items as item><li<#if item.name! == curAppName!> class="current"</#if>>${item.alias!item.name!}</li></#list>
</ul>
</body>
</html>
