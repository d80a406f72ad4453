/*
 * Spring MVC controller that maps the appConfigUserData request to the appConfig edit dialog
 * template; the request argument is not read and no model data is added.
 */
package com.valrerio.dnserver.http;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * @comment 自定义数据的应用配置
 */
@Controller
public class AppConfigUserData {

	/**
	 * @comment 自定义数据应用配置
	 * @param request
	 * @return ModelAndView
	 */
    @RequestMapping("appConfigUserData")
    public ModelAndView appConfigUserData(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        mv.setViewName("portal/pc/userform/ftl/appConfig/appConfigEditDialog");
        return mv;
    }
}
