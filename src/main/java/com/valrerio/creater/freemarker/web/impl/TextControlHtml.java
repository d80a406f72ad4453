/*
 * Renders a single-line text field as a div carrying the formatted display value, the data type,
 * the input and normal attributes, and an optional hint placed before or after the control.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.HintPosition;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.base.Strings;

@ControlHtml(author = "devA", createDate = "2016-12-16", description = "生成Text控件的Html", rangeCtrl = "TextRange")
public class TextControlHtml implements IControlHtml {

    @Override
    public String getHtml(MetaDataField field, IFieldValueProvider provider) {
        DataNewDebug.assertArgumentNull(field, "field", this);
        DataNewDebug.assertArgumentNull(provider, "provider", this);
        HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.Text);
        Object fieldValue = provider.getValue(field.getNickName());
        // The raw value is replaced by its display string, using the field's edit display setting
        // and the provider for context.
        fieldValue = DisplayUtil.getDisplayString(HtmlUtil.getEditDisplay(field), fieldValue, field, provider);
        builder.add("data-type", field.getDataType());
        builder.add("data-value", fieldValue);
        HtmlUtil.addInputAttribute(field, builder);
        HtmlUtil.addNormalAttribute(field, builder, field.getNickName());
        // A hint is emitted only when it is non-empty and its position is not PlaceHolder; Front
        // maps to data-hint-before and every other remaining position maps to data-hint-after.
        if (field.getHintPosition() != HintPosition.PlaceHolder && !Strings.isNullOrEmpty(field.getHint())) {
            if (field.getHintPosition() == HintPosition.Front)
                builder.add("data-hint-before", field.getHint());
            else
                builder.add("data-hint-after", field.getHint());
        }
        // The attribute string fills the opening tag, and the body is a single space.
        return String.format("<div %s> </div>", builder.createAttribute(true));
    }

    @Override
    public String toString() {
        return "生成Text控件的Html";
    }
}
