package com.valrerio.creater.sys;

/** 
 页面生成器
*/
public interface IPageMaker
{
	/** 
	 Make页面  MakePage
	 @param source 页面源数据
	 @param pageData 页面数据
	 @param setting 输出设置
	*/
	IContent writePage(ISource source, IPageData pageData, OutputData setting);
}
