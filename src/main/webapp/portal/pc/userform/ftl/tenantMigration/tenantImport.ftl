<#-- tenantImport (AgencTaskJump): a tenant's .dts into the logged-in tenant through TenantDTSServlet:
     opType=uploadDtsData (dtsType=0) into the frame below, whose answer calls _doImp (or _onAfterUploading
     with the servlet's message), then opType=impDtsData with the identity and tenantsResources, and its progress. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>tenantImport</title></head>
<body>
<form id="imp" method="post" action="TenantDTSServlet?opType=uploadDtsData&amp;dtsType=0" enctype="multipart/form-data" target="uploadFrame">
<p><input type="file" name="file" accept=".dts"></p>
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
<p><button type="submit" id="go">tenantImport</button></p>
</form>
<p id="msg"></p>
<iframe name="uploadFrame" hidden></iframe>
<script>
var form = document.getElementById('imp'), msg = document.getElementById('msg'), identity00 = null;
function dts(query, then) {
  fetch('TenantDTSServlet?dtsType=0&resultType=json&identity=' + identity00 + '&' + query, {method: 'POST', credentials: 'same-origin'})
    .then(function (r) { return r.json(); })
    .then(function (j) {
      var p = j.impResult;
      if (!j.success || p.errInfo) { msg.textContent = j.msg || p.errInfo; _onAfterUploading(); return; }
      msg.textContent = p.dtsProgress.currMessage || '';
      then(p);
    });
}
function progress(p) {
  if (p.isOver != 'true' && p.isOver !== true) {
    setTimeout(function () { dts('opType=impDtsData&viewProgress=true', progress); }, 1000);
  } else {
    _onAfterUploading();
  }
}
function _doImp() {
  var res = [].map.call(form.querySelectorAll('[name=res]:checked'), function (c) { return c.value; });
  dts('opType=impDtsData&expTenant=' + form.expTenant.checked + '&tenantsResources=' + res.join(','), progress);
}
function _onAfterUploading() {
  document.getElementById('go').disabled = false;
}
form.onsubmit = function () {
  document.getElementById('go').disabled = true;
  msg.textContent = '';
};
</script>
</body>
</html>
