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
<#if hasListButtons(Data)>
<div class="list-buttons">${createListButtons(Data)?no_esc}</div>
</#if>
<#list MetaData.Table as table>
<table class="table list-table" data-table="${table.TableName}">
<tr><#list table.DataList.Field as field><th>${field.DisplayName}</th></#list><th>${PageData.OperationCaption}</th></tr>
<#if Data[table.TableName]?? && Data[table.TableName]?size gt 0>
<#list Data[table.TableName] as dataRow>
<#assign row = getRow(dataRow)>
<tr><#list table.DataList.Field as field><td>${displayValue(field, row)?no_esc}</td></#list>
<td class="row-operator">${createRowOperators(Data, row, PageData.RowOperatorStyle)?no_esc}</td></tr>
</#list>
<#else>
<tr><td colspan="${table.DataList.Field?size + 1}">${PageData.NoDataCaption}</td></tr>
</#if>
</table>
</#list>
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
