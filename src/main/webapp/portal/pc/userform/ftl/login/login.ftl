<#-- Login page (Index.handleIndex): posts to the Login servlet, then goes to returnUrl or welcome. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!"Login"}</title></head>
<body>
<#if logo?has_content><img src="${logo}" alt=""></#if>
<h1>${systemName!}</h1>
<form id="login" method="post" action="Login">
<#if showTenantLogin == "true"><p><label>Company <input name="tenantIdent" value="${tenantIndent!}"></label></p></#if>
<p><label>User <input name="userName"></label></p>
<p><label>Password <input name="password" type="password"></label></p>
<p><button type="submit">Login</button> <span id="msg"></span></p>
<#if multTenantMode == "true"><p><a href="forget">Forgot password</a> <a href="register">Register</a></p></#if>
</form>
<script>
document.getElementById('login').onsubmit = function (e) {
  e.preventDefault();
  fetch('Login', {method: 'POST', body: new URLSearchParams(new FormData(this))})
    .then(function (r) { return r.json(); })
    .then(function (r) {
      if (r.success) { location.href = '${(returnUrl!"welcome")?js_string}'; }
      else { document.getElementById('msg').textContent = r.msg; }
    });
};
</script>
<p><small>${v!}</small></p>
</body>
</html>
