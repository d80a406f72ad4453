/*
 * Renders a read-only detail label for a field as a div whose attributes carry both the raw value
 * (data-srcValue) and the display string produced through the field's list-detail display
 * (data-value). The field must have list detail, which is asserted before anything is read.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(regName = "Detail", author = "wurt", createDate = "2016-12-27", description = "生成Label控件的Html", searchCtrl = "~")
public class LabelControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);
		DataNewDebug.assertArgumentNull(field.getListDetail(), "listDetail", this);
		HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.Label);
		Object fieldValue = provider.getValue(field.getNickName());
		// The raw value is written out before fieldValue is overwritten with its display form, so
		// both the source value and the displayed text survive in the markup.
		builder.add("data-srcValue", ObjectUtil.toString(fieldValue, WriteSettings.DEFAULT));
		fieldValue = DisplayUtil.getDisplayString(field.getListDetail().getDetailDisplay(), fieldValue, field, provider);
		builder.add("form-text-read", null);
		builder.add("data-value", fieldValue);
		HtmlUtil.addNormalAttribute(field, builder, field.getNickName());
		return String.format("<div %s> </div>", builder.createAttribute(true));
	}

	@Override
	public String toString() {
		return "生成Label控件的Html";
	}

}
