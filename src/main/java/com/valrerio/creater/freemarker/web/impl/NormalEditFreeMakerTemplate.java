/*
 * Binds the single-table edit page to one fixed FreeMarker template and supplies a fresh
 * NormalEditData as its default page data. Neither result depends on the request, so pageData and
 * outputData go unused.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalEditData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

/**
 * 普通Edit页面的模板定义
 * 
 */
@FreeMarkerTemplate(author = "dev-a", createDate = "2016-12-27", description = "普通Edit页面的模板定义")
public class NormalEditFreeMakerTemplate extends BaseFreeMarkerTemplate {

	/**
	 * 获取模板文件名称
	 * 
	 * @param pageData
	 * @return
	 */
	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		return "normal/edit/template.ftl";
	}

	/**
	 * 获取默认的页面数据对象
	 * 
	 * @param pageData
	 * @return
	 */
	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		// A new instance is made on each call, so no default data object is shared between
		// requests.
		return new NormalEditData();
	}

}
