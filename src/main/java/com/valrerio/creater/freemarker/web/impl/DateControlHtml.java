/*
 * Renders a date picker as an empty div whose attributes carry the field's value converted to its
 * edit display string and a Date data type. It also adds the normal and input attributes for the
 * field, plus a read-only flag when the edit configuration asks for one.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(author = "devuser", createDate = "2016-12-27", description = "生成Date控件的Html", rangeCtrl = "DateRange")
public class DateControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.Date);

		Object fieldValue = provider.getValue(field.getNickName());

		// getEdit() may be null, as the read-only test below also allows.
		fieldValue = DisplayUtil.getDisplayString(HtmlUtil.getEditDisplay(field), fieldValue, field, provider);

		builder.add("data-type", "Date");
		builder.add("data-value", fieldValue);

		HtmlUtil.addNormalAttribute(field, builder,field.getNickName());
		HtmlUtil.addInputAttribute(field, builder);

		// Without an edit configuration the control stays editable; the readonly attribute is only
		// ever added, never set to false.
		if (field.getEdit() != null && field.getEdit().isReadOnly()) {
			builder.add("data-readonly", "true");
		}

		// The div body holds a single space and all control state travels in the attributes.
		return String.format("<div %s> </div>", builder.createAttribute(true));
	}
	
	@Override
	public String toString(){
		return "生成Date控件的Html";
	}
}
