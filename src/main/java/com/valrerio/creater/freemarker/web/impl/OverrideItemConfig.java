/*
 * Holds one configured operation item, filled from configuration through its annotated fields. It
 * carries the page style it applies to, the returned content type, the page style to go to
 * afterwards, a custom URL and a front-end alert message. getRegName returns the text of the
 * style, so the style doubles as the item's registration name.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;

/**
 * 操作配置项
 * 
 */
public class OverrideItemConfig extends BaseTemplateMarkerPageMakerConfig implements IRegName {

	/**
	 * 页面类型
	 */
	@SimpleAttribute
	private PageStyleClass style;
	
	/**
	 * 返回内容的数据类型
	 */
	@SimpleAttribute
	private ContentDataType dataType;

	/**
	 * 返回的目标地址
	 */
	@SimpleAttribute
	private PageStyle destUrl;
	
	/**
	 * 是否优先使用RetUrl
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean useRetUrlFirst;
	
	/**
	 * 当页面类型为Custom时使用的目标Url
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private CustomUrlConfig customUrl;
	
	/**
	 * 前端提示信息
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MultiLanguageText alertMessage;

	/**
	 * When read from configuration, the field defaults to true through its attribute annotation.
	 * An object that is only constructed and never read still starts at false, as Java defaults a
	 * boolean field.
	 */
	public final boolean getUseRetUrlFirst() {
		return useRetUrlFirst;
	}

	public final void setUseRetUrlFirst(boolean useRetUrlFirst) {
		this.useRetUrlFirst = useRetUrlFirst;
	}

	public final PageStyleClass getStyle() {
		return style;
	}

	public final ContentDataType getDataType() {
		return dataType;
	}

	public final PageStyle getDestUrl() {
		return destUrl;
	}

	public final void setDestUrl(PageStyle destUrl) {
		this.destUrl = destUrl;
	}

	public final CustomUrlConfig getCustomUrl() {
		return customUrl;
	}

	public final MultiLanguageText getAlertMessage() {
		return alertMessage;
	}

	/**
	 * Throws NullPointerException when no style was configured, since toString is called on it
	 * directly.
	 */
	@Override
	public String getRegName() {
		return style.toString();
	}

}
