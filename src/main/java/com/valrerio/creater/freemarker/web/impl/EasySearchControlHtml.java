/*
 * Renders a lookup search box as an empty div. It attaches the field's normal and input attributes
 * and three resolved service URLs. From a simple field decoder it also adds JSON arrays of
 * related-field and addition configurations. It then picks a display text for the current value,
 * emits the value pair only when both parts are non-empty, and finally writes the decoder's
 * registered name.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.EasySearchRefConfig;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.DecoderAdditionInfo;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.SimpleFieldDecoder;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

@ControlHtml(author = "devuser", createDate = "2016-12-27", description = "生成EasySearch控件的Html", rangeCtrl = "EasySearchRange")
public class EasySearchControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		HtmlAttributeBuilder builder = HtmlUtil.createBuilder("form-easy-search");

		Object fieldValue = provider.getValue(field.getNickName());
		HtmlUtil.addNormalAttribute(field, builder, field.getNickName());
		HtmlUtil.addInputAttribute(field, builder);

		builder.add("data-url", WebUtil.resolveUrl("~/source/list/!EasySearch"));
		builder.add("data-dialog-url", WebUtil.resolveUrl("~/~source/list/!EasySearchRedirect"));
		builder.add("data-resolve-url", WebUtil.resolveUrl("~/source/list/!EasySearchUrl"));

		// The cast requires the field's decoder, when present, to be a SimpleFieldDecoder; another
		// decoder type throws ClassCastException.
		SimpleFieldDecoder decoder = (SimpleFieldDecoder) field.getDecoder();
		if (decoder != null) {
			// 关联字段配置
			Iterable<EasySearchRefConfig> refConfigs = decoder.getRefFields();
			if (refConfigs != null) {
				builder.add("data-refFields",
						ObjectUtil.writeJson(Iterables.toArray(decoder.getRefFields(), EasySearchRefConfig.class)));
			}

			// 附加字段配置
			Iterable<DecoderAdditionInfo> addtion = decoder.getAdditions();
			if (addtion != null) {
				builder.add("data-addition",
						ObjectUtil.writeJson(Iterables.toArray(addtion, DecoderAdditionInfo.class)));
			}
		}

		Object displayValue = provider.getValue(field.getNickName() + "_Name");
		// The hidden-value key is the nickname with a hd prefix, for example hdCustomer for
		// Customer.
		Object hdValue = provider.getValue("hd" + field.getNickName());
		// A non-empty hidden value wins over the _Name value: with Customer_Name set to Alpha and
		// hdCustomer set to Beta, the control shows Beta.
		if (!Strings.isNullOrEmpty(ObjectUtil.value(hdValue, String.class))) {
			displayValue = hdValue;
		}

		// A null field value or display value counts as empty. The value
		// pair is emitted only when both are non-empty, so one without the other is dropped.
		if (fieldValue != null && !Strings.isNullOrEmpty(fieldValue.toString()) && displayValue != null
				&& !Strings.isNullOrEmpty(displayValue.toString())) {
			builder.add("data-value", fieldValue);
			builder.add("data-showValue", displayValue);
		}
		builder.add("data-regname", field.getDecoder().getRegName());

		return String.format("<div %s> </div>", builder.createAttribute(true));
	}

	@Override
	public String toString() {
		return "生成EasySearch控件的Html";
	}

}
