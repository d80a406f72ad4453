/*
 * Template definition for the tree page. Every request renders normal/tree/template.ftl, and each
 * call supplies a new NormalTreeData as the default page data, whatever the page or output data.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalTreeData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

@FreeMarkerTemplate(author = "dev2", createDate = "2017-06-01", description = "tree页面的模板定义")
public class NormalTreeFreeMakerTemplate extends BaseFreeMarkerTemplate {

	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		return "normal/tree/template.ftl";
	}

	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		return new NormalTreeData();
	}
}
