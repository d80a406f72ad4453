/*
 * Renders a rich-text field as an empty div with the form-ue style for front-end script. Data
 * attributes carry the display-formatted value, a read-only flag and any hint. Unlike the password
 * control, it gets the display setting through HtmlUtil.getEditDisplay and checks that edit
 * settings exist before reading the read-only flag.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.HintPosition;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.base.Strings;

/**
 * 生成RichText控件的Html
 * 
 */
@ControlHtml(author = "dev-c", createDate = "2017-03-16", description = "生成RichText控件的Html", searchCtrl = "~")
public class RichTextControlHtml implements IControlHtml {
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

		HtmlAttributeBuilder attr = HtmlUtil.createBuilder("form-ue");

		Object value = provider.getValue(field.getNickName());
		// 因为显示的时候需要对数据进行处理，所以在这里先抛到前端
		value = DisplayUtil.getDisplayString(HtmlUtil.getEditDisplay(field),
				value, field, provider);
		
		attr.add("data-value", value);

		if (field.getEdit() != null && field.getEdit().isReadOnly()) {
			attr.add("data-read", null);
		}
		
		// 添加特性
		HtmlUtil.addNormalAttribute(field, attr, field.getNickName());

		// 添加提示信息
		if (field.getHintPosition() != HintPosition.PlaceHolder
				&& !Strings.isNullOrEmpty(field.getHint())) {
			// A hint is written only when one is set and its position is not PlaceHolder. Front
			// puts it in data-hint-before; every other position puts it in data-hint-after.
			if (field.getHintPosition() == HintPosition.Front) {
				attr.add("data-hint-before", field.getHint());
			} else {
				attr.add("data-hint-after", field.getHint());
			}
		}

		return String.format("<div %s> </div>", attr.createAttribute(true));
	}

	/**
	 * 返回当前对象的文本表示
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return "生成Text控件的Html";
	}

}
