<#assign table = MetaData.TableData>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>${Title}</title>
${UserCss?no_esc}
</head>
<body>
${getSubTemplate("Header", PageData, Self)?no_esc}
<div class="mobile-list" data-url="${requestPath()}">
<#include "listmain.ftl">
</div>
${createMobileListButtons(Data)?no_esc}
${getSubTemplate("Footer", PageData, Self)?no_esc}
${UserJs?no_esc}
</body>
</html>
