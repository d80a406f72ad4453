/*
 * Concrete content page whose module is built from this request's page source info. The field
 * initializer runs after the super constructor returns, so getPageSourceInfo is already set when
 * WebUtil.createModule is called.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.data.IModule;
import com.valrerio.creater.sys.WebUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 模块化的内容页面
 */
public class WebModuleContentPage extends WebBaseModuleContentPage {
	/**
	 * 模块化的内容页面
	 */
	protected WebModuleContentPage(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 模块化信息
	 */
	private IModule module = WebUtil.createModule(getPageSourceInfo());

	/**
	 * 获取模块
	 *
	 * @return 模块信息
	 */
	@Override
	protected IModule getModule() {
		return this.module;
	}

	@Override
    protected boolean isSupportLogOn() {
        // The module decides whether loadPage runs the log-on check, and this page is passed so
        // the module can judge the request.
        return this.module.isSupportLogOn(this);
    }
}
