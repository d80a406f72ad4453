<#assign table = MetaData.TableData>
<#assign row = getMainRow(Data, MetaData)>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${Title}</title>
${UserCss?no_esc}
</head>
<body>
<div class="detail-buttons">${createDetailButtons(Data, row)?no_esc}</div>
<table class="table detail-table" data-table="${table.TableName}">
<#list table.DataList.Field as field>
<tr><th>${field.DisplayName}</th><td data-name="${field.NickName}">${displayValue(field, row, false)?no_esc}</td></tr>
</#list>
</table>
${UserJs?no_esc}
</body>
</html>
