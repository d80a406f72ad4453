/*
 * Logs a user into the system volume with the request's userName and password and then redirects
 * the browser. If the error type is not success, the error text is stored in the session and the
 * browser returns to login.jsp. On success the session id is renewed and the LoginResponse and a
 * loginSuccess flag are stored in the session. The target is goToPage when isLocalPath accepts it,
 * and the management index otherwise.
 */
package com.valrerio.web;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.protal.session.HttpSessionPool;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.response.LoginResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MgrLogin extends HttpServlet {
	 
	 private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	  public void init() throws ServletException {
	    
	  }
	  
	  @Override
	  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		  // Missing credentials become empty strings, so login always gets non-null values.
		  String userName = request.getParameter("userName");
		  if (userName == null)
			  userName = "";
		  String password = request.getParameter("password");
		  if (password == null)
			  password = "";
		  String goToPage = request.getParameter("goToPage");
		  response.setContentType(CONTENT_TYPE);
		  
		  Header header = new Header();
		  header.setTargetVolume(Const.SYSTEM_VOLUME);
		  
		  LoginRequest req = new LoginRequest();
		  req.setSourceType(1);
		  req.setUser(userName);
		  req.setPassword(password);
		  req.setClientName("HappyServer");
		  req.setClientVersion("6.4.0");
		  
		  boolean success = false;
		  try {
			  LoginResponse rep = DNServer.getService().login(header, req);
              // Only ERRORTYPE_NOERROR counts as a successful login.
              success = rep.getError().getErrorType() == Const.ERRORTYPE_NOERROR; 
			  if (!success) {
				  request.getSession(true).setAttribute("loginErrMsg", rep.getError().getErrorInfo());
				  response.sendRedirect("./login.jsp");
				  return;
			  }
			  // The session id is renewed before the login attributes below are stored.
			  HttpSessionPool.getInstance().renewSessionId(request);
			  request.getSession().setAttribute("login", rep);
			  request.getSession().setAttribute("loginSuccess", new Boolean(true));
		  } catch (Exception ex) {
			  ex.printStackTrace();
			  response.sendRedirect(response.encodeURL("./login.jsp?msg=" + ex.getMessage()));
			  return;
		  }
		  // Redirects go to goToPage only when it is non-empty and passes isLocalPath.
		  if (goToPage == null || goToPage.length() <= 0 || !isLocalPath(goToPage))
			  goToPage = "./manage/mgrindex.jsp";
		  response.sendRedirect(goToPage);
	  }
	  
	  @Override
	  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		  this.doGet(request, response);
	  }
	  
	  @Override
	  public void destroy() {
	  }

	  private static boolean isLocalPath(String url) {
		  for (int i = 0; i < url.length(); i++) {
			  if (url.charAt(i) < 0x20 || url.charAt(i) == 0x7f)
				  return false;
		  }
		  String path = url;
		  int end = path.length();
		  int q = path.indexOf('?');
		  int h = path.indexOf('#');
		  if (q >= 0 && q < end)
			  end = q;
		  if (h >= 0 && h < end)
			  end = h;
		  path = path.substring(0, end);
		  if (path.indexOf('\\') >= 0 || path.startsWith("//"))
			  return false;
		  int colon = path.indexOf(':');
		  int slash = path.indexOf('/');
		  return colon < 0 || (slash >= 0 && slash < colon);
	  }
	  
}
