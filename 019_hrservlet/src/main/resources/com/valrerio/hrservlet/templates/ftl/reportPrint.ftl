<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${fileAlias?html}</title></head>
<body>
<div id="er-content"></div>
<script>
var x = new XMLHttpRequest();
x.open("GET", "${HrServletUrl?js_string}?type=action&opt=reportResult&resultType=html&resultSubType=0"
	+ "&authId=${authId?url('UTF-8')}&targetVolume=${targetVolume?url('UTF-8')}&fileName=${fileName?url('UTF-8')}&variants=${variants?url('UTF-8')}", true);
x.onload = function () {
	document.getElementById("er-content").innerHTML = x.responseText;
	<#if needPrint == "true">window.print();</#if>
};
x.send();
</script>
</body>
</html>
