<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>错误</title>
</head>
<body>
<div class="error-page">
<h3>${Data.Title}</h3>
<p class="error-message">${Data.Message}</p>
<p class="error-detail">${Data.Detail}</p>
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
