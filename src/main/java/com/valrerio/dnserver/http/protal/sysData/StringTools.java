/*
 * Prepares page text for saving by turning angle brackets into entities, so "<b>" becomes
 * "&lt;b&gt;".
 */
package com.valrerio.dnserver.http.protal.sysData;

/**
 * 页面提交的文本在保存前的处理。
 */
public class StringTools {

	/**
	 * 把文本中的标记符号（&lt; &gt;）换成实体，使保存的名称、描述不能带入页面代码；null原样返回。
	 */
	public static String replaceCode(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("<", "&lt;").replace(">", "&gt;");
	}
}
