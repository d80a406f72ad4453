<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Server management login: posts to MgrLogin, which signs in on the system volume and comes back
     here with the reason when it fails. --%>
<%!
	private static String escape(Object text) {
		if (text == null) {
			return "";
		}
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%
	Object error = session.getAttribute("loginErrMsg");
	session.removeAttribute("loginErrMsg");
	if (error == null) {
		error = request.getParameter("msg");
	}
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Server management - login</title></head>
<body>
<h1>Server management</h1>
<% if (error != null) { %><p class="error"><%= escape(error) %></p><% } %>
<form method="post" action="MgrLogin">
	<input type="hidden" name="goToPage" value="<%= escape(request.getParameter("goToPage")) %>">
	<p><label>User <input type="text" name="userName"></label></p>
	<p><label>Password <input type="password" name="password"></label></p>
	<p><input type="submit" value="Login"></p>
</form>
</body>
</html>
