/*
 * Renders a radio group as an outer div carrying the field's attributes and current value, with
 * one child div per code-table entry for front-end script to turn into radios. Entries come from
 * the provider's code table, looked up by the registration name of the field's decoder. A field
 * without a decoder therefore fails the assertion before any lookup.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.decoder.IDecoderItem;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.MetaDataField;

/**
 * 生成RadioGroup控件的Html
 * 
 */
@ControlHtml(
		author = "dev-b", 
		createDate = "2016-12-27", 
		description = "生成RadioGroup控件的Html", 
		searchCtrl = "Combo", 
		rangeCtrl = "ComboRange")
public class RadioGroupControlHtml implements IControlHtml {
	/**
	 * 获取字段标签控件
	 * 
	 * @param field
	 *            字段
	 * @param provider
	 *            接口数据提供器
	 * @return
	 */
	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);

		// The outer div reuses the form-checkboxlist builder style. Radio behaviour is marked per
		// item through the ui-radio attribute.
		HtmlAttributeBuilder groupBuilder = HtmlUtil
				.createBuilder("form-checkboxlist");
		Object value = provider.getValue(field.getNickName());

		// 属性的添加顺序要统一
		HtmlUtil.addNormalAttribute(field, groupBuilder, field.getNickName());
		HtmlUtil.addInputAttribute(field, groupBuilder);
		// The raw value goes on the group without display formatting. Each item carries its own
		// code value in data-value and its name in data-radio-title.
		groupBuilder.add("data-value", value);

		// 取得下拉项
		DataNewDebug.assertNotNull(field.getDecoder(), "RadioGroup控件需要配置Decoder", field);
		Iterable<IDecoderItem> coderTable = provider
				.getCodeTable(field.getDecoder().getRegName());

		StringBuilder builder = new StringBuilder();

		// A null code table yields an outer div with no items rather than an error.
		if (coderTable != null) {
			for (IDecoderItem decoderItem : coderTable) {
				HtmlAttributeBuilder itemBuilder = new HtmlAttributeBuilder();

				// 添加单选框的特有属性
				itemBuilder.add("ui-radio", null);

				itemBuilder.add("data-name", field.getNickName());
				itemBuilder.add("data-value", decoderItem.getValue());
				itemBuilder.add("data-radio-title", decoderItem.getName());
				builder.append(String.format("<div %s></div>",
						itemBuilder.createAttribute(true)));
			}
		}

		return String.format("<div %s>\r\n%s</div>",
				groupBuilder.createAttribute(true), builder.toString());
	}

	/**
	 * 返回当前对象的文本表示
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return "生成RadioGroup控件的Html";
	}

}
