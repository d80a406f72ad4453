<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${Title}</title>
${UserCss?no_esc}
</head>
<body>
${getSubTemplate("Header", PageData, Self)?no_esc}
<h3>${Title}</h3>
<div class="tree-page">
<div class="tree" data-url="${requestPath()}" data-id-field="${Data.IdField}" data-init-value="${Data.InitVal}"
 data-prefix="${Data.Prefix}" data-module="${Data.ModuleCreater}" data-source="${Data.Source}"></div>
<iframe class="tree-detail" name="treeDetail" data-detail-url="${Data.DetailUrl}" data-list-url="${Data.ListUrl}"></iframe>
</div>
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
