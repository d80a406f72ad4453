/*
 * Wires the knowledge base into the application at startup. The code-table and EasySearch
 * factories are fetched from the factory manager and given custom plug-in items. Each gets
 * ChangeDecoderAttributeListener and a search listener that loads files from the knowledge base,
 * plus a fail listener that loads a single file when a lookup misses. The code-table factory also
 * learns the KnBDOCodeTable XML class, and database contexts are served by KnDbContextConfig.
 */
package com.valrerio.translation;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IModuleInitialization;
import com.valrerio.core.sys.XmlBaseClassAttribute;
import com.valrerio.creater.decoder.CodeTablePlugInFactory;
import com.valrerio.creater.decoder.EasySearchPlugInFactory;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.translation.decoder.KnBDOCodeTable;
import com.valrerio.translation.decoder.impl.ChangeDecoderAttributeListener;

/**
 * 知识库管理创建类
*/
public class KnTranslationInitialization implements IModuleInitialization
{
	@Override
	public void appStarting(BaseAppSetting appsetting, GlobalVariable globalVariable)
	{
		//真实数据保存的 decoder配置文件 的codetable工厂
		BasePlugInFactory factory = globalVariable.getFactoryManager().getCodeFactory("__code_table_factory");
		// The casts assume the manager returns these factory types under these names; another type
		// would throw ClassCastException.
		CodeTablePlugInFactory codetableFactory = (CodeTablePlugInFactory)factory;
		codetableFactory.setCustomPlugInItem(true);
		// ChangeDecoderAttributeListener is added before the knowledge-base listener, so it is
		// earlier in each factory's listener list.
		codetableFactory.addSearchPlugInListener(
				new ChangeDecoderAttributeListener());
		codetableFactory.addSearchPlugInListener(new KnCodeTableListener(codetableFactory));
		//增加一个新的codetable xml配置文件支持
		codetableFactory.addBaseClassAttribute(
				new XmlBaseClassAttribute(
						"KnBDOCodeTable", KnBDOCodeTable.class));
		//增加一个找不到插件的异常处理
		factory.addFailRegItemListener(new KnFailGetCodeTableListener(codetableFactory));

		factory = globalVariable.getFactoryManager().getCodeFactory("__dn_plugin_easysearch_plugin_factory");
		EasySearchPlugInFactory easySearchFactory = (EasySearchPlugInFactory)factory;
		easySearchFactory.setCustomPlugInItem(true);
		easySearchFactory.addSearchPlugInListener(
				new ChangeDecoderAttributeListener());
		easySearchFactory.addSearchPlugInListener(new KnEasySearchListener(easySearchFactory));

		factory.addFailRegItemListener(
				new KnFailGetEasySearchListener((EasySearchPlugInFactory)factory));

		//从知识库获取数据
		WebAppSetting webSetting = (WebAppSetting)appsetting;
		// The cast requires the application's setting to be a WebAppSetting.
		webSetting.setConfigDbContext(new KnDbContextConfig());
	}
	@Override
	public void appStarted(BaseAppSetting appsetting, GlobalVariable globalVariable)
	{
	}
	@Override
	public void appEnd()
	{
	}
}
