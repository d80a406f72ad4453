/*
 * Config for an Xml page maker that writes a DataSet or DataSet-like Xml, adding a root element
 * name to the settings inherited from BaseObjectConfig. createObject builds a new XmlPageMaker
 * from this config on every call and ignores its arguments.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.xml.XName;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.XmlPageMaker;

@PageMakerConfig(description="将DataSet或者类DataSet的Xml输出为Xml", namespaceType=NamespaceType.DataNew,
		author="DevA", createDate="2016-11-02")
public class XmlPageMakerConfig
	extends BaseObjectConfig
{
	/**
	 * There is no setter, and the constructor does not assign it, so it starts null.
	 */
	@SimpleAttribute
	private XName root;

	public XmlPageMakerConfig()
	{
	}

	/**
	 * 获取 写出给定DataSet对象的指定Root元素。
	 * @return 写出时的根元素
	 */
	public final XName getRoot()
	{
		return root;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public final IPageMaker createObject(Object ... args)
	{
		return new XmlPageMaker(this);
	}
}
