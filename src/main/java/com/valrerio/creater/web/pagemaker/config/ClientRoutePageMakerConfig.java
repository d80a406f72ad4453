/*
 * Chooses which nested page-maker configuration builds the page, based on the client type reported
 * by the request's IPageData. Each of the three slots, pc, mobile and pad, is filled through the
 * "__xml_page_maker_factory" dynamic element. createObject picks one slot and delegates to it with
 * the same arguments, so the returned maker is whatever that nested config produces.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

@PageMakerConfig(description="根据客户端的类型进行路由，采用匹配的PageMaker", namespaceType=NamespaceType.DataNew,
	author="DevA", createDate="2016-01-16")
public class ClientRoutePageMakerConfig
	implements IConfigCreator<IPageMaker>
{
	@DynamicElement(factoryName="__xml_page_maker_factory")
	@TagElement(namespaceType=NamespaceType.DataNew, localName="PC")
	private IConfigCreator<IPageMaker> pc;

	@DynamicElement(factoryName="__xml_page_maker_factory")
	@TagElement(namespaceType=NamespaceType.DataNew)
	private IConfigCreator<IPageMaker> mobile;

	@DynamicElement(factoryName="__xml_page_maker_factory")
	@TagElement(namespaceType=NamespaceType.DataNew)
	private IConfigCreator<IPageMaker> pad;

	public ClientRoutePageMakerConfig()
	{
	}

	public final IConfigCreator<IPageMaker> getPc()
	{
		return pc;
	}

	public final void setPc(IConfigCreator<IPageMaker> pc)
	{
		this.pc = pc;
	}

	public final IConfigCreator<IPageMaker> getMobile()
	{
		return mobile;
	}

	public final void setMobile(IConfigCreator<IPageMaker> mobile)
	{
		this.mobile = mobile;
	}

	public final IConfigCreator<IPageMaker> getPad()
	{
		return pad;
	}

	public final void setPad(IConfigCreator<IPageMaker> pad)
	{
		this.pad = pad;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public IPageMaker createObject(Object ... args)
	{
		IPageData pageData = ObjectUtil.confirmQueryObject(this, IPageData.class, args);

		IConfigCreator<IPageMaker> creator = null;
		// The fall-through is deliberate: a Pad request with no pad config drops into the Mobile
		// case, and Mobile without a mobile config uses pc. For example, a Pad request with only
		// pc set ends at this.pc.
		switch(pageData.getClientType())
		{
		case PC:
			creator = this.pc;
			break;
		case Pad:
			if(this.pad != null)
			{
				creator = this.pad;
				break;
			}
			// 未配置Pad时按Mobile处理
		case Mobile:
			creator = mobile;
			if(creator == null)
				creator = this.pc;
			break;
		default:
			DataNewDebug.throwImpossibleCode(this);
		}

		// The chosen config receives the original args, so it can read the same IPageData.
		return creator.createObject(args);
	}
}
