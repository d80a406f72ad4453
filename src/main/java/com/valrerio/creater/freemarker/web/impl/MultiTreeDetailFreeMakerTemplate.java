package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalDetailData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

/**
 * The detail template of a master-detail tree page (MasterDetailTreePageMakerConfig): the node's
 * master row and its detail tables.
 */
@FreeMarkerTemplate(description = "主从表tree页面的详情模板定义")
public class MultiTreeDetailFreeMakerTemplate extends BaseFreeMarkerTemplate {

	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		// Every call returns this same template file, whatever the page or output data.
		return "normal/tree/multidetail.ftl";
	}

	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		// Each call returns a new detail data object as the default page data.
		return new NormalDetailData();
	}
}
