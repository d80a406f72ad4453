/*
 * Edit page data that extends MobileEditData with dialog mode, a title toggle, two cancel captions
 * and a PageContainer type. It adds no sections of its own, so MobileEditData's getSubTemplate
 * serves Buttons, Header, Footer and Main.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.NormalEditDataConfig;

public class NormalEditData extends MobileEditData {

	@SimpleAttribute(useOriginType = true)
	private boolean dialogMode;

	@SimpleAttribute(useOriginType = true)
	protected boolean showTitle;

	@SimpleAttribute
	private String normalCancelCaption;

	@SimpleAttribute
	private String dialogCancelCaption;

	@SimpleAttribute
	private PageContainer containerType;

	/**
	 * The implicit super() first sets the save caption, form action and title formats. After that,
	 * dialogMode stays false, showTitle starts true and containerType defaults to Fluid.
	 */
	public NormalEditData() {
		this.normalCancelCaption = FreeMarkerDataConst.NORMAL_CANCEL_CAPTION;
		this.dialogCancelCaption = FreeMarkerDataConst.DIALOG_CANCEL_CAPTION;
		this.showTitle = true;
		this.containerType = PageContainer.Fluid;
	}

	/**
	 * super(config) copies the edit captions and buttons, and the rest comes from config here, so
	 * a null containerType in config stays null rather than falling back to Fluid.
	 */
	public NormalEditData(NormalEditDataConfig config) {
		super(config);
		this.showTitle = config.isShowTitle();
		this.normalCancelCaption = config.getNormalCancelCaption();
		this.dialogCancelCaption = config.getDialogCancelCaption();
		this.containerType = config.getContainerType();
		this.dialogMode = config.isDialogMode();
	}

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

	public final String getNormalCancelCaption() {
		return normalCancelCaption;
	}

	public final void setNormalCancelCaption(String normalCancelCaption) {
		this.normalCancelCaption = normalCancelCaption;
	}

	public final String getDialogCancelCaption() {
		return dialogCancelCaption;
	}

	public final void setDialogCancelCaption(String dialogCancelCaption) {
		this.dialogCancelCaption = dialogCancelCaption;
	}

	public final PageContainer getContainerType() {
		return containerType;
	}

	public final void setContainerType(PageContainer containerType) {
		this.containerType = containerType;
	}

}
