/*
 * Chooses the template for a statistics list page and supplies a new NormalStatListData as default
 * page data. It follows the same split as NormalListFreeMakerTemplate, only under normal/statlist.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalStatListData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

/**
 * 统计List页面的模板定义
 * 
 */
@FreeMarkerTemplate(author = "dev-b", createDate = "2017-04-17", description = "统计List页面的模板定义")
public class NormalStatListFreeMakerTemplate extends BaseFreeMarkerTemplate {

	/**
	 * 获取模板文件名称
	 * 
	 * @param pageData
	 * @return
	 */
	@Override
	public String getTemplateFile(IPageData pageData, OutputData outputData) {
		// POST requests and requests with GetData=Page get the listmain.ftl fragment. Any other
		// request, including GetData=page in lower case, gets the full template.ftl.
		if (pageData.isPost() || "Page".equals(pageData.getQueryString().apply("GetData"))) {
			return "normal/statlist/listmain.ftl";
		}
		return "normal/statlist/template.ftl";
	}

	/**
	 * 获取默认的页面数据对象
	 * 
	 * @param pageData
	 * @return
	 */
	@Override
	public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
		return new NormalStatListData();
	}

}
