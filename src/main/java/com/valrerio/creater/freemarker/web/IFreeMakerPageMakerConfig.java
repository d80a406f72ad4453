package com.valrerio.creater.freemarker.web;

/**
 * FreeMarker页面生成配置接口
 * 
 */
public interface IFreeMakerPageMakerConfig {

	/**
	 * 获取页面数据
	 * 
	 * @return 页面数据
	 */
	Object getPageData();

}
