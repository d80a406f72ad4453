/*
 * Renders a select element whose options come from the decoder's code table, fetched from the
 * provider. The select carries the current value, input and normal attributes, a downward position
 * and, when the decoder lists additions, those additions as JSON. Each option then gets its own
 * data-addition attribute built from its code item and the same additions. Fields that allow empty
 * get an empty first option, and option values and names are HTML-escaped.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.HtmlAttribute;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.decoder.IDecoderItem;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.DecoderAdditionInfo;
import com.valrerio.creater.metadata.IFieldDecoder;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.collect.Iterables;
import com.google.common.html.HtmlEscapers;

@ControlHtml(author = "author_b",
		createDate = "2016-12-20",
		description = "生成Combo控件的Html", rangeCtrl = "ComboRange")
public class ComboControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {

		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.Combo);
		Object value = provider.getValue(field.getNickName());

		// The current value travels as an attribute, so no option below is marked selected.
		builder.add("data-value", value);
		HtmlUtil.addInputAttribute(field, builder);

		HtmlUtil.addNormalAttribute(field, builder, field.getNickName());

		builder.add("data-position", "down");

		DataNewDebug.assertNotNull(field.getDecoder(), "Combo控件需要配置Decoder", field);

		// Stays null when the decoder has no additions, which turns off the per-option addition
		// attribute below.
		DecoderAdditionInfo[] additions = null;

		IFieldDecoder decoder = field.getDecoder();
		if (decoder != null) {
			Iterable<DecoderAdditionInfo> addtion = decoder.getAdditions();
			if (addtion != null) {
				additions = Iterables.toArray(addtion,
						DecoderAdditionInfo.class);
				builder.add("data-addition", ObjectUtil.writeJson(
						Iterables.toArray(addtion,
								DecoderAdditionInfo.class)));
			}
		}

		StringBuilder options = new StringBuilder();
		// The empty option has an empty value and shows the extension's empty title, or nothing
		// when none is set.
		if (field.isEmpty()) {
			String emptyTitle;
			if (field.getExtension() != null
					&& field.getExtension().getEmptyTitle() != null) {
				emptyTitle = field.getExtension().getEmptyTitle();
			} else {
				emptyTitle = "";
			}
			options.append(
					"<option ui-combo value=\"\">").append(emptyTitle).append("</option>\r\n");
		}

		Iterable<IDecoderItem> codeTable = provider.getCodeTable(field.getDecoder().getRegName());
		if (codeTable != null) {
			// Stays empty when there are no additions; otherwise it is rebuilt per item, with a
			// leading space separating it from the value attribute.
			String addition = "";
			for (IDecoderItem item : codeTable) {
				if (additions != null) {
					DecoderAdditionData data = new DecoderAdditionData();
					data.addData(item, additions);
					HtmlAttribute attr =
							new HtmlAttribute("data-addition", data.toJson());
					addition = new StringBuilder(" ").append(attr.toString()).toString();
				}
				// With no additions, an item with value 1 and name A & B yields <option ui-combo
				// value="1">A &amp; B</option> followed by CRLF.
				options.append(String.format(
						"<option ui-combo value=\"%s\"%s>%s</option>\r\n",
						escapeHtml(item.getValue()),
						addition,
						escapeHtml(item.getName())));
			}
		}

		return String.format(
				"<select %s>\r\n%s</select>",
				builder.createAttribute(true),
				options.toString());

	}

	/**
	 * String.valueOf turns a null item value or name into the text null instead of failing.
	 */
	private static String escapeHtml(Object text) {
		return HtmlEscapers.htmlEscaper().escape(String.valueOf(text));
	}

	@Override
	public String toString() {
		return "生成Combo控件的Html";
	}

}
