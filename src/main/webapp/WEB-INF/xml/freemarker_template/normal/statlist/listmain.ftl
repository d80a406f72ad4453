<#assign table = MetaData.TableData>
<table class="table stat-table" data-table="${table.TableName}">
<thead>
<tr>
<#list table.DataList.Field as field>
<th class="${alignClass(field)}">${field.DisplayName}</th>
</#list>
</tr>
</thead>
<tbody>
<#if Data[table.TableName]?? && Data[table.TableName]?size gt 0>
<#list Data[table.TableName] as dataRow>
<#assign row = getRow(dataRow)>
<tr>
<#list table.DataList.Field as field>
<td class="${alignClass(field)}" data-name="${field.NickName}">${displayStatConfigValue(field, row, PageData)?no_esc}</td>
</#list>
</tr>
</#list>
<#else>
<tr><td colspan="${table.DataList.Field?size}">${PageData.NoDataCaption}</td></tr>
</#if>
</tbody>
</table>
