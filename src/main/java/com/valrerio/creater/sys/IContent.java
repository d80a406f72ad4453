package com.valrerio.creater.sys;

import javax.servlet.http.HttpServletResponse;

/** 
 页面内容
*/
public interface IContent
{
	/** 
	 内容类型 ContentType
	*/
	String getContentType();

	/** 
	 内容 Content
	*/
	String getContent();

	/** 
	 内容编码 ContentEncoding
	*/
	String getContentEncoding();

	/** 
	 Write页面  WritePage
	*/
	void writePage(HttpServletResponse response);
}
