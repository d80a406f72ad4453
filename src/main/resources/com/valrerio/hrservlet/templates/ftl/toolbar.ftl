<#assign labels = {"query":"查询", "refresh":"刷新", "save":"提交", "print":"打印", "printview":"打印", "excel":"导出Excel",
	"pdf":"导出PDF", "import":"导入Excel", "snapshot":"快照", "about":"关于"}>
<#macro button t>
<#if t == "|"><span class="er-sep"></span>
<#elseif t == "export"><#list exportChilds![] as c><#if c == "excel" || c == "pdf"><@button c/></#if></#list>
<#elseif t?has_content && t != "empty" && t != "～～"><button type="button" onclick="ER.cmd('${t?js_string}')">${(labels[t]!t)?html}</button>
</#if>
</#macro>
<div class="er-toolbar">
<#list toolbars![] as t><@button t/></#list>
<span class="er-toolbar-right"><#list toolbarRightAreas![] as t><@button t/></#list></span>
</div>
