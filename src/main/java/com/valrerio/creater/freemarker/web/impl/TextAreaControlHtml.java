/*
 * Renders a text area field as an empty div whose data attributes carry the field's raw value and
 * its input and normal attributes.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(author = "devC", createDate = "2016-12-27", description = "生成TextArea控件的Html", searchCtrl = "Text", rangeCtrl = "TextRange")
public class TextAreaControlHtml implements IControlHtml {

    @Override
    public String getHtml(MetaDataField field, IFieldValueProvider provider) {
        // Both field and provider are asserted non-null before use.
        DataNewDebug.assertArgumentNull(field, "field", this);
        DataNewDebug.assertArgumentNull(provider, "provider", this);
        HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.TextArea);
        // The value is looked up by the field's nickname and, unlike the text control, is written
        // without display formatting.
        Object fieldValue = provider.getValue(field.getNickName());
        builder.add("data-value", fieldValue);
        HtmlUtil.addInputAttribute(field, builder);
        HtmlUtil.addNormalAttribute(field, builder, field.getNickName());
        // Every attribute collected in the builder is written into the div's opening tag.
        return String.format("<div %s></div>", builder.createAttribute(true));
    }

    @Override
    public String toString() {
        return "生成TextArea控件的Html";
    }
}
