/*
 * Renders one check box as an empty div whose attributes carry the field's name, input settings
 * and the values that stand for checked and unchecked. The field's current value is fetched from
 * the provider by nickname, and the box is marked checked only when that value's string form
 * equals the check value.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(author = "author_a",
		createDate = "2016-12-27",
		description = "生成CheckBox控件的Html")
public class CheckBoxControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		// Both arguments are dereferenced below, so each is asserted first.
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.CheckBox);
		builder.add("form-check", null);

		Object value = provider.getValue(field.getNickName());
				
		// A missing extension leaves both values null, as in the combo control.
		String checkValue = field.getExtension() == null ? null : field.getExtension().getCheckValue();
		String unCheckValue = field.getExtension() == null ? null : field.getExtension().getUnCheckValue();
		
		HtmlUtil.addNormalAttribute(field, builder, field.getNickName());
		HtmlUtil.addInputAttribute(field, builder);

		builder.add("data-check-value", checkValue);
		builder.add("data-uncheck-value", unCheckValue);

		// Comparison is on strings, so a stored number 1 matches a check value "1"; a null check
		// value or null field value leaves the box unchecked.
		if (checkValue != null && value != null && checkValue.equals(value.toString()))
			builder.add("data-check", 1);

		return String.format("<div %s></div>", builder.createAttribute(true));
	}

	@Override
	public String toString() {
		return "生成CheckBox控件的Html";
	}

}
