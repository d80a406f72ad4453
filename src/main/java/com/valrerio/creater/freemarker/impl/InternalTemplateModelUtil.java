/*
 * Helpers that turn a simple property value into a template model and store it in a
 * TemplateModelContainer under the property's local name.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.ObjectPropertyInfo;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.impl.SerializerUtil;

import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateModel;

public final class InternalTemplateModelUtil {

	/**
	 * 初始化 InternalTemplateModelUtil 类的新实例。
	 */
	private InternalTemplateModelUtil() {
	}

	public static void writeSimpleValue(boolean useOriginType, Object value, WriteSettings settings,
			ObjectPropertyInfo info, TemplateModelContainer container) {
		String name = info.getLocalName();
		container.addItem(name, getSimpleModel(useOriginType, value, settings, info));
	}

	public static TemplateModel getSimpleModel(boolean useOriginType, Object value, WriteSettings settings,
			ObjectPropertyInfo info) {
		// With useOriginType set, booleans become FreeMarker's TRUE and FALSE constants and
		// numbers become a NumberModel, so templates can test or calculate with them. Everything
		// else, and every value when the flag is off, is formatted by SerializerUtil.toString with
		// the property info and settings into a StringModel. For example, Integer 5 gives a
		// NumberModel with the flag and a string model without it.
		if (useOriginType) {
			if (value instanceof Boolean) {
				Boolean boolValue = (Boolean) value;
				if (boolValue) {
					return TemplateBooleanModel.TRUE;
				}
				return TemplateBooleanModel.FALSE;
			} else if (value instanceof Number) {
				return new NumberModel<Number>((Number) value);
			} else {
				String strValue = SerializerUtil.toString(info, value, settings);
				return new StringModel(strValue);
			}
		}
		String strValue = SerializerUtil.toString(info, value, settings);
		return new StringModel(strValue);
	}
}
