/*
 * Renders a read-only text area view as an empty div carrying the field's raw provider value, with
 * no display conversion, plus the field's input and normal attributes.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.MetaDataField;

/**
 * searchCtrl is set to ~ here, and ControlHtmlAttribute copies it into its searchCtrl field.
 */
@ControlHtml(author = "devuser", createDate = "2016-01-22", description = "生成TextAreaDetail控件的Html", searchCtrl = "~")
public class DetailTextAreaControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);
		
		HtmlAttributeBuilder builder = HtmlUtil.createBuilder("form-textarea-read");
		
		Object fieldValue = provider.getValue(field.getNickName());
		builder.add("data-value", fieldValue);
		
		// Input attributes are added before the normal ones here, the reverse of the order used by
		// the date controls.
		HtmlUtil.addInputAttribute(field, builder);
		HtmlUtil.addNormalAttribute(field, builder,field.getNickName());
	
		return String.format("<div %s></div>", builder.createAttribute(true));
	}

	@Override
	public String toString() {
		return "生成TextAreaDetail控件的Html";
	}
	
}
