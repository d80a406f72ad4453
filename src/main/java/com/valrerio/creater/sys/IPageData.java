package com.valrerio.creater.sys;

/** 
 页面参数相关的数据接口
*/
public interface IPageData extends IInputData
{
	/** 
	 Title
	*/
	String getTitle();

	/** 
	 PageUrl
	*/
	String getPageUrl();

	/** 
	 ClientType
	*/
	ClientType getClientType();
}
