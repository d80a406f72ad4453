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
<#-- Master-detail metadata gives the list Table, a single table's metadata TableData. -->
<#list MetaData.Table?is_enumerable?then(MetaData.Table, [MetaData.TableData]) as table>
<#if table?is_first>
<#assign row = getMainRow(Data, MetaData)>
<div class="detail-buttons">${createDetailButtons(Data, row)?no_esc}</div>
<table class="table detail-table" data-table="${table.TableName}">
<#list table.DataList.Field as field>
<tr><th>${field.DisplayName}</th><td data-name="${field.NickName}">${displayValue(field, row, false)?no_esc}</td></tr>
</#list>
</table>
<#else>
<h4>${table.TableDesc}</h4>
<table class="table detail-list" data-table="${table.TableName}">
<tr><#list table.DataList.Field as field><th>${field.DisplayName}</th></#list></tr>
<#if Data[table.TableName]??>
<#list Data[table.TableName] as dataRow>
<#assign row = getRow(dataRow)>
<tr><#list table.DataList.Field as field><td>${displayValue(field, row)?no_esc}</td></#list></tr>
</#list>
</#if>
</table>
</#if>
</#list>
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
