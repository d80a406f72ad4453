/*
 * Builds a CompositePageMaker that holds condition-tagged child makers, one per configured Item
 * element. createObject reads the IPageData from its arguments and creates each child from its
 * item's nested config with the same arguments. It adds the children in list order with their
 * conditions, then records the call info on the composite.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.CompositePageMaker;

import java.util.ArrayList;

@PageMakerConfig(description="根据具体条件来选择相应配置的PageMaker", namespaceType=NamespaceType.DataNew,
	author="DevA", createDate="2016-10-26")
public class CompositePageMakerConfig
	implements IConfigCreator<IPageMaker>
{
	@ObjectElement(namespaceType=NamespaceType.DataNew, isMultiple=true, localName="Item",
		objectType=CompositePageMakerItemConfig.class)
	private ArrayList<CompositePageMakerItemConfig> items;

	public CompositePageMakerConfig()
	{
	}

	/**
	 * 获取 子PageMaker配置项的集合
	 * @return 子PageMaker配置项的集合
	 */
	public final ArrayList<CompositePageMakerItemConfig> getItems()
	{
		return items;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public final IPageMaker createObject(Object ... args)
	{
		IPageData pageData = ObjectUtil.confirmQueryObject(this, IPageData.class, args);

		CompositePageMaker pageMaker = new CompositePageMaker(pageData);
		// When items is null the loop is skipped, and a composite with no children is still
		// returned.
		if(this.items != null)
		{
			for(CompositePageMakerItemConfig item: this.items)
			{
				try
				{
					IPageMaker itemMaker = item.getPageMaker().createObject(args);
					pageMaker.add(item.getCondition(), itemMaker);
				}
				catch(Exception e)
				{
					//创建失败的子项被跳过，不影响其他子项
				}
			}
		}
		// This runs after all children are added, once per composite, however many items were
		// skipped.
		pageMaker.internalSetCallInfo(pageData);
		return pageMaker;
	}
}
