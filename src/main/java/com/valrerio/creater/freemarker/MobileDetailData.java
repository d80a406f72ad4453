/*
 * Page data for a detail view. It adds a title format, an empty-field flag, an image flag and an
 * image section to BasePageData, filled either with built-in defaults or from a
 * MobileDetailDataConfig.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.MobileDetailDataConfig;

public class MobileDetailData extends BasePageData {

	@SimpleAttribute
	protected String titleFormat;

	@SimpleAttribute(useOriginType = true)
	protected boolean ignoreEmptyField;
	
	@SimpleAttribute(useOriginType=true)
	protected boolean showImage;

	private FreeMarkerOutputData image;

	/**
	 * Defaults are the DETAIL_FORMAT title and ignored empty fields; showImage stays false and
	 * image stays null.
	 */
	public MobileDetailData() {
		this.titleFormat = FreeMarkerDataConst.DETAIL_FORMAT;
		this.ignoreEmptyField = true;
	}

	/**
	 * Copies only these four settings from config; header, main, footer and the display fields
	 * start empty.
	 */
	public MobileDetailData(MobileDetailDataConfig config) {
		this.titleFormat = config.getTitleFormat();
		this.ignoreEmptyField = config.isIgnoreEmptyField();
		this.showImage= config.isShowImage();
		this.image = config.getImage();
	}

	public final String getTitleFormat() {
		return titleFormat;
	}

	public final void setTitleFormat(String titleFormat) {
		this.titleFormat = titleFormat;
	}

	public final boolean isIgnoreEmptyField() {
		return ignoreEmptyField;
	}

	public final void setIgnoreEmptyField(boolean ignoreEmptyField) {
		this.ignoreEmptyField = ignoreEmptyField;
	}

	public final FreeMarkerOutputData getImage() {
		return image;
	}
	
	public final boolean isShowImage() {
		return showImage;
	}

	public final void setImage(FreeMarkerOutputData image) {
		this.image = image;
	}

	public final void setShowImage(boolean showImage) {
		this.showImage = showImage;
	}

	@Override
	public FreeMarkerOutputData getSubTemplate(String name) {
		// Adds the "Image" section ahead of the base section names.
		if("Image".equals(name)) {
			return image;
		}
		return super.getSubTemplate(name);
	}
	
	
}
