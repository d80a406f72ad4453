<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>选择</title>
</head>
<body>
<div class="easysearch-dialog" data-url="${resolveUrl("~/source/list/!EasySearch")}">
<input type="text" class="easysearch-text" placeholder="输入代码、名称或拼音">
<ul class="easysearch-items"></ul>
</div>
</body>
</html>
