/*
 * Renders a from-to text range control as a div that holds both bound values and the range input
 * attributes.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(author = "devC", createDate = "2016-12-30", description = "生成TextRange控件的Html")
public class TextRangeControlHtml implements IControlHtml {
    @Override
    public String getHtml(MetaDataField field, IFieldValueProvider provider) {
        DataNewDebug.assertArgumentNull(field, "field", this);
        DataNewDebug.assertArgumentNull(provider, "provider", this);
        HtmlAttributeBuilder builder = HtmlUtil.createBuilder("form-text-range");
        Object startValue = provider.getValue(field.getNickName());
        // The end value is read from the nickname plus END; for example, nickname Price gives the
        // keys Price and PriceEND.
        Object endValue = provider.getValue(field.getNickName() + "END");
        // data-value holds the start bound and data-value2 holds the end bound.
        builder.add("data-value", startValue);
        builder.add("data-value2", endValue);
        // Range-specific attributes take the place of the input and normal attributes used by the
        // single text controls.
        HtmlUtil.addInputRangeAttribute(field, builder, field.getNickName());
        return String.format("<div %s> </div>", builder.createAttribute(true));
    }

    @Override
    public String toString() {
        return "生成TextRange控件的Html";
    }
}
