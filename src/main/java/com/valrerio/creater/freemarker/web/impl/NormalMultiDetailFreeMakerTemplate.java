/*
 * Maps the multi-table detail page to its fixed FreeMarker template and supplies a new
 * NormalDetailData as default page data. The request and output arguments play no part.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalDetailData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

/**
 * 详情页面的模板定义
 * 
 *
 */
@FreeMarkerTemplate(author = "dev-b", createDate = "2017-06-07", description = "多表详情页")
public class NormalMultiDetailFreeMakerTemplate extends BaseFreeMarkerTemplate {

	/**
	 * Returns the same template path for every request, whatever its method or query.
	 */
	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		return "normal/multi/multidetail/template.ftl";
	}

	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		return new NormalDetailData();
	}

}
