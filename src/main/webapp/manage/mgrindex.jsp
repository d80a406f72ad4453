<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Start page of server management; only a session that MgrLogin signed in may see it. --%>
<%
	if (!Boolean.TRUE.equals(session.getAttribute("loginSuccess"))) {
		response.sendRedirect("../login.jsp?goToPage=./manage/mgrindex.jsp");
		return;
	}
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Server management</title></head>
<body>
<h1>Server management</h1>
<p>You are signed in.</p>
<p><a href="../login.jsp">Sign in as another user</a></p>
</body>
</html>
