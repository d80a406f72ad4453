<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>hrServlet</title></head>
<body<#if divId??> id="${divId?html}"</#if>>
<form action="${HrServletUrl}" method="get">
<label>报表 <input name="fileName"></label>
<label>卷 <input name="targetVolume"></label>
<label>authId <input name="authId" value="${(authId!'')?html}"></label>
<button type="submit">显示</button>
</form>
</body>
</html>
