/*
 * Describes one JavaScript or CSS include read from configuration, with the path as its text
 * content. After reading, a missing type is inferred from how the path ends. createContent
 * prefixes the application's base relative URL unless useAppPath is off.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TextContent;
import com.valrerio.creater.sys.WebApp;
import com.google.common.base.Strings;

import org.apache.commons.lang.StringUtils;

/**
 * JS,Css配置
 * 
 *
 */
public class ScriptConfig implements IReadObjectCallback {

	/**
	 * 类型
	 */
	@SimpleAttribute
	private ScriptType type;

	/**
	 * 是否使用当前程序的路径，默认为true
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean useAppPath;

	/**
	 * 内容
	 */
	@TextContent
	private String content;

	public final ScriptType getType() {
		return type;
	}

	public final boolean isUseAppPath() {
		return useAppPath;
	}

	public final String getContent() {
		return content;
	}

	@Override
	public void onReadObject() {
		if (type == null) {
			if (!Strings.isNullOrEmpty(content)) {
				// Any path ending in css in any case, such as style.CSS, counts as Css; anything
				// else, such as app.js, is JavaScript. Null or empty content leaves the type null.
				type = StringUtils.endsWithIgnoreCase(content, "css") ? ScriptType.Css
						: ScriptType.JavaScript;
			}
		}
	}

	/**
	 * 生成内容
	 * 
	 */
	public final String createContent() {
		return useAppPath ? new StringBuilder(String.valueOf(WebApp.getBaseRelativeUrlPath()))
				.append(content).toString() : content;
	}

}
