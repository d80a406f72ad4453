/*
 * Defines what a function module supplies: a title, five factory methods and three flags. Every
 * factory method and flag receives the current page data, so an implementation may return
 * different objects or answers for each request.
 */
package com.valrerio.creater.data;

import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;

/**
 * 用于定义功能操作，这个的定义方式允许用户自定义数据的获取方式
 */
public interface IModule {
	/**
	 * 功能模块的名称
	 */
	String getTitle();

	/**
	 * 创建模型
	 */
	IMetaData createMetaData(IPageData data);

	/**
	 * 功能的数据源
	 */
	ISource createSource(IPageData data);

	/**
	 * 创建 Post 的数据对象
	 */
	IPostObjectCreator createPostCreator(IPageData data);

	/**
	 * 输出的生成
	 */
	IPageMaker createPageMaker(IPageData data);

	/**
	 * 对重定向进行处理
	 */
	IRedirector createRedirector(IPageData data);
	/**
	 * For example, ModuleXml answers this by matching the request's page style against its
	 * configured page settings.
	 */
	boolean isSupportLogOn(IPageData data);

	boolean isDisableInjectCheck(IPageData data);

	boolean isCheckSubmit(IPageData data);
}
