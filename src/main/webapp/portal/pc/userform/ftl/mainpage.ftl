<#-- Portal frame page (UserCenter.userCenter): the user, the tenant and the menus as JSON. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!}</title></head>
<body>
<#if logo?has_content><img src="${logo}" alt=""></#if>
<h1>${systemName!}</h1>
<p>Roles: ${userRoleAlias!} (${userRoleNames!})<#if trialVersion! == "true"> &middot; trial, ${trialRemainingDay!} days left</#if><#if emptyAuth! == "true"> &middot; no licence installed</#if></p>
<form method="post" action="Login"><input type="hidden" name="op" value="logout"><button type="submit">Logout</button></form>
<script>
var portal = {
  authId: '${(authId!)?js_string}', hostIp: '${(hostIp!)?js_string}', hostPort: '${(hostPort!)?js_string}',
  user: ${user!"null"}, tenant: ${tenant!"null"}, menus: ${menuInfos!"[]"}, secondMenus: '${(secondMenus!)?js_string}',
  sysManager: '${sysManager!}', multTenantMode: '${multTenantMode!}', showAppsCenter: ${(showAppsCenter!false)?c},
  supportUserDataSrc: '${supportUserDataSrc!}', supportWorkflow: '${supportWorkflow!}',
  demoEnvironmentMode: '${demoEnvironmentMode!}', needCollectWebsiteInfo: '${needCollectWebsiteInfo!}', doMainDir: '${doMainDir!}', v: '${v!}'
};
</script>
<ul id="menus"></ul>
<script>
portal.menus.forEach(function (m) {
  var li = document.createElement('li');
  li.textContent = m.Alias || m.alias || m.Name || m.name;
  document.getElementById('menus').appendChild(li);
});
</script>
</body>
</html>
