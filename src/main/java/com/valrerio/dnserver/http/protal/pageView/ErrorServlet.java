/*
 * Shows an error page: the error endpoint passes its title and detail parameters to errorShow,
 * which URL-decodes them and puts them on the error view.
 */
package com.valrerio.dnserver.http.protal.pageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ErrorServlet{
	
	@Autowired
	private HttpServletRequest request;
	
	
	/**
	 * 显示错误信息的servlet，可传title和detail，在参数中传递，
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value = "error", produces = "application/json; charset=gbk")
	public ModelAndView error() throws UnsupportedEncodingException {
		return errorShow(request.getParameter("title"), request.getParameter("detail"));
	}

	/**
	 * 产生一个message的ModelAndView
	 * @param title 消息标题
	 * @param detail 消息内容
	 * @throws UnsupportedEncodingException 
	 */
	public static ModelAndView errorShow(String title, String detail) throws UnsupportedEncodingException {
		ModelAndView mav = new ModelAndView();
		mav.setViewName("portal/pc/userform/ftl/error/error");
		// A null title or detail becomes an empty string; because the container already decoded
		// the parameters, this is a second decode, so a literal "+" turns into a space.
		mav.addObject("title", URLDecoder.decode(title == null ? "" : title,"UTF-8"));
		mav.addObject("detail", URLDecoder.decode(detail == null ? "" : detail,"UTF-8"));
		return mav;
	}
}
