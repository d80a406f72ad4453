/*
 * Detail page data that extends the mobile detail settings with dialog mode, a title toggle, two
 * cancel captions, and AdditionData and Buttons sections. Sub-template lookup runs down the chain:
 * AdditionData and Buttons here, Image in MobileDetailData, then Header, Footer and Main in
 * BasePageData.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.NormalDetailDataConfig;

public class NormalDetailData extends MobileDetailData {

	@SimpleAttribute(useOriginType = true)
	private boolean dialogMode;

	@SimpleAttribute(useOriginType = true)
	private boolean showTitle;

	@SimpleAttribute
	private String normalCancelCaption;

	@SimpleAttribute
	private String dialogCancelCaption;

	private FreeMarkerOutputData additionData;

	private FreeMarkerOutputData buttons;

	/**
	 * The implicit super() first sets the title format and ignoreEmptyField. After that,
	 * dialogMode stays false, showTitle starts true, and the section fields stay null.
	 */
	public NormalDetailData() {
		this.normalCancelCaption = FreeMarkerDataConst.NORMAL_CANCEL_CAPTION;
		this.dialogCancelCaption = FreeMarkerDataConst.DIALOG_CANCEL_CAPTION;
		showTitle = true;
	}

	/**
	 * config is passed to super(config) as a MobileDetailDataConfig for the inherited settings,
	 * then supplies the remaining ones here.
	 */
	public NormalDetailData(NormalDetailDataConfig config) {
		super(config);
		this.dialogMode = config.isDialogMode();
		this.normalCancelCaption = config.getNormalCancelCaption();
		this.dialogCancelCaption = config.getDialogCancelCaption();
		this.additionData = config.getAdditionData();
		this.buttons = config.getButtons();
		this.showTitle = config.isShowTitle();
	}

	@Override
	public FreeMarkerOutputData getSubTemplate(String name) {
		// Names are checked in this order: "AdditionData", "Buttons", then the parent's "Image",
		// then the base sections; an unknown name returns null.
		if ("AdditionData".equals(name)) { //$NON-NLS-1$
			return additionData;
		}
		if ("Buttons".equals(name)) { //$NON-NLS-1$
			return buttons;
		}
		return super.getSubTemplate(name);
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

	public final FreeMarkerOutputData getAdditionData() {
		return additionData;
	}

	public final void setAdditionData(FreeMarkerOutputData additionData) {
		this.additionData = additionData;
	}

	public final FreeMarkerOutputData getButtons() {
		return buttons;
	}

	public final void setButtons(FreeMarkerOutputData buttons) {
		this.buttons = buttons;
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

}
