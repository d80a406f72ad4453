package com.valrerio.creater.freemarker.web;

import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

/**
 * 一个基础的FreeMarker模板类
 * 
 */
public abstract class BaseFreeMarkerTemplate {
	/**
	 * 构造器
	 */
	protected BaseFreeMarkerTemplate() {

	}

	/**
	 * 获取模板文件
	 * 
	 * @param pageData
	 *            页面数据
	 * @param outputData
	 *            数据
	 * @return 模板文件
	 */
	public abstract String getTemplateFile(IPageData pageData, OutputData outputData);

	/**
	 * 获取默认页面数据
	 * 
	 * @param pageData
	 *            页面数据
	 * @param outputData
	 *            数据
	 * @return 默认页面数据
	 */
	public abstract Object getDefaultPageData(IPageData pageData, OutputData outputData);
}
