<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>关于</title></head>
<body>
<table class="er-about">
<tr><th>平台</th><td>${platformName!''} ${platformVersion!''}</td></tr>
<tr><th>系统</th><td>${systemName!''} ${systemVersion!''}</td></tr>
<tr><th>行业</th><td>${tradeName!''}</td></tr>
<tr><th>授权用户</th><td>${authorizedUser!''}</td></tr>
<tr><th>最终用户</th><td>${finalUser!''}</td></tr>
<tr><th>使用期限</th><td>${lastDate!''}</td></tr>
<tr><th>版本</th><td><#if (trialVersion!'true') == 'true'>试用版<#else>正式版</#if></td></tr>
</table>
</body>
</html>
