/*
 * Chooses the mobile list template. A POST, or a request whose GetData query value is Page,
 * renders mobile/list/listmain.ftl, and any other request renders mobile/list/template.ftl. Each
 * call supplies a new MobileListData as the default page data.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.impl.MobileListData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

@FreeMarkerTemplate(author = "dev2", createDate = "2016-1-9", description = "手机List页面的模板定义")
public class MobileListFreeMakerTemplate extends BaseFreeMarkerTemplate {

	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		if (pageData.isPost() || "Page".equals(pageData.getQueryString().apply("GetData"))) {
			return "mobile/list/listmain.ftl";
		} else {
			return "mobile/list/template.ftl";
		}
	}

	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		return new MobileListData();
	}
}
