/*
 * Config for a page maker that shows configured metadata as Xml or Json. createObject makes a
 * fresh MetaDataPageMaker on each call, copies the data type onto it and ignores its arguments.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.MetaDataPageMaker;

@PageMakerConfig(description="如果配置了MetaData，将以Xml或Json的方式显示MetaData的内容",
	namespaceType=NamespaceType.DataNew, author="DevA", createDate="2016-12-19")
public class MetaDataPageMakerConfig
	implements IConfigCreator<IPageMaker>
{
	/**
	 * Declares "Xml" as the attribute default. There is no setter, so the value reaches the maker
	 * only through createObject.
	 */
	@SimpleAttribute(defaultValue="Xml")
	private ContentDataType dataType;

	/**
	 * 获取 数据内容的类型（Xml或Json）
	 * @return 数据内容的类型
	 */
	public final ContentDataType getDataType()
	{
		return dataType;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public IPageMaker createObject(Object ... args)
	{
		MetaDataPageMaker metaMaker = new MetaDataPageMaker();
		metaMaker.setDataType(this.dataType);
		return metaMaker;
	}
}
