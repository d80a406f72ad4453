/*
 * Registered under the name "excel", it builds an export module in two stages. First it asks
 * another module-creator plug-in, chosen by the request's "creator" parameter (default "xml"), to
 * build the module from the source. It then wraps that result in ExportExcelModule. The inner
 * result must be a ModuleXml. The method needs a current web request and application settings.
 */
package com.valrerio.creater.excel.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.IModule;
import com.valrerio.creater.data.ModuleXml;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.web.IModuleCreator;
import com.valrerio.creater.web.ModuleCreatorPlugInFactory;
import com.valrerio.creater.web.annotation.ModuleCreator;
import com.google.common.base.Strings;

/**
 * 创建导出Excel的Module，首先建立在Tk5ModuleXml的基础上
 * 
 */
@ModuleCreator(regName = "excel", author = "dev", createDate = "2017-06-06", description = "创建导出Excel的Module，首先建立在Tk5ModuleXml的基础上")
public class ExcelModuleCreator implements IModuleCreator {
	private final String DEFAULT_MODULE_CREATER = "xml";

	@Override
	public IModule create(String source) {
		DataNewDebug.assertArgumentNullOrEmpty(source, "source", this);
		DataNewDebug.throwIfNoAppSetting();

		// The plug-in choice comes from the current request, so this method only works while a
		// request is being handled.
		String moduleCreator=WebGlobalVariable.getRequest().getParameter("creator");
		if(Strings.isNullOrEmpty(moduleCreator)){
			moduleCreator=DEFAULT_MODULE_CREATER;
		}
		// The plug-in factory is fetched by its registered code name and cast; the cast assumes
		// that the registered factory is a ModuleCreatorPlugInFactory.
		ModuleCreatorPlugInFactory creatorFactory=(ModuleCreatorPlugInFactory)GlobalVariable.getInstance().getFactoryManager().getCodeFactory("_datanew_module_creator");
		IModuleCreator creator=(IModuleCreator)creatorFactory.createInstance(moduleCreator);
		DataNewDebug.assertArgumentNull(creator, String.format("未找到%s对应的ModuleCreater插件", moduleCreator), this);
		
		IModule create=creator.create(source);
		ModuleXml xml=null;
		// Only ModuleXml results are accepted, because the export module forwards titles, metadata
		// and sources to ModuleXml.
		if (create instanceof ModuleXml) {
			xml=(ModuleXml) create;
		} else {
			// The error message includes the source, so a wrong configuration path can be traced.
			DataNewDebug.throwToolkitException(source+"对应的配置文件无法匹配ModuleXml，请确定正确的路径", this);
		}
		return new ExportExcelModule(xml);
	}

}
