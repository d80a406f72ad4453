/*
 * Registered under "wfc", this creator turns a source name into a WorkflowContentModule. It reads
 * the matching XML file from the Workflow folder under the web app's XML path into a
 * ContentXmlConfig.
 */
package com.valrerio.creater.workflow;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.creater.data.IModule;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.web.IModuleCreator;
import com.valrerio.creater.web.annotation.ModuleCreator;

import java.io.File;

/**
 * 指定去哪儿读取xml文件内容，来创建WorkflowContentModule对象。参数为相对/Xml/Workflow/路径，不包含后缀名。
 * 例如： 参数 Sample.HtmlTest，将读取/Xml/Workflow/Sample.HtmlTest.xml文件
 * 
 * 
 */
@ModuleCreator(regName = "wfc", author = "author2", createDate = "2017-06-07", description = "创建工作流内容的Module Xml")
public class WorkflowContentModuleCreator implements IModuleCreator {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IModule create(String source) {
		// ".xml" is always appended here, so callers pass the bare name; dots within the name stay
		// part of the file name.
		String path = PathUtil.combine(new String[] { WebAppSetting.getWebCurrent()
				.getXmlPath(), "Workflow", source + ".xml" });
		ContentXmlConfig xml = new ContentXmlConfig();
		// The config is filled in place, and the module is made only after the whole file has been
		// read.
		ObjectUtil.readXmlFromFile(xml, new File(path));
		return new WorkflowContentModule(xml);
	}

}
