/*
 * Extends the mobile detail settings for detail pages with a dialog-mode flag, a title flag, two
 * cancel captions and two nested output blocks. The captions are one for normal mode and one for
 * dialog mode, and the blocks hold additional data and buttons. createObject builds a
 * NormalDetailData from this config and then runs setFreeMarkerField on it, so that object reads
 * these values through the final getters. The four simple values have setters, while additionData
 * and buttons have only getters in this class.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.NormalDetailData;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

/***
 * 匹配NormalDetail、NormalObjectDetail、MultiTreeDetail、NormalMultiDetail、NormalTreeDetail和NormalObjectTreeDetail模板使用的数据
 *
 */
@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-26", author = "dev-a",
		description = "匹配NormalDetail、NormalObjectDetail、MultiTreeDetail、NormalMultiDetail、NormalTreeDetail和NormalObjectTreeDetail模板使用的数据")
public class NormalDetailDataConfig extends MobileDetailDataConfig {
	/**
	 * No default is declared, so this primitive flag starts as false.
	 */
	@SimpleAttribute
	private boolean dialogMode;

	@SimpleAttribute(defaultValue = "true")
	private boolean showTitle;

	/**
	 * This caption is paired with dialogCancelCaption below, and each carries its own declared
	 * default text. Both are kept so that either mode has a caption available.
	 */
	@SimpleAttribute(defaultValue = "返回")
	private String normalCancelCaption;

	@SimpleAttribute(defaultValue = "关闭")
	private String dialogCancelCaption;

	/**
	 * Both nested blocks use the DataNew namespace with useConstructor = true, the same form as
	 * the output blocks in the list configs.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData additionData;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData buttons;

	public final boolean isShowTitle() {
		return showTitle;
	}

	public final boolean isDialogMode() {
		return dialogMode;
	}

	public final FreeMarkerOutputData getAdditionData() {
		return additionData;
	}

	public final FreeMarkerOutputData getButtons() {
		return buttons;
	}

	public final String getNormalCancelCaption() {
		return normalCancelCaption;
	}

	public final String getDialogCancelCaption() {
		return dialogCancelCaption;
	}

	/**
	 * Builds a fresh NormalDetailData around this config, runs setFreeMarkerField on it, and
	 * returns it. The args are not read.
	 */
	@Override
	public Object createObject(Object... args) {
		NormalDetailData result = new NormalDetailData(this);
		setFreeMarkerField(result);
		return result;
	}

	public final void setDialogMode(boolean dialogMode) {
		this.dialogMode = dialogMode;
	}

	public final void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public final void setNormalCancelCaption(String normalCancelCaption) {
		this.normalCancelCaption = normalCancelCaption;
	}

	public final void setDialogCancelCaption(String dialogCancelCaption) {
		this.dialogCancelCaption = dialogCancelCaption;
	}

}
