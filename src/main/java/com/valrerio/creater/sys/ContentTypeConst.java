package com.valrerio.creater.sys;

/** 
 页面的MIME类型
*/
public class ContentTypeConst
{
	/** 
	 HTML
	*/
	public static final String HTML = "text/html";

	/** 
	 XML
	*/
	public static final String XML = "text/xml";

	/** 
	 JSON
	*/
	public static final String JSON = "application/json";

	/** 
	 二进制
	*/
	public static final String BINARY = "application/octet-stream";

	/** 
	 GZIP压缩
	*/
	public static final String GZIP = "application/x-gzip-compressed";

	/** 
	 JAVA_SCRIPT
	*/
	public static final String JAVA_SCRIPT = "application/javascript";
	
}
