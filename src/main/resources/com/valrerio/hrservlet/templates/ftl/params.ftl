<#if initParamsJson??>
<#assign params = initParamsJson?eval_json>
<form id="er-param-form" class="${erParamCss!'er-params'}" onsubmit="ER.run();return false">
<#list params.items as p>
<#assign val = (p.editor.defValue.val)!''>
<label title="${(p.remark!'')?html}">${p.paramName?html}
<#if p.data??><select name="${p.paramName?html}"><#list p.data as d><option value="${d.val?html}"<#if d.val == val> selected</#if>>${d.text?html}</option></#list></select>
<#elseif (p.editor.generalSet.type)! == "2"><input type="checkbox" name="${p.paramName?html}" value="1"<#if val == "1"> checked</#if>>
<#else><input type="text" name="${p.paramName?html}" value="${val?html}"<#if !(p.editable!true)> readonly</#if>>
</#if></label>
</#list>
<button type="submit">查询</button>
</form>
</#if>
