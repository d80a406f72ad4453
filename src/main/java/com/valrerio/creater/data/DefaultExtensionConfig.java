package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.Alignment;
import com.valrerio.creater.metadata.impl.OverrideExtensionConfig;

/**
 * Further settings of a field: the alignment of its value and title, the title of an empty
 * choice, and the values of a check box.
 */
public class DefaultExtensionConfig {
	/**
	 * Null when not configured; override() can set it but never clear it.
	 */
	@SimpleAttribute
	private Alignment align;
	@SimpleAttribute
	private Alignment titleAlign;
	@SimpleAttribute
	private String emptyTitle;
	/**
	 * The initializers match the XML defaults, so an object made without XML gets the same check
	 * and uncheck values.
	 */
	@SimpleAttribute(defaultValue = "1")
	private String checkValue = "1";
	@SimpleAttribute(defaultValue = "0")
	private String unCheckValue = "0";

	public final Alignment getAlign() {
		return align;
	}

	public final Alignment getTitleAlign() {
		return titleAlign;
	}

	public final String getEmptyTitle() {
		return emptyTitle;
	}

	public final String getCheckValue() {
		return checkValue;
	}

	public final String getUnCheckValue() {
		return unCheckValue;
	}

	/**
	 * Takes over every value the override sets; null values leave the field as it is.
	 */
	public final void override(OverrideExtensionConfig config) {
		if (config.getAlign() != null)
			align = config.getAlign();
		if (config.getTitleAlign() != null)
			titleAlign = config.getTitleAlign();
		if (config.getEmptyTitle() != null)
			emptyTitle = config.getEmptyTitle();
		if (config.getCheckValue() != null)
			checkValue = config.getCheckValue();
		if (config.getUnCheckValue() != null)
			unCheckValue = config.getUnCheckValue();
	}
}
