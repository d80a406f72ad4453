/*
 * Renders a hidden input for a metadata field. The value is read from the provider under the
 * field's nick name and stored as data-value text. HtmlUtil then adds the common field attributes
 * (name, layout, title, edit class and edit attributes) before the attribute string is wrapped in
 * a self-closing input tag.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(author = "PLM", createDate = "2016-12-16", description = "生成Hidden控件的Html", searchCtrl = "~")
public class HiddenControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);
		HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.Hidden);
		Object value = provider.getValue(field.getNickName());
		builder.add("data-value", ObjectUtil.toString(value, WriteSettings.DEFAULT));
		builder.add("type", "hidden");
		// The nick name becomes data-name, the same key the value was read with, so the posted
		// name matches the provider's field.
		HtmlUtil.addNormalAttribute(field, builder, field.getNickName());
		return String.format("<input %s />", builder.createAttribute(true));
	}

	@Override
	public String toString() {
		return "生成Hidden控件的Html";
	}

}
