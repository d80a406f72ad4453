/*
 * Template definition for the tree detail page. Every request renders normal/tree/detail.ftl, and
 * each call supplies a new NormalDetailData as the default page data, whatever the page or output
 * data.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalDetailData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

@FreeMarkerTemplate(author = "dev3", createDate = "2017-06-01", description = "tree页面的模板定义")
public class NormalTreeDetailFreeMakerTemplate extends BaseFreeMarkerTemplate {

	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		return "normal/tree/detail.ftl";
	}

	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		return new NormalDetailData();
	}
}
