<#-- Forgotten password (Index.handleForget, multi-tenant mode): a code by SMS, then the new password. -->
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${systemName!}</title></head>
<body>
<#if logo?has_content><img src="${logo}" alt=""></#if>
<h1>${systemName!}</h1>
<form method="post" action="userDataEx">
<input type="hidden" name="type" value="userPassword"><input type="hidden" name="op" value="edit">
<input type="hidden" name="tenantIdent" value="${tenantIndent!}"><input type="hidden" name="tenantMode" value="${tenantMode!}">
<p><label>Phone <input name="phoneNoCheck"></label> <button type="button" onclick="fetch('sendCheckSmsCode?register=true&amp;oprateTitle=forget&amp;phoneNo=' + encodeURIComponent(this.form.phoneNoCheck.value))">Send code</button></p>
<p><label>Code <input name="smsCodeCheck"></label></p>
<p><label>New password <input name="newPassword" type="password"></label></p>
<p><button type="submit">Save</button></p>
</form>
<p><a href="login">Login</a> <small>${v!} ${hostIp!}:${hostPort!} ${multTenantMode!} ${doMainDir!}</small></p>
</body>
</html>
