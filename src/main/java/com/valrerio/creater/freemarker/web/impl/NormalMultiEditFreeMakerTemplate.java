/*
 * Maps the multi-table edit page to a fixed FreeMarker template under normal/multi. It supplies a
 * new NormalEditData as default page data, the same data type NormalEditFreeMakerTemplate uses.
 * Neither result looks at the request.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalEditData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

/**
 * 多表编辑页面的模板定义
 * 
 */
@FreeMarkerTemplate(author = "dev-b", createDate = "2017-06-07", description = "多表编辑页")
public class NormalMultiEditFreeMakerTemplate extends BaseFreeMarkerTemplate {

	/**
	 * 获取模板文件名称
	 * 
	 * @param pageData
	 * @return
	 */
	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		return "normal/multi/edit/template.ftl";
	}

	/**
	 * 获取默认的页面数据对象
	 * 
	 * @param pageData
	 * @return
	 */
	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		// A fresh object is made on each call.
		return new NormalEditData();
	}

}
