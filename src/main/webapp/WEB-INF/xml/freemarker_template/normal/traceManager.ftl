<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>系统插件一览</title>
</head>
<body>
<h3>系统插件一览</h3>
<h4>代码插件工厂</h4>
<table class="table">
<tr><th>名称</th><th>说明</th><th>类型</th><th>插件数</th></tr>
<#if Data.codeFactories?is_enumerable>
<#list Data.codeFactories as factory>
<tr><td><a href="${resolveUrl("~/source/CCode/!trace?Name=" + factory.Name?url('UTF-8'))}">${factory.Name}</a></td>
<td>${factory.Description}</td><td>${factory.TypeName}</td><td>${factory.Count}</td></tr>
</#list>
</#if>
</table>
<h4>Xml配置工厂</h4>
<table class="table">
<tr><th>名称</th><th>说明</th><th>类型</th><th>配置数</th></tr>
<#if Data.xmlConfigs?is_enumerable>
<#list Data.xmlConfigs as factory>
<tr><td><a href="${resolveUrl("~/source/CXml/!trace?Name=" + factory.Name?url('UTF-8'))}">${factory.Name}</a></td>
<td>${factory.Description}</td><td>${factory.TypeName}</td><td>${factory.Count}</td></tr>
</#list>
</#if>
</table>
</body>
</html>
