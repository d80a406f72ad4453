<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(alias!fileNames!'')?html}</title>
<link rel="stylesheet" href="${HrServletUrl}?type=css&opt=css/report.css">
</head>
<body>
<div class="er-tabs">
<#list tabs![] as t>
<button type="button" onclick="document.getElementById('er-scene').src=this.getAttribute('data-src')"
	data-src="${HrServletUrl}?sceneMode=true&amp;fileName=${(t.fileName!'')?url('UTF-8')}&amp;targetVolume=${(targetVolume!'')?url('UTF-8')}&amp;authId=${(authId!'')?url('UTF-8')}">${(t.tabName!t.fileName!'')?html}</button>
</#list>
</div>
<iframe id="er-scene" class="er-scene"<#if (tabs![])?size gt 0> src="${HrServletUrl}?sceneMode=true&amp;fileName=${(tabs[0].fileName!'')?url('UTF-8')}&amp;targetVolume=${(targetVolume!'')?url('UTF-8')}&amp;authId=${(authId!'')?url('UTF-8')}"</#if>></iframe>
</body>
</html>
