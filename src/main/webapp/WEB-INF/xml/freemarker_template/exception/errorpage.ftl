<#-- Data is the ExceptionData of the error; Info holds the texts of an ErrorPageException, if it is one. -->
<#assign info = Data.Info?is_hash?then(Data.Info, {})>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${info.PageTitle?has_content?then(info.PageTitle, "错误")}</title>
</head>
<body>
<div class="error-page">
<h3>${info.ErrorTitle?has_content?then(info.ErrorTitle, Data.Type)}</h3>
<p class="error-message">${Data.Message}</p>
<#if info.ErrorBody?has_content><p class="error-detail">${info.ErrorBody}</p></#if>
<dl class="error-info">
<dt>类型</dt><dd>${Data.Type}</dd>
<dt>来源</dt><dd>${Data.Source}</dd>
<dt>页面</dt><dd>${Data.PageType}</dd>
<dt>地址</dt><dd>${Data.Url}</dd>
</dl>
<pre class="error-stack">${Data.StackTrace}</pre>
<a href="${appPath("")}">返回首页</a>
</div>
</body>
</html>
