/*
 * Module registered as exception that shows exception details. Its source is the ShowException
 * plug-in from the source factory, and the page is rendered with the exception/errorpage.ftl
 * FreeMarker template.
 */
package com.valrerio.creater.web.module;

import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.freemarker.web.FreeMarkerPageMaker;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;

@Module(
		author = "dev_two",
		createDate = "2017-03-01",
		description = "显示Exception的详细信息",
		regName = "exception")
public class ExceptionModule extends BaseCustomModule {

	public ExceptionModule(){
		super("错误显示");
	}
	@Override
	public ISource createSource(IPageData pageData) {
		
		// The source is looked up by name on each call, and the factory result is cast to ISource.
		return (ISource)PlugInFactoryManager.createInstance("__dn_plugin_source_factory","ShowException");
	}
	
	@Override
	public IPageMaker createPageMaker(IPageData paData) {
		return new FreeMarkerPageMaker("exception/errorpage.ftl");
	}
	
}
