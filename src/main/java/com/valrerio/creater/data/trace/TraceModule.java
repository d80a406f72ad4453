/*
 * Module registered as "trace" that builds its data with PlugInSource. It chooses a FreeMarker
 * page maker by the same page-style rule: "Code" uses factoryDetail.ftl, "Xml" uses
 * configDetail.ftl, and anything else uses traceManager.ftl. Both sides must test the same style
 * strings, or a template would receive the wrong data object.
 */
package com.valrerio.creater.data.trace;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;

@Module(regName = "trace", author = "developer", createDate = "2017-04-24", description = "显示系统所有插件信息")
public class TraceModule extends BaseCustomModule {
	/**
	 * Each constant is an XML element handed to the "__xml_page_maker_factory" factory, together
	 * with an argument array holding pageData.
	 */
	private final static String PAGEMAKER = "<FreeMarkerPageMaker FreeMarkerFile=\"normal/traceManager.ftl\"/>";
	private final static String FACTORYMAKER = "<FreeMarkerPageMaker FreeMarkerFile=\"normal/factoryDetail.ftl\"/>";
	private final static String CONFIGMAKER = "<FreeMarkerPageMaker FreeMarkerFile=\"normal/configDetail.ftl\"/>";
	
	public TraceModule() {
		// Passes the fixed text to BaseCustomModule's constructor.
		super("系统插件一览");
	}

	@Override
	public ISource createSource(IPageData pageData) {
		return new PlugInSource();
	}

	@Override
	public boolean isSupportLogOn(IPageData pageData) {
		// Returns false for every page, whatever pageData holds.
		return false;
	}

	@Override
	public IPageMaker createPageMaker(IPageData pageData) {
		if (MetaDataUtil.equals(pageData.getStyle(), PageStyleClass.fromString("Code"))) {
			return (IPageMaker) ObjectUtil.createFromXmlFactory(FACTORYMAKER, "__xml_page_maker_factory",
					new Object[] { pageData });
		} else if (MetaDataUtil.equals(pageData.getStyle(), PageStyleClass.fromString("Xml"))) {
			return (IPageMaker) ObjectUtil.createFromXmlFactory(CONFIGMAKER, "__xml_page_maker_factory",
					new Object[] { pageData });
		}
		return (IPageMaker) ObjectUtil.createFromXmlFactory(PAGEMAKER, "__xml_page_maker_factory",
				new Object[] { pageData });
	}
}
