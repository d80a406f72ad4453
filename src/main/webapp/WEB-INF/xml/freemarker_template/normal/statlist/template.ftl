<#assign table = MetaData.TableData>
<#assign queryRow = getQueryRow(Data)>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${Title}</title>
${UserCss?no_esc}
</head>
<body>
${getSubTemplate("Header", PageData, Self)?no_esc}
<h3>${Title}</h3>
<#if table.QueryList.Field?has_content>
<form class="list-query" method="get">
<#list table.QueryList.Field as field>
<div class="query-item"><label>${field.DisplayName}</label>${searchControl(field, queryRow)?no_esc}</div>
</#list>
<button type="submit">查询</button>
</form>
</#if>
<div class="list-main">
<#include "listmain.ftl">
</div>
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
