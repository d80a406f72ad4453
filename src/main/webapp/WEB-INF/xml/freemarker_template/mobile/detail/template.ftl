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
${getSubTemplate("Image", PageData, Self)?no_esc}
<div class="mobile-detail" data-table="${table.TableName}">
<#list table.DataList.Field as field>
<div class="mobile-cell"><span class="mobile-title">${field.DisplayName}</span> <span data-name="${field.NickName}">${displayValue(field, row, false)?no_esc}</span></div>
</#list>
</div>
${createMobileDetailButtons(Data, row)?no_esc}
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
