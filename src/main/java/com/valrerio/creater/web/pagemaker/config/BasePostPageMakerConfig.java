/*
 * Shared configuration for page makers that handle submitted data: the output data type, the
 * destination URL style, a custom redirect, an alert message and whether the return address is
 * preferred. All fields are private and read through final getters. The setters are protected
 * except setUseRetUrlFirst, which is public. Subclasses such as PostPageMakerConfig implement
 * createObject and copy these values into the maker they build.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.web.ContentDataType;

public abstract class BasePostPageMakerConfig
	implements IConfigCreator<IPageMaker>
{
	@SimpleAttribute
	private ContentDataType dataType;

	@SimpleAttribute
	private PageStyle destUrl;

	/**
	 * Declares the attribute default "true", but a plain constructor call leaves it false, since
	 * the constructor assigns nothing.
	 */
	@SimpleAttribute(defaultValue="true")
	private boolean useRetUrlFirst;

	/**
	 * Neither object element is assigned by the constructor, so both start null, and
	 * PostPageMakerConfig tests alertMessage for null before converting it.
	 */
	@ObjectElement(namespaceType=NamespaceType.DataNew)
	private CustomUrlConfig customUrl;

	@ObjectElement(namespaceType=NamespaceType.DataNew)
	private MultiLanguageText alertMessage;

	protected BasePostPageMakerConfig()
	{
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public abstract IPageMaker createObject(Object ... args);

	/**
	 * 获取数据输出类型。
	 * <p>即某内容是按Xml输出还是按Json输出。
	 * @return 数据输出类型
	 */
	public final ContentDataType getDataType()
	{
		return dataType;
	}

	/***
	 * 获取子网站表示URL样式枚举。即URL中的域名（含根路径）是来源于子网站绑定域名
	 * <span style="color:red">还是</span>
	 * 来源于主网站域名。
	 * @return 子网站URL样式
	 */
	public final PageStyle getDestUrl()
	{
		return destUrl;
	}

	/**
	 * 获取 自定义转向配置对象
	 * @return 自定义转向配置对象
	 */
	public final CustomUrlConfig getCustomUrl()
	{
		return customUrl;
	}

	/**
	 * 获取 处理失败或发生异常时的提示信息
	 * @return 多语言字符串，为 null 时表示无提示信息
	 */
	public final MultiLanguageText getAlertMessage()
	{
		return alertMessage;
	}

	/**
	 * 指示是否优先使用返回地址
	 * @return boolean
	 */
	public final boolean isUseRetUrlFirst()
	{
		return useRetUrlFirst;
	}

	/**
	 * 设置 是否优先使用返回地址
	 */
	public final void setUseRetUrlFirst(boolean useRetUrlFirst)
	{
		this.useRetUrlFirst = useRetUrlFirst;
	}

	/**
	 * 设置 数据输出类型
	 */
	protected final void setDataType(ContentDataType dataType)
	{
		this.dataType = dataType;
	}

	/**
	 * 设置 子网站URL样式
	 */
	protected final void setDestUrl(PageStyle destUrl)
	{
		this.destUrl = destUrl;
	}

	/**
	 * 设置 自定义转向配置对象
	 */
	protected final void setCustomUrl(CustomUrlConfig customUrl)
	{
		this.customUrl = customUrl;
	}

	/**
	 * 设置 处理失败或发生异常时的提示信息
	 */
	protected final void setAlertMessage(MultiLanguageText alertMessage)
	{
		this.alertMessage = alertMessage;
	}
}
