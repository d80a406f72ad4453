/*
 * Builds the Html for a multi-select easy-search control. The result is a div whose attributes
 * carry the field's normal and input settings, the search and dialog urls, and the decoder's
 * settings as JSON, and which holds one removable span for each already-selected item. The
 * selected items are parsed from the row's companion name field, and an empty value gives an empty
 * div.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.EasySearchRefConfig;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.decoder.CodeItem;
import com.valrerio.creater.decoder.MultipleDecoderData;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.DecoderAdditionInfo;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.SimpleFieldDecoder;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.html.HtmlEscapers;

import java.util.Iterator;

@ControlHtml(author = "dev_c", createDate = "2016-12-27",
        description ="生成MultipleEasySearch控件的Html")
public class MultipleEasySearchControlHtml implements IControlHtml {

    /**
     * 获取控件的Html
     *
     * @param field
     * @param provider
     * @return
     */
    @Override
    public String getHtml(MetaDataField field, IFieldValueProvider provider) {
        // Both arguments must be non-null, and the asserts run before any attribute is built.
        DataNewDebug.assertArgumentNull(field, "field", this);
        DataNewDebug.assertArgumentNull(provider, "provider", this);
        HtmlAttributeBuilder builder = HtmlUtil.createBuilder("form-easy-search-mul");
        HtmlUtil.addNormalAttribute(field, builder, field.getNickName()); //Add Normal Attribute
        HtmlUtil.addInputAttribute(field, builder);
        //EasySearch相关属性
        builder.add("data-url", WebUtil.resolveUrl("~/source/list/!EasySearch"));
        builder.add("data-dialog-url", WebUtil.resolveUrl("~/~source/list/!EasySearchRedirect"));
        // The cast requires the field's decoder to be a SimpleFieldDecoder; any other decoder type
        // throws ClassCastException. A null decoder skips only the ref-field and addition
        // attributes.
        SimpleFieldDecoder decoder = (SimpleFieldDecoder)(field.getDecoder());
        if (decoder != null) {
            Iterable<EasySearchRefConfig> refConfigs = decoder.getRefFields();
            if (refConfigs != null) {
                // The ref fields and additions are each written as a JSON array into a data
                // attribute, so client code can read them without another request.
                builder.add("data-refFields", ObjectUtil.writeJson(Iterables.toArray(decoder.getRefFields(), EasySearchRefConfig.class)));
            }
            Iterable<DecoderAdditionInfo> addtion = decoder.getAdditions();
            if(addtion != null){
                builder.add("data-addition",ObjectUtil.writeJson(Iterables.toArray(addtion, DecoderAdditionInfo.class)));
            }
        }

        StringBuilder options = new StringBuilder();
        // Selected values are read from the companion field named nickName + "_Name", e.g.
        // "dept_Name" for "dept". A null value is treated as empty.
        Object nameValue = provider.getValue(field.getNickName() + "_Name");
        String decodeValue = nameValue == null ? null : nameValue.toString();
        if (!Strings.isNullOrEmpty(decodeValue)) {
            // The stored name text is parsed back into code items. Each item supplies a value for
            // data-id and a name that is shown inside the span.
            MultipleDecoderData decoderData = MultipleDecoderData.readFromString(decodeValue);
            Iterator<CodeItem> iter = decoderData.iterator();
            while (iter.hasNext()) {
                CodeItem item = iter.next();
                // 已选项的值和名称需转义后再写入Html
                String itemValue = HtmlEscapers.htmlEscaper().escape(String.valueOf(item.getValue()));
                String itemName = HtmlEscapers.htmlEscaper().escape(String.valueOf(item.getName()));
                options.append("<span class=\"easysearch-checked rad3 ng-scope multi-item\" data-id=\"");
                options.append(itemValue);
                options.append("\" data-name=\"");
                options.append(itemName);
                options.append("\"><em>");
                options.append(itemName);
                options.append("</em><button class=\"close easysearch-close\" aria-hidden=\"true\" title=\"删除\" type=\"button\">×</button></span>");
            }
        }
        builder.add("data-regname", field.getDecoder().getRegName());
        // createAttribute(true) renders every collected attribute into the opening tag, and the
        // spans become the div's content.
        return String.format("<div %s>%s</div>", builder.createAttribute(true), options.toString());
    }

    @Override
    public String toString() {
        return "生成MultipleEasySearch控件的Html";
    }
}
