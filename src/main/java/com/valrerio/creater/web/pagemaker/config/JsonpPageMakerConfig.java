/*
 * Config for a Jsonp page maker, which the annotation describes as allowing cross-domain access.
 * Unlike the Json config it does not extend BaseObjectConfig, so it carries only a model name and
 * write settings, with no gzip or encrypt modes. createObject builds a new JsonpPageMaker from
 * this config on every call.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.JsonpPageMaker;

@PageMakerConfig(description="将任意DataNew对象输出为Jsonp，允许跨域访问", namespaceType=NamespaceType.DataNew,
		author="DevA", createDate="2016-11-08")
public class JsonpPageMakerConfig
	implements IConfigCreator<IPageMaker>
{
	@SimpleAttribute
	private String modelName;

	/**
	 * This is loaded as a DataNew object element, and nothing in the constructor sets it, so it
	 * starts null.
	 */
	@ObjectElement(namespaceType=NamespaceType.DataNew)
	private WriteSettings writeSettings;

	public JsonpPageMakerConfig()
	{
	}

	/**
	 * 获取 数据类名（模型名称），默认为null。
	 * @return 数据类名，或null
	 */
	public final String getModelName()
	{
		return modelName;
	}

	/**
	 * 设置 数据类名
	 */
	protected final void setModelName(String modelName)
	{
		this.modelName = modelName;
	}

	/**
	 * 获取 写入的设置项
	 * @return 写入设置项
	 */
	public final WriteSettings getWriteSettings()
	{
		return writeSettings;
	}

	/**
	 * 设置 写入设置项
	 */
	protected final void setWriteSettings(WriteSettings writeSettings)
	{
		this.writeSettings = writeSettings;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public IPageMaker createObject(Object ... args)
	{
		// The args are ignored, and the maker receives only this config.
		return new JsonpPageMaker(this);
	}
}
