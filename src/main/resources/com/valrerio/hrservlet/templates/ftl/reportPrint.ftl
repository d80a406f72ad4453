<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${fileAlias?html}</title></head>
<body>
<div id="er-content"></div>
<script>
(function load(cacheId) {
	var x = new XMLHttpRequest();
	x.open("GET", "${HrServletUrl?js_string}?type=action&opt=reportResult&resultType=html&resultSubType=0&pageNow=1&cacheId=" + cacheId
		+ "&authId=${authId?url('UTF-8')}&targetVolume=${targetVolume?url('UTF-8')}&fileName=${fileName?url('UTF-8')}&variants=${variants?url('UTF-8')}", true);
	x.onload = function () {
		if (x.getResponseHeader("isFinished") == "false") {
			setTimeout(function () { load(x.getResponseHeader("cacheId") || cacheId); }, 500);
			return;
		}
		document.getElementById("er-content").innerHTML = x.responseText;
		<#if needPrint == "true">window.print();</#if>
	};
	x.send();
})("-1");
</script>
</body>
</html>
