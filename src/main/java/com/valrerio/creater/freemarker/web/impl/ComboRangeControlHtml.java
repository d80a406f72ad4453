/*
 * Renders a select element for a range choice backed by a code table. The start and end values
 * come from the provider under the field's nickname and under the nickname plus END. They go onto
 * the select as data attributes, together with range-input attributes and a fixed downward
 * position. When the field's decoder has additions, they are written once as JSON on the select,
 * and each option also carries its own item's addition values. An optional empty option comes
 * first, then one option per code-table item with its value and name HTML-escaped.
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
import com.valrerio.creater.metadata.DecoderAdditionInfo;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.collect.Iterables;
import com.google.common.html.HtmlEscapers;

/** 生成ComboRange控件的Html **/
@ControlHtml(author = "devuser", createDate = "2016-01-11", description = "生成ComboRange控件的Html")
public class ComboRangeControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		HtmlAttributeBuilder builder = HtmlUtil.createBuilder("form-combo-range");

		Object startValue = provider.getValue(field.getNickName());
		// For a nickname of Age the end value is read under AgeEND.
		Object endValue = provider.getValue(field.getNickName() + "END");
		builder.add("data-value", startValue);
		builder.add("data-value2", endValue);
		
		HtmlUtil.addInputRangeAttribute(field, builder,field.getNickName());
	
		// 下拉列表显示在下方
		builder.add("data-position", "down");

		DecoderAdditionInfo[] additions = null;
		// The decoder is required here: its registered name picks the code table, and its
		// additions drive the per-option data.
		DataNewDebug.assertNotNull(field.getDecoder(), "Combo控件需要配置Decoder", field);
		if (field.getDecoder().getAdditions() != null) {
			// The array is kept so the option loop below can reuse the same addition list for
			// every item. It stays null when the decoder has no additions, which turns the
			// per-option attribute off.
			additions = Iterables.toArray(field.getDecoder().getAdditions(), DecoderAdditionInfo.class);
			builder.add("data-addition", ObjectUtil.writeJson(additions));
		}

		StringBuilder options = new StringBuilder();
		if (field.isEmpty()) {
			String emptyTitle = "";
			if (field.getExtension() != null && field.getExtension().getEmptyTitle() != null) {
				emptyTitle = field.getExtension().getEmptyTitle();
			}

			options.append("<option ui-combo value=\"\">").append(emptyTitle).append("</option>\r\n");
		}

		Iterable<IDecoderItem> codeTable = provider.getCodeTable(field.getDecoder().getRegName());
		if (codeTable != null) {
			// Declared outside the loop, so with no additions every option gets an empty suffix.
			String addition = "";
			for (IDecoderItem item : codeTable) {
				if (additions != null) {
					DecoderAdditionData data = new DecoderAdditionData();
					data.addData(item, additions);

					HtmlAttribute attr = new HtmlAttribute("data-addition", data.toJson());
					addition = " " + attr.toString();
				}

				options.append(
						String.format("<option ui-combo value=\"%s\"%s>%s</option>\r\n", escapeHtml(item.getValue()), addition,
								escapeHtml(item.getName())));
			}
		}

		return String.format("<select %s>\r\n%s</select>", builder.createAttribute(true), options.toString());
	}

	/**
	 * String.valueOf turns a null into the text null before escaping, so the escaper never
	 * receives a null.
	 */
	private static String escapeHtml(Object value) {
		return HtmlEscapers.htmlEscaper().escape(String.valueOf(value));
	}
	
	@Override
	public String toString(){
		return "生成ComboRange控件的Html";
	}

}
