/*
 * Renders a group of check boxes, one per code table entry, inside a wrapper div. The wrapper
 * carries the field's normal and input attributes; each inner div carries the nickname, the
 * entry's value and name, and a check mark when the field's current value lists that entry. The
 * field must have a decoder, whose registration name picks the code table from the provider.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.data.QuoteStringList;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.decoder.IDecoderItem;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;

@ControlHtml(author = "author_a",
		createDate = "2016-12-27",
		description = "生成CheckBoxList控件的Html", searchCtrl = "~")
public class CheckBoxListControlHtml implements IControlHtml {
	
	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		HtmlAttributeBuilder groupBuilder = HtmlUtil.createBuilder(ControlType.CheckBoxList);

		Object value = provider.getValue(field.getNickName());

		HtmlUtil.addNormalAttribute(field, groupBuilder, field.getNickName());
		HtmlUtil.addInputAttribute(field, groupBuilder);

		DataNewDebug.assertNotNull(field.getDecoder(), "CheckBoxList控件需要配置Decoder", field);
		// A null code table yields an empty wrapper div, not an error.
		Iterable<IDecoderItem> codeTable = provider.getCodeTable(field.getDecoder().getRegName());

		StringBuilder options = new StringBuilder();
		// The stored value is parsed as a quoted string list, so several entries can be checked at
		// once.
		QuoteStringList quote = value == null ? null : QuoteStringList.fromString(value.toString());
		if (codeTable != null) {
			// One builder is reused for all entries and cleared at the start of each pass, so no
			// attribute carries over to the next entry.
			HtmlAttributeBuilder builder = new HtmlAttributeBuilder();
			for (IDecoderItem codeRow : codeTable) {
				builder.clear();
				builder.add("ui-checkbox", null);
				builder.add("data-name", field.getNickName());
				builder.add("data-value", codeRow.getValue());
				builder.add("data-checkbox-title", codeRow.getName());

				if (quote != null && quote.contains(codeRow.getValue())) {
					builder.add("data-check", 1);
				}
				options.append(String.format(
						"<div %s></div>",
						builder.createAttribute(true)));
			}
		}

		// Inner divs follow a CRLF after the wrapper's opening tag and are joined with no
		// separator.
		return String.format(
				"<div %s>\r\n%s</div>",
				groupBuilder.createAttribute(true),
				options.toString());

	}

	@Override
	public String toString() {
		return "生成CheckBoxList控件的Html";
	}

}
