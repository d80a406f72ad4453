/*
 * Spring MVC controller that maps the configUserDataSrc request to the connDB edit dialog
 * template; the request argument is not read and no model data is added.
 */
package com.valrerio.dnserver.http;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * @comment 自定义数据源配置对象
 */
@Controller
public class ConfigUserDataSrc {

	/**
	 * @comment 自定义数据源配置
	 * @param request
	 * @return ModelAndView
	 */
    @RequestMapping("configUserDataSrc")
    public ModelAndView configUserDataSrc(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        mv.setViewName("portal/pc/userform/ftl/connDB/connDbEditDialog");
        return mv;
    }
}
