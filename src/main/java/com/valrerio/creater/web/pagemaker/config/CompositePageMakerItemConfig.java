/*
 * One Item entry of a composite config: a condition paired with a nested page-maker config loaded
 * through the "__xml_page_maker_factory" dynamic element. CompositePageMakerConfig calls
 * getPageMaker().createObject and adds the result together with getCondition.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.InputConditionConfig;
import com.valrerio.creater.sys.IPageMaker;

public class CompositePageMakerItemConfig
{
	@ObjectElement(namespaceType=NamespaceType.DataNew)
	private InputConditionConfig condition;

	@DynamicElement(factoryName="__xml_page_maker_factory")
	private IConfigCreator<IPageMaker> pageMaker;

	public CompositePageMakerItemConfig()
	{
	}

	/**
	 * 获取 条件项
	 * @return 条件项
	 */
	public final InputConditionConfig getCondition()
	{
		return condition;
	}

	/**
	 * 获取 页面创建器
	 * @return 页面创建器
	 */
	public final IConfigCreator<IPageMaker> getPageMaker()
	{
		return pageMaker;
	}
}
