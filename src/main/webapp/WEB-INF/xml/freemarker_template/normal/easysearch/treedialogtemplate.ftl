<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>选择</title>
</head>
<body>
<#list Data.TreeData as treeData>
<div class="easysearch-tree" data-url="${treeData.TreeUrl}" data-leaf="${treeData.Leaf}"></div>
</#list>
</body>
</html>
