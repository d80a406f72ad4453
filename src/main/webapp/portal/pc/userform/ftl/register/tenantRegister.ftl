<#-- Company (tenant) registration (Register): adds a tenant through userData?op=add&type=tenantRegister. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!}</title></head>
<body>
<#if logo?has_content><img src="${logo}" alt=""></#if>
<h1>${systemName!}</h1>
<form id="reg" method="post" action="userData">
<input type="hidden" name="op" value="add"><input type="hidden" name="type" value="tenantRegister">
<p><label>Company identification <input name="identification" value="${tenantIndent!}"></label></p>
<p><label>Company name <input name="alias"></label></p>
<p><label>Phone <input name="phone"></label><#if multTenantMode == "true"> <button type="button" onclick="fetch('sendCheckSmsCode?register=true&amp;oprateTitle=register&amp;phoneNo=' + encodeURIComponent(this.form.phone.value))">Send code</button> <label>Code <input name="smsCode"></label></#if></p>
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
<p><a href="login">Login</a> <small>${v!} ${scheme!}://${hostIp!}:${hostPort!}${contextPath!} ${domainName!} ${doMainDir!} ${needCollectWebsiteInfo!}</small></p>
</body>
</html>
