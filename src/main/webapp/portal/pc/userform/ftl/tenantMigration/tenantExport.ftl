<#-- tenantExport (AgencTaskJump): the logged-in tenant's export through TenantDTSServlet: opType=exportDtsData
     with dtsType=1 and the chosen tenantsResources, its progress (viewProgress=true), then downloadDtsData. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>tenantExport</title></head>
<body>
<form id="exp">
<p>
<label><input type="checkbox" name="res" value="1" checked>1 应用菜单（applyType 2、3）及租户配置</label><br>
<label><input type="checkbox" name="res" value="2" checked>2 组织人员（用户、机构、角色）</label><br>
<label><input type="checkbox" name="res" value="3" checked>3 角色的菜单与应用权限</label><br>
<label><input type="checkbox" name="res" value="4" checked>4 图片</label><br>
<label><input type="checkbox" name="res" value="5" checked>5 菜单（applyType 0）</label><br>
<label><input type="checkbox" name="res" value="6" checked>6 菜单（applyType 1）</label><br>
<label><input type="checkbox" name="res" value="7" checked>7 钉钉</label><br>
<label><input type="checkbox" name="expTenant" value="true" checked>租户信息</label>
</p>
<p><button type="submit">tenantExport</button></p>
</form>
<p id="msg"></p>
<p><a id="download" hidden>下载</a></p>
<script>
var form = document.getElementById('exp'), msg = document.getElementById('msg'), link = document.getElementById('download');
function dts(query, then) {
  fetch('TenantDTSServlet?dtsType=1&resultType=json&' + query, {method: 'POST', credentials: 'same-origin'})
    .then(function (r) { return r.json(); })
    .then(function (j) {
      var p = j.expResult;
      if (!j.success || p.errInfo) { msg.textContent = j.msg || p.errInfo; return; }
      msg.textContent = p.dtsProgress.currMessage || '';
      then(p);
    });
}
function progress(p) {
  if (p.isOver != 'true' && p.isOver !== true) {
    setTimeout(function () { dts('opType=exportDtsData&viewProgress=true&identity=' + p.identity, progress); }, 1000);
    return;
  }
  link.href = 'TenantDTSServlet?opType=downloadDtsData&dtsType=1&identity=' + p.identity;
  link.hidden = false;
}
form.onsubmit = function () {
  var res = [].map.call(form.querySelectorAll('[name=res]:checked'), function (c) { return c.value; });
  link.hidden = true;
  dts('opType=exportDtsData&expTenant=' + form.expTenant.checked + '&tenantsResources=' + res.join(','), progress);
  return false;
};
</script>
</body>
</html>
