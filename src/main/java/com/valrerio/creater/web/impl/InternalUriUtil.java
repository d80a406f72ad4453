/*
 * URL helpers. processUri drives parseQueryString, which scans a raw query and appends each pair
 * accepted by a name/value checker, still encoded, to a builder; getSelfUrl uses this to rebuild
 * the current URL without returl. Other helpers read a URL's file extension and fill DataSet
 * tables named URL, Info and QueryString. The URL and Info tables are added only when no table of
 * that name exists, while the QueryString table is added without that check.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetUtil;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DataTableCollection;
import com.valrerio.creater.sys.IQueryString;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.UUID;

/********************************************************************
* 描述 : 内部系统的Url工具
**********************************************************************/
public class InternalUriUtil {
	/*******************************************************************
	 * 定义静态变量
	 ******************************************************************/
	private static final String URL_TABLE_NAME = "URL";
	private static final String INFO_TABLE_NAME = "Info";
	/**
	 * Column order matches the values in addUrlToDataSet: the D-prefixed columns hold the raw
	 * return and self URLs, the others their UTF-8 encoded forms.
	 */
	private static final String[] URL_ARRAY = new String[] {
			"DRetURL", "DSelfURL",
			"RetURL", "SelfURL"
		};
	/**
	 * addInfoToDataSet supplies its values in exactly this column order.
	 */
	private static final String[] INFO_ARRAY = new String[] {
			"UserID", "RoleID", "Source", "Module", 
			"IsHttpPost", "Guid", "PageX", "SessionId"	
		};
	
	/*******************************************************************
	 * 定义成员函数 -- 基础函数区
	 ******************************************************************/
	// 获取查询参数
	private static void parseQueryString(StringBuilder builder, String s, 
			boolean urlEncoded, String encoding, NameValueChecker<String, String, Boolean> paramFunc) 
			throws UnsupportedEncodingException {
		// 获取字符串的长度
		int len = (s != null) ? s.length() : 0;
		// A null or empty query adds nothing to the builder.
		if (len == 0)    // 长度为0，返回
			return;
		
		// 设置开始位置
		int start = 0;
		// 判断第一个字符是否是'?'
		if(s.charAt(0) == '?') {
			// A leading '?' is skipped, so "?a=1" and "a=1" parse the same.
			start = 1;
		}
		
		// 设置开始索引
		for(int i=start;i<len;++i) {
			int startIndex = i; // 用于读取子集合
			int equalIndex = -1; // 初始值为-1
			// Scans one segment up to the next '&' or the end. After a break, i sits on the '&'
			// and the outer ++i steps past it.
			for(;i<len; ++i) {	// 一直读取到"&" 或者 结尾为结束
				char ch = s.charAt(i);
				if(ch == '=') {   // 读取到=，保存坐标位置
					// Only the first '=' splits a pair, so "a=b=c" gives name a and value b=c.
					if(equalIndex < 0) {   // 如果已经选择了一个'='那么就不用判断了
						equalIndex = i;
					}
				}else if(ch == '&') {
					break;
				}				
			}
			// 判断是否有"="
			String name = null;
			String value = null;
			if(equalIndex >=0 ) {
				name = s.substring(startIndex, equalIndex);
				value = s.substring(equalIndex+1, i);
			}else {
				// A segment with no '=' has no name and is dropped by the check below; "=5" has an
				// empty name and is dropped too.
				value = s.substring(startIndex, i);
			}	
			// 解析
			if(!Strings.isNullOrEmpty(name)) {
				// 按指定编码解码后再校验
				if(urlEncoded) {
					// The checker sees decoded text, for example "a%20b" as "a b", but the builder
					// receives the original encoded pair followed by '&'. With a null checker
					// nothing is appended.
					if(paramFunc != null) {
						boolean result = paramFunc.check(URLDecoder.decode(name, encoding), 
								URLDecoder.decode(value, encoding));
						if(result) {
							builder.append(String.format("%s=%s&", name, value));
						}
					}
				}else {   // 默认使用的格式
					if(paramFunc != null) {
						boolean result = paramFunc.check(name, value);
						if(result) {
							builder.append(String.format("%s=%s&", name, value));
						}
					}
				}
				if(i == len - 1) {
					s.charAt(i);
				}
			}
		}
	}

	// 连接Url
	public static String processUri(String url, String query,
			NameValueChecker<String, String, Boolean> paramFunc, String addition) {
		// A null checker returns url unchanged, even when an addition is given.
		if(paramFunc != null) {
			StringBuilder queryString = new StringBuilder();
			try {
				InternalUriUtil.parseQueryString(queryString, query, true, "utf-8", paramFunc);
			}catch(UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			// The addition becomes its own &-terminated segment after the filtered pairs.
			if(!Strings.isNullOrEmpty(addition)) {
				queryString.append(addition).append("&");
			}
			// The '?' is added only if something was kept, and the result ends with '&'. For
			// example, "/p" with query "a=1&returl=x" through getSelfUrl gives "/p?a=1&".
			if(queryString.length() > 0) {
				url += "?"+queryString.toString();
			}
		}
		return url;
	}

	private static void addUrlToDataSet(DataSet data,
			String retUrl, String selfUrl) 
				throws UnsupportedEncodingException {
		// selfUrl fills both the raw and the encoded self URL columns.
		InternalUriUtil.addUrlToDataSet(data, retUrl, selfUrl, selfUrl);
	}
	
	// 存入Url相关DataSet
	private static void addUrlToDataSet(DataSet data,
			String retUrl, 
			String selfUrl,
			String encodeSelfUrl
			) throws UnsupportedEncodingException {
		DataTable urlTable = DataSetUtil.createDataTable(URL_TABLE_NAME, 
			URL_ARRAY);
		DataTableCollection tables = data.getTables();
		
		// An existing URL table is left untouched, so the first call's values stay.
		if(!tables.contains(urlTable.getTableName())) {
			DataRow row = urlTable.newRow();
			// Null URLs are stored and encoded as empty strings.
			retUrl = InternalUriUtil.getUrlValue(retUrl);
			selfUrl = InternalUriUtil.getUrlValue(selfUrl);
			encodeSelfUrl = InternalUriUtil.getUrlValue(encodeSelfUrl);
			DataSetUtil.setRowValues(row, URL_ARRAY, 
				new Object[] {
					retUrl, selfUrl,
					URLEncoder.encode(retUrl, "utf-8"),
					URLEncoder.encode(encodeSelfUrl, "utf-8")
				});
			urlTable.getRows().add(row);
			tables.add(urlTable);
		}
	}
	
	// 把用户信息存入DataSet
	private static void addInfoToDataSet(DataSet data, IUserInfo info, 
			String source, boolean isModule,
			UUID uuid,
			String tkx,
			String sessionId		
			) {
		// RoleID takes the user's main org id, Module is 1 or 0 from isModule, and IsHttpPost is
		// always 0.
		DataTable infoTable = DataSetUtil.createDataTable(INFO_TABLE_NAME,
				INFO_ARRAY);
		DataTableCollection tables = data.getTables();
		
		if(!tables.contains(infoTable.getTableName())) {
			DataRow row = infoTable.newRow();
			DataSetUtil.setRowValues(row, INFO_ARRAY, 
				new Object[] {
					info.getUserId(), info.getMainOrgId(),
					source, isModule?1:0,
					0, uuid, tkx,
					sessionId
				});
			infoTable.getRows().add(row);
			tables.add(infoTable);
		}
	}
	
    // 添加QueryStringToDataSet
	private static void addQueryStringToDataSet(DataSet data,
			IQueryString queryString) {
		// Builds a one-row table with one column per non-null, non-empty key, each cell filled by
		// queryString.apply with that key.
		DataTable table = new DataTable("QueryString");
		// 添加列
		for(String columnName : queryString.getKeys()) {
			if(Strings.isNullOrEmpty(columnName)) {
				continue;
			}
			table.getColumns().add(columnName);
		}
		
		// 设置行数据
		DataRow row = table.newRow();
		row.beginEdit();
		for(DataColumn column : table.getColumns()) {
			row.setItem(column, queryString.apply(column.getColumnName()));
		}
		row.endEdit();
		table.getRows().add(row);
		data.getTables().add(table);
	}
	
	// 获取Url地址
	private static String getUrlValue(String url) {
		return url == null ? "" : url;
	}
	
	/*******************************************************************
	 * 定义成员函数 -- 判断区
	 ******************************************************************/
	// 获取Url后缀
	public static String getUrlExtension(String url) {
		String extension = url;
		// Takes the text after the last dot, but returns "" if a slash follows it: "/a/b.jsp"
		// gives "jsp", while "/a.b/c" gives "".
		int lastIndex = extension.lastIndexOf('.');
		
		if (Strings.isNullOrEmpty(extension) || (lastIndex < 0))
		{
			extension = "";
		}
		else
		{
			extension = extension.substring(lastIndex+1);
			if (extension.contains("/"))
			{
				extension = "";
			}
		}
		return extension;
	}

	public static String getUrlExtension() {
		// Applies the same rule to the current request URI from WebGlobalVariable.
		String url = WebGlobalVariable.getRequest().getRequestURI();
		return getUrlExtension(url);
	}
	
	// 获得本页地址
	public static String getSelfUrl(String baseUrl, String queryString) {
		return InternalUriUtil.processUri(baseUrl, queryString, new NameValueChecker<String, String, Boolean>() {
			public Boolean check(String name, String value) {
				// Drops returl in any letter case, such as RetUrl. The name here has already been
				// URL-decoded by parseQueryString.
				return !"returl".equals(name.toLowerCase());
			}
		}, null);
	}
	
	/*******************************************************************
	 * 定义成员接口
	 ******************************************************************/
	public static interface NameValueChecker<K, V, R> {
		/**
		 * Called once per pair; in this class R is Boolean and true keeps the pair.
		 */
		R check(K name, V value);
	}
}
