/*
 * Works out where a page returns after an operation. getRetUrl first looks at a RetURL query
 * parameter and uses it only when it is non-empty and RetUrlRedirector accepts it as local.
 * Otherwise it falls back to a URL built from the configured page style or from a custom
 * expression. A missing config or style behaves as if RetURL were preferred, with the List page as
 * the fallback.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.JuelExpression;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.redirector.RetUrlRedirector;
import com.google.common.base.Strings;

/**
 * 返回地址的配置
 * 
 *
 */
public class RetUrlConfig {

	/**
	 * 风格
	 */
	@SimpleAttribute
	private PageStyle style;

	/**
	 * 是否优先使用RetUrl参数中的值
	 */
	@SimpleAttribute
	private boolean useRetUrlFirst;

	/**
	 * 客户自定义使用的Url
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private JuelConfigItem customUrl;

	public RetUrlConfig() {

	}

	public RetUrlConfig(PageStyle style, boolean useRetUrlFirst,
			JuelConfigItem customUrl) {
		this.style = style;
		this.useRetUrlFirst = useRetUrlFirst;
		this.customUrl = customUrl;
	}

	/**
	 * 风格
	 * 
	 * @return
	 */
	public final PageStyle getStyle() {
		return style;
	}

	/**
	 * 是否优先使用RetUrl参数中的值
	 * 
	 * @return
	 */
	public final boolean isUseRetUrlFirst() {
		return useRetUrlFirst;
	}

	/**
	 * 客户自定义使用的Url
	 * 
	 * @return
	 */
	public final JuelConfigItem getCustomUrl() {
		return customUrl;
	}

	/**
	 * 获取默认风格的Url
	 * 
	 * @param style
	 * @param input
	 * @return
	 */
	private static final String getDefaultStyleUrl(PageStyle style,
			IPageData input) {
		String url = "";
		String queryString = "";
		// Insert and List get the bare template URL. Update and Detail also append the current
		// request's query string to that URL. Any other style, such as Delete or Custom, gives
		// null.
		switch (style) {
		case Insert:
		case List:
			url = WebUtil.getTemplateUrl(style, input);
			break;
		case Update:
		case Detail:
			queryString = WebUtil.getQueryString(input.getQueryString());
			url = WebUtil.getTemplateUrl(style, input);
			url = WebUtil.appendQueryString(url, queryString);
			break;
		default:
			return null;
		}

		return WebUtil.resolveUrl(url);
	}

	/**
	 * 获取默认Url
	 * 
	 */
	public static final String getRetUrl(RetUrlConfig config, IPageData input) {
		if (config == null || config.getStyle() == null) {
			String retUrl = input.getQueryString().apply("RetURL");
			if (!Strings.isNullOrEmpty(retUrl) && RetUrlRedirector.isLocalUrl(retUrl)) {
				return retUrl;
			}
			return getDefaultStyleUrl(PageStyle.List, input);
		}

		if (config.isUseRetUrlFirst()) {
			String retUrl = input.getQueryString().apply("RetURL");
			if (!Strings.isNullOrEmpty(retUrl) && RetUrlRedirector.isLocalUrl(retUrl)) {
				return retUrl;
			}
		}
		// Delete is routed to getDefaultStyleUrl but reaches its default branch there, so it
		// yields null.
		switch (config.getStyle()) {
		case Insert:
		case Update:
		case Delete:
		case Detail:
		case List:
			return getDefaultStyleUrl(config.getStyle(), input);
		case Custom:
			// A Custom style without a custom URL falls out of the switch and returns null. When a
			// custom URL is present, its expression is run with an empty context array.
			if (config.getCustomUrl() != null) {
				return WebUtil.resolveUrl(JuelExpression.execute(
						config.getCustomUrl(), new JuelContext[0]));
			}
		}
		return null;
	}

}
