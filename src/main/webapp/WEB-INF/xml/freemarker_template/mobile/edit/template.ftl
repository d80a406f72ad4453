<#assign table = MetaData.TableData>
<#assign row = getMainRow(Data, MetaData)>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>${Title}</title>
${UserCss?no_esc}
</head>
<body>
${getSubTemplate("Header", PageData, Self)?no_esc}
<form class="mobile-form" method="post" data-table="${table.TableName}">
${hiddenKey(MetaData, row)?no_esc}
<#list table.DataList.Field as field>
<div class="form-item"><label>${field.DisplayName}</label>${control(field, row)?no_esc}</div>
</#list>
${getSubTemplate("Buttons", PageData, Self)?no_esc}
<button type="submit">${PageData.SaveButtonCaption}</button>
</form>
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
