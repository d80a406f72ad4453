/*
 * Renders a date-time range input as an empty div. Start and end values are read under the
 * nickname and the nickname plus END, converted by the field's edit display rule and attached as
 * data-value and data-value2. Range-input attributes and a DateTime data type are then added.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(author = "devuser", createDate = "2016-12-30", description = "生成DateTimeRange控件的Html")
public class DateTimeRangeControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		HtmlAttributeBuilder builder = HtmlUtil.createBuilder("form-date-range");

		Object startValue = provider.getValue(field.getNickName());
		Object endValue = provider.getValue(field.getNickName() + "END");
		// The same edit display is passed for both bounds, so start and end are converted by one
		// rule.
		startValue = DisplayUtil.getDisplayString(HtmlUtil.getEditDisplay(field), startValue, field, provider);
		endValue = DisplayUtil.getDisplayString(HtmlUtil.getEditDisplay(field), endValue, field, provider);

		builder.add("data-value", startValue);
		builder.add("data-value2", endValue);

		HtmlUtil.addInputRangeAttribute(field, builder, field.getNickName());
		// Differs from DateRangeControlHtml only in this type value, which here is DateTime rather
		// than date.
		builder.add("data-type", "DateTime");

		return String.format("<div %s> </div>", builder.createAttribute(true));
	}

	@Override
	public String toString() {
		return "生成DateTimeRange控件的Html";
	}

}
