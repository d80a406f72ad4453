/*
 * Holds shared static constants grouped by purpose: string tags for resource types, and integer
 * codes for report types, content parse types, view types, error types, condition list types,
 * filter positions, filter modes and control types. The integer groups reuse the same small
 * numbers, so a value only has meaning together with the group it was read for.
 */
package com.valrerio.hrservlet.sys;

public class Const {
	
	/**
	 * 版本号
	 */
	public static final String RELEASE_VERSION = "6_4_0_2017061201";
	
	
	/**
	 * 文件类型
	 */
	//ftl
	public static final String TYPE_FTL = "ftl";
	//js
	public static final String TYPE_JS = "js";
	//css
	public static final String TYPE_CSS = "css";
	//img
	public static final String TYPE_IMG = "img";
	//iconfont
	public static final String TYPE_iconfont = "iconfont";
	//客户端空间文件
	public static final String TYPE_EXE = "exe";
	/**
	 * These are string tags. The int constants further down that also begin with TYPE_ form a
	 * separate, numeric group.
	 */
	public static final String TYPE_ACTION = "action";
	
	
	
	/**ContentType**/	
	private static final String CONTENT_TYPE = "text/html; charset=GBK";
	private static final String CONTENT_TYPE_XML_UTF = "text/xml; charset=UTF-8";
	private static final String CONTENT_TYPE_XML_GBK = "text/xml; charset=GBK";
	private static final String CONTENT_TYPE_HTML_UTF = "text/html; charset=UTF-8";
	/**ContentType**/
	
	/**报表类型**/
	public static final int REPORT_TYPE_HTA=0;
	/**
	 * Report type codes are not contiguous: after 0, 1 and 2 the next code is 9. Code that loops
	 * over or range-checks them must not assume a dense sequence.
	 */
	public static final int REPORT_TYPE_HTE=1;
	public static final int REPORT_TYPE_HTW=2;
	public static final int REPORT_TYPE_HTM=9;
	/**报表类型**/
	/*
	 ** ContentType parseType
	 */
	public static final int CONTENTTYPE_FILE_PATH = 0;
	public static final int CONTENTTYPE_FILE_CONTENT = 1;
	public static final int CONTENTTYPE_KNOWLEDGE_NAME = 2;
	/*
	 **View Type
	 */
	public static final int VIEWTYPE_UNKNOWN = -1;
	/**
	 * View type codes start at 0, with -1 kept for a view type that was not recognised.
	 */
	public static final int VIEWTYPE_PRINT = 0;
	public static final int VIEWTYPE_EXT = 1;
	public static final int VIEWTYPE_EXCEL = 2;
	/*
	 **errorType
	 */
	public static final int ERRORTYPE_UNKOWN=-1;
	/**
	 * Error type codes run -1, 0, 1, 2, 3 and then jump to 10.
	 */
	public static final int ERRORTYPE_NOERROR=0;
	public static final int ERRORTYPE_CANIGNORE=1;    
	public static final int ERRORTYPE_NORMAL=2;    
	public static final int ERRORTYPE_SERVERCODE=3; 
	public static final int ERRORTYPE_CRITICAL=10;
	
	/*
	 * 获取 文件所在版本域的绝对路径
	 */
	public  static final int MODE_GET_FILEPROPERTY_PATH = 1;
	/*
	 * 条件设计 listType
	 */
	
	public static final int COMMON = 0;
	/**
	 * Condition list type codes run 0 to 5 in declaration order, starting from COMMON.
	 */
	public static final int BOOLEAN = 1;
	public static final int DATETIME = 2;
	public static final int SIMPLELIST = 3;
	public static final int MULTILIST = 4;
	public static final int TREE=5;	
	
	/*
	 * 条件设计 作用位置   过滤器
	 */
	
	public static final int TYPE_FORM_SUBMIT=0; // 过滤器关键值 表单提交过滤
	public static final int TYPE_BEFOR_EDIT=1; // 过滤器关键值 表单编辑前过滤
	public static final int TYPE_AFTER_EDIT=2; // 过滤器关键值 表单编辑后过滤
	
	public static final int MODE_Rule=0; // 指定过滤类型 为"规则"	
	public static final int MODE_Script=1; // 指定过滤类型 为"脚本"
	
	
	/*
	 * 控件类型
	 */

	public static final int NONE = 0;
	/**
	 * Control type codes run without gaps from NONE at 0 to LIST at 11, so a new control needs an
	 * unused number.
	 */
	public static final int INPUT = 1;
	public static final int CHECKBOX = 2;
	public static final int COMBO = 3;
	public static final int EditorTREE = 4;
	public static final int DATE = 5;
	public static final int BUTTON = 6;	
	public static final int TABLE = 7;	
	public static final int RADIOGROUP = 8;	
	public static final int CHECKGROUP = 9;	
	public static final int FILE = 10;
	public static final int LIST = 11;	

}
