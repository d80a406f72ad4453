/*
 * Holds a field's editing-page layout and unit count, copied from another IFieldLayout and then
 * optionally patched by an OverrideLayoutConfig.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.impl.OverrideLayoutConfig;

/**
 * 字段在编辑页面中的布局
 */
public final class SimpleFieldLayout implements IFieldLayout {
	@SimpleAttribute
	private FieldLayout layout;

	@SimpleAttribute
	private int unitNum;

	public SimpleFieldLayout(IFieldLayout source) {
		this.layout = source.getLayout();
		this.unitNum = source.getUnitNum();
	}

	@Override
	public FieldLayout getLayout() {
		return layout;
	}

	@Override
	public int getUnitNum() {
		return unitNum;
	}

	/**
	 * 只覆盖配置了的值
	 */
	public void override(OverrideLayoutConfig config) {
		// Each value is replaced only when it is non-null, so a config holding just unitNum 3
		// keeps the layout and sets unitNum to 3.
		if (config.getLayout() != null) {
			this.layout = config.getLayout();
		}
		if (config.getUnitNum() != null) {
			this.unitNum = config.getUnitNum();
		}
	}
}
