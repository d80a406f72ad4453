package com.valrerio.creater.sys;

import com.valrerio.creater.metadata.IPageStyle;

/**
 * 页面输入的数据
 */
public interface IInputData {
	/**
	 * 当前页面的样式
	 */
	IPageStyle getStyle();

	/**
	 * 是否为POST请求
	 */
	boolean isPost();

	/**
	 * POST上来的对象
	 */
	Object getPostObject();

	/**
	 * 调用者的信息
	 */
	ICallerInfo getCallerInfo();

	/**
	 * 原始的查询字符串
	 */
	String getQueryStringText();

	/**
	 * Url解析出来的资源信息
	 */
	PageSourceInfo getSourceInfo();

	/**
	 * 查询字符串
	 */
	IQueryString getQueryString();
}
