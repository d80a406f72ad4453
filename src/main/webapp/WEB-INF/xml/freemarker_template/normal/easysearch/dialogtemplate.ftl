<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>选择</title>
</head>
<body>
<#if Data.QueryString?? && Data.QueryString?size gt 0><#assign query = Data.QueryString[0]></#if>
<div class="easysearch-dialog" data-url="${resolveUrl("~/source/list/!EasySearch")}"
<#if query??> data-regname="${query.RegName}" data-ref-value="${query.RefValue}" data-addition="${query.Addition}"</#if>>
<input type="text" class="easysearch-text" placeholder="输入代码、名称或拼音">
<ul class="easysearch-items"></ul>
</div>
</body>
</html>
