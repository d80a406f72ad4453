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
<form class="edit-form" method="post">
<#list MetaData.Table as table>
<fieldset data-table="${table.TableName}">
<legend>${table.TableDesc}</legend>
<#if table?is_first>
<#assign row = getMainRow(Data, MetaData)>
${hiddenKey(MetaData, row)?no_esc}
<#list table.DataList.Field as field>
<div class="form-item"><label>${field.DisplayName}</label>${control(field, row)?no_esc}</div>
</#list>
<#else>
<table class="table detail-list">
<tr><#list table.DataList.Field as field><th>${field.DisplayName}</th></#list></tr>
<#if Data[table.TableName]??>
<#list Data[table.TableName] as dataRow>
<#assign row = getRow(dataRow)>
<tr><#list table.DataList.Field as field><td>${control(field, row)?no_esc}</td></#list></tr>
</#list>
</#if>
</table>
</#if>
</fieldset>
</#list>
${getSubTemplate("Buttons", PageData, Self)?no_esc}
<button type="submit">${PageData.SaveButtonCaption}</button>
</form>
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
