/*
 * Module that removes a registered factory plug-in. FactoryPluginRemoveSource does the removal and
 * JsonPageMaker writes its result as JSON. The module is named FactoryPluginRemove and, like the
 * easy search control modules, returns false from isSupportLogOn.
 */
package com.valrerio.creater.web.module;

import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.data.source.FactoryPluginRemoveSource;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;

/**
 * 移除已经注册的工厂组件
 */
@Module(
		author = "dev_three",
		description = "移除已注册的工厂组件")
public class FactoryPluginRemoveModule extends BaseCustomModule {

	protected FactoryPluginRemoveModule() {
		super("FactoryPluginRemove");
	}

	@Override
	public ISource createSource(IPageData pageData) {
		return new FactoryPluginRemoveSource();
	}

	@Override
	public IPageMaker createPageMaker(IPageData pageData) {
		return new JsonPageMaker();
	}
	
	@Override
	public boolean isSupportLogOn(IPageData pageData){
		//控制模块不需要登录
		return false;
	}

}
