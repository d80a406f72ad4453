<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${Data.factoryInfo.Name}</title>
</head>
<body>
<h3>${Data.factoryInfo.Name}</h3>
<p>${Data.factoryInfo.Description}（${Data.factoryInfo.TypeName}）</p>
<table class="table">
<tr><th>注册名</th><th>说明</th><th>作者</th><th>创建日期</th><th>类型</th><th>基类</th><th>文件</th></tr>
<#if Data.plugIns?is_enumerable>
<#list Data.plugIns as plugIn>
<tr><td>${plugIn.RegName}</td><td>${plugIn.Description}</td><td>${plugIn.Author}</td><td>${plugIn.CreateDate}</td>
<td>${plugIn.TypeName}</td><td>${plugIn.BaseClass}</td><td>${plugIn.FileName}</td></tr>
</#list>
</#if>
</table>
<a href="${resolveUrl("~/source/list/!trace")}">返回</a>
</body>
</html>
