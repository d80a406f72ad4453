/*
 * Renders the session monitor view with the caller's session id, when one exists, and the table
 * returned by HttpSessionPool under the model key "res".
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.dnserver.http.protal.session.HttpSessionPool;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SessionMonitor {
 
	 @RequestMapping("sessionMonitor")
	 public ModelAndView sessionMonitor(HttpServletRequest request){
	  ModelAndView mv = new ModelAndView();
	  // getSession(false) does not create a session, so viewing this page leaves none behind, and
	  // sessionId is omitted from the model when there is none.
	  HttpSession session = request.getSession(false);
	  mv.setViewName("portal/pc/userform/ftl/sessionMonitor");
	  if (session != null){
	   mv.addObject("sessionId",session.getId());
	  }
	  Hashtable<String,String> res = HttpSessionPool.getInstance().list();
	  mv.addObject("res",res);
	  return mv;
	 }
}
