/*
 * Extends the mobile edit settings for edit pages with a dialog-mode flag, a title flag, normal
 * and dialog cancel captions, and a container type. createObject wraps this config in a new
 * NormalEditData and then runs setFreeMarkerField on it. The two captions have getters only, while
 * the flags and the container type can also be set directly.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.NormalEditData;
import com.valrerio.creater.freemarker.PageContainer;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

/***
 * 匹配NormalEdit、NormalObjectEdit和NormalMultiEdit模板使用的数据
 *
 */
@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-26", author = "dev-a",
		description = "匹配NormalEdit、NormalObjectEdit和NormalMultiEdit模板使用的数据")
public class NormalEditDataConfig extends MobileEditDataConfig {
	/**
	 * No default is declared, so this boolean starts as false.
	 */
	@SimpleAttribute
	private boolean dialogMode;

	@SimpleAttribute(defaultValue = "true")
	private boolean showTitle;

	@SimpleAttribute(defaultValue = "返回")
	private String normalCancelCaption;

	@SimpleAttribute(defaultValue = "关闭")
	private String dialogCancelCaption;

	/**
	 * The default is written as the text Fluid even though the field is typed PageContainer. On an
	 * instance made with new the field is null until it is assigned.
	 */
	@SimpleAttribute(defaultValue = "Fluid")
	private PageContainer containerType;

	public final boolean isDialogMode() {
		return dialogMode;
	}

	public final void setDialogMode(boolean dialogMode) {
		this.dialogMode = dialogMode;
	}

	public final boolean isShowTitle() {
		return showTitle;
	}

	public final void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public final PageContainer getContainerType() {
		return containerType;
	}

	public final void setContainerType(PageContainer containerType) {
		this.containerType = containerType;
	}

	public final String getNormalCancelCaption() {
		return normalCancelCaption;
	}

	public final String getDialogCancelCaption() {
		return dialogCancelCaption;
	}

	/**
	 * The constructor receives this config first, and setFreeMarkerField is then applied to the
	 * result. The args are unused.
	 */
	@Override
	public Object createObject(Object... args) {
		NormalEditData result = new NormalEditData(this);
		setFreeMarkerField(result);
		return result;
	}

}
