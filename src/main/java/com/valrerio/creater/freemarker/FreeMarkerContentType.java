/*
 * Selects how FreeMarkerOutputData.execute turns its content into output.
 */
package com.valrerio.creater.freemarker;

public enum FreeMarkerContentType {
	/**
	 * 包含FreeMarker的指令的纯文本。
	 */
	Text,
	/**
	 * 模板编码为模板文件名。
	 */
	TemplateFile,
	/**
	 * 静态字符串。
	 */
	StaticText
}
