<#-- User registration (Register): adds a user through userData?op=add&type=userRegister. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!}</title></head>
<body>
<#if logo?has_content><img src="${logo}" alt=""></#if>
<h1>${systemName!}</h1>
<form id="reg" method="post" action="userData">
<input type="hidden" name="op" value="add"><input type="hidden" name="type" value="userRegister">
<input type="hidden" name="tenantIdent" value="${tenantIndent!}">
<p><label>User <input name="name"></label> <label>Name <input name="alias"></label></p>
<p><label>Phone <input name="phone"></label><#if multTenantMode == "true"> <label>Code <input name="smsCode"></label></#if></p>
<p><label>Password <input name="password" type="password"></label></p>
<p><button type="submit">Register</button> <span id="msg"></span></p>
</form>
<script>
document.getElementById('reg').onsubmit = function (e) {
  e.preventDefault();
  fetch('userData', {method: 'POST', body: new URLSearchParams(new FormData(this))})
    .then(function (r) { return r.json(); })
    .then(function (r) { document.getElementById('msg').textContent = r.success ? 'OK' : r.msg; });
};
</script>
<p><a href="login">Login</a> <small>${v!} ${hostIp!}:${hostPort!} ${doMainDir!} ${needCollectWebsiteInfo!}</small></p>
</body>
</html>
