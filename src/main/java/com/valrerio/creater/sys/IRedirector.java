package com.valrerio.creater.sys;

/** 
 指定Postback的页面重定向的接口
*/
public interface IRedirector
{
	/** 
	 页面重定向
	 @param source 页面源数据
	 @param pageData 页面参数相关的数据
	 @param setting 输出内容设置
	 @return 重定向的页面
	*/
	String redirect(ISource source, IPageData pageData, OutputData setting);
}
