/*
 * Configuration for mobile detail pages; the annotation registers it as a FreeMarker data config
 * in the DataNew namespace. Its attributes set the title format, whether empty fields are skipped,
 * whether an image is shown and the image output element. createObject hands this config to a new
 * MobileDetailData and then applies the shared fields through setFreeMarkerField.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.MobileDetailData;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-26", author = "DevA", description = "匹配MobileDetail、MobileObjectDetail、MultiTreeDetail、MobileMultiDetail、MobileTreeDetail和MobileObjectTreeDetail模板使用的数据")
public class MobileDetailDataConfig extends BasePageDataConfig {

	/**
	 * The default title format holds one %s placeholder.
	 */
	@SimpleAttribute(defaultValue = "查看%s")
	protected String titleFormat;

	/**
	 * Skipping empty fields is on when the attribute is absent.
	 */
	@SimpleAttribute(defaultValue = "true")
	protected boolean ignoreEmptyField;

	@SimpleAttribute
	protected boolean showImage;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	protected FreeMarkerOutputData image;

	public final String getTitleFormat() {
		return titleFormat;
	}

	public final boolean isIgnoreEmptyField() {
		return ignoreEmptyField;
	}

	@Override
	public Object createObject(Object... objects) {
		// The MobileDetailData constructor reads this config first, then the base display fields
		// and the header, main and footer are applied on top. The objects arguments are not used.
		MobileDetailData result = new MobileDetailData(this);
		setFreeMarkerField(result);
		return result;
	}

	public final boolean isShowImage() {
		return showImage;
	}

	public final FreeMarkerOutputData getImage() {
		return image;
	}

}
