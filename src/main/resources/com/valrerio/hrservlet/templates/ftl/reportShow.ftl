<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${(fileAlias!fileName!'')?html}</title>
<link rel="stylesheet" href="${HrServletUrl}?type=css&opt=css/report.css">
<script src="${HrServletUrl}?type=js&opt=js/report.js"></script>
</head>
<body class="${erPanelCss!'er-panel'}">
<div id="er-toolbar"></div>
<div id="er-params" class="${erParamCss!'er-params'}"<#if (showParamPanel!'true') == 'false'> style="display:none"</#if>></div>
<div id="er-content"></div>
<script>
ER.init({
	url: "${HrServletUrl?js_string}",
	authId: "${(authId!'')?js_string}",
	targetVolume: "${(targetVolume!'')?js_string}",
	fileName: "${(fileName!'')?js_string}",
	fileAlias: "${(fileAlias!fileName!'')?js_string}",
	variants: "${(variants!'')?js_string}",
	writeable: "${ReportWriteable!'false'}",
	readOnly: "${ReportReadOnly!'false'}",
	hideToolbar: "${hideToolbar!'false'}",
	toolbarString: "${(toolbarString!'')?js_string}",
	hasParams: "${hasParams!'true'}",
	directMakeReport: "${directMakeReport!'false'}",
	mobileClient: "${mobileClient!'false'}"
});
</script>
</body>
</html>
