/*
 * Module for the easy search tree dialog: EasySearchTreeDialogSource supplies the data and a
 * FreeMarker page maker renders treedialogtemplate.ftl. The page maker comes from an XML element
 * read through the page maker factory. The module does not override isSupportLogOn, so its log-on
 * answer comes from BaseCustomModule.
 */
package com.valrerio.creater.web.module;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.decoder.source.EasySearchTreeDialogSource;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;

@Module(
		author = "dev_two",
		description = "easySearch相关,easysearch树模型页面跳转")
public class EasySearchTreeDialogModule extends BaseCustomModule {

	protected EasySearchTreeDialogModule() {
		super("EasySearchTreeDialog");
	}

	@Override
	public ISource createSource(IPageData pageData) {
		return new EasySearchTreeDialogSource();		
	}

	/**
	 * 取得模板引擎的插件配置对象
	 * @param templeteFile 模板引擎模板的文件
	 * @return 得到模板引擎的插件配置对象
	 */
	private static IConfigCreator<IPageMaker> getPageMakerConfig(String templeteFile) {
		// The template path goes into a double-quoted attribute as is, so a quote in it would
		// break the XML.
		String xml = new StringBuilder("<dn:FreeMarkerPageMaker FreeMarkerFile=\"")
			.append(templeteFile).append("\"></dn:FreeMarkerPageMaker>").toString();
		return (IConfigCreator<IPageMaker>) ObjectUtil.readXmlFromFactory(xml, "__xml_page_maker_factory");
	}

	@Override
	public IPageMaker createPageMaker(IPageData pageData) {
		return getPageMakerConfig("normal/easysearch/treedialogtemplate.ftl").createObject();
	}

}
