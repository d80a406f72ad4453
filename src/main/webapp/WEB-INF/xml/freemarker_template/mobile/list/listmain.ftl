<#assign table = MetaData.TableData>
<ul class="mobile-rows" data-table="${table.TableName}">
<#if Data[table.TableName]?? && Data[table.TableName]?size gt 0>
<#list Data[table.TableName] as dataRow>
<#assign row = getRow(dataRow)>
<li>
<#list table.DataList.Field as field>
<div class="mobile-cell"><span class="mobile-title">${field.DisplayName}</span> <span data-name="${field.NickName}">${displayValue(field, row)?no_esc}</span></div>
</#list>
</li>
</#list>
<#else>
<li class="no-data">${PageData.NoDataCaption}</li>
</#if>
</ul>
