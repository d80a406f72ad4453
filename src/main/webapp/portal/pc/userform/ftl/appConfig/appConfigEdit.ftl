<#-- Application data links (JsCssFtlView.ftlDataLink): the application's connection files. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Data links</title></head>
<body>
<ul>
<#list items as item><li>${item.name!} ${item.alias!}</li></#list>
</ul>
</body>
</html>
