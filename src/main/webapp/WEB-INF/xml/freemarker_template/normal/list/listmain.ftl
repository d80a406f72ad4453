<#assign table = MetaData.TableData>
<table class="table list-table" data-table="${table.TableName}">
<thead>
<tr>
<#list table.DataList.Field as field>
<th class="${alignClass(field)}">${field.DisplayName}</th>
</#list>
<th>${PageData.OperationCaption}</th>
</tr>
</thead>
<tbody>
<#if Data[table.TableName]?? && Data[table.TableName]?size gt 0>
<#list Data[table.TableName] as dataRow>
<#assign row = getRow(dataRow)>
<tr>
<#list table.DataList.Field as field>
<td class="${alignClass(field)}" data-name="${field.NickName}">${displayValue(field, row)?no_esc}</td>
</#list>
<td class="row-operator">${createRowOperators(Data, row, PageData.RowOperatorStyle)?no_esc}</td>
</tr>
</#list>
<#else>
<tr><td colspan="${table.DataList.Field?size + 1}">${PageData.NoDataCaption}</td></tr>
</#if>
</tbody>
</table>
