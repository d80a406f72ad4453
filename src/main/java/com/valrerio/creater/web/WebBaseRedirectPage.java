/*
 * Runs pages that answer by redirecting rather than by writing content. GET and POST both run
 * doAction. doAction gets the metadata and source, builds OutputData through InternalWebUtil with
 * the page style, calls the log hook, and passes everything with the subclass's redirector to
 * InternalWebUtil.redirectPage.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.impl.InternalWebUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 重定向无内容页面基类
 */
public abstract class WebBaseRedirectPage extends WebBasePage {

    /**
     * 重定向无内容页面基类
     * @param request Web请求
     * @param response Web响应
     */
    protected WebBaseRedirectPage(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

	/**
	 * 获取Redirector
	 *
	 * @return Redirector
	 */
	protected abstract IRedirector getRedirector();

	private void doAction() {
		IMetaData metaData = this.getMetaData();
		ISource source = this.getSource();
		// getMetaData and getSource are called again instead of reusing the locals; the module
		// subclasses cache both, so the same objects are passed.
		OutputData outputData = InternalWebUtil.createOutputData(this.getMetaData(), this.getSource(), this.getStyle(), this);
		this.log(source, outputData);
		IRedirector redirector = this.getRedirector();
		// redirectPage receives the locals read above and the redirector fetched just before.
		InternalWebUtil.redirectPage(metaData, source, this, outputData, redirector);
	}

	@Override
	protected final void doGet() {
		this.doAction();
	}

	@Override
	protected final void doPost() {
		this.doAction();
	}

	@Override
	public String toString() {
		// With no redirector, the default Object form is printed.
		IRedirector redirector = this.getRedirector();
		return redirector == null ?
				super.toString() :
				String.format("Redirector为%s的RedirectPage", redirector);
	}
}
