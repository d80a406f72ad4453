/*
 * Renders a password field as an empty div for front-end script to build the control from. Data
 * attributes carry the formatted value and the field's normal and input attributes. It starts from
 * the Text control builder and marks the div with data-type=password.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;

/**
 * 生成Password控件的Html
 * 
 */
@ControlHtml(
		author = "dev-b", 
		createDate = "2016-12-27", 
		description = "生成Password控件的Html", 
		searchCtrl = "~")
public class PasswordControlHtml implements IControlHtml {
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

		HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.Text);
		// The value is fetched by the field's nick name, the same key later passed to
		// addNormalAttribute.
		Object value = provider.getValue(field.getNickName());

		// 因为显示的时候需要对数据进行处理，所以在这里先抛到前端
		value = DisplayUtil.getDisplayString(field.getEdit().getDisplay(),
				value, field, provider);
		// The value written to data-value is the display string produced above, not the raw stored
		// value.
		builder.add("data-type", "password");
		builder.add("data-value", value);
		
		// 添加特性
		HtmlUtil.addNormalAttribute(field, builder, field.getNickName());

		// 设置文本框的输入属性
		HtmlUtil.addInputAttribute(field, builder);

		return String.format("<div %s> </div>", builder.createAttribute(true));
	}

	/**
	 * 返回当前对象的文本表示
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return "生成Password控件的Html";
	}

}
