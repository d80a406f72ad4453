/*
 * Base class for operator configs whose caption and iconClass can be set from XML. Each getter
 * falls back to the default given to the constructor when the configured value is null or empty.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.google.common.base.Strings;

/**
 * 可在Xml中配置标题和图标的操作符配置基类
 */
public abstract class BaseOperatorConfig implements IConfigCreator<OperatorConfig> {
	private final String defaultCaption;
	private final String defaultIconClass;

	@SimpleAttribute
	private String caption;

	@SimpleAttribute
	private String iconClass;

	/**
	 * @param defaultCaption 没有配置Caption时的标题
	 * @param defaultIconClass 没有配置IconClass时的图标
	 */
	protected BaseOperatorConfig(String defaultCaption, String defaultIconClass) {
		this.defaultCaption = defaultCaption;
		this.defaultIconClass = defaultIconClass;
	}

	public final String getOperatorCaption() {
		// For example, with default "Save", a caption of "" or null returns "Save", while a
		// configured "Submit" returns "Submit".
		return Strings.isNullOrEmpty(caption) ? defaultCaption : caption;
	}

	public final String getIconClass() {
		return Strings.isNullOrEmpty(iconClass) ? defaultIconClass : iconClass;
	}
}
