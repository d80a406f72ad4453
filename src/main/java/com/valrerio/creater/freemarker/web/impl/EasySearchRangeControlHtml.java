/*
 * Renders a lookup range input as an empty div. The start and end values are read under the
 * nickname and the nickname plus END, and their display texts under the same keys with a hd
 * prefix. All four are attached without filtering, along with range-input attributes, the search
 * and dialog URLs and the decoder's registered name.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.WebUtil;

@ControlHtml(author = "devuser", createDate = "2016-01-11", description = "生成EasySearchRange控件的Html")
public class EasySearchRangeControlHtml implements IControlHtml {

	@Override
	public String getHtml(MetaDataField field, IFieldValueProvider provider) {
		DataNewDebug.assertArgumentNull(field, "field", this);
		DataNewDebug.assertArgumentNull(provider, "provider", this);
		
		HtmlAttributeBuilder builder = HtmlUtil.createBuilder("form-easy-search-range");

		Object startValue = provider.getValue(field.getNickName());
		Object endValue = provider.getValue(field.getNickName() + "END");
		// For nickname Customer the four keys are Customer, CustomerEND, hdCustomer and
		// hdCustomerEND.
		Object startName = provider.getValue("hd"+field.getNickName());
		Object endName = provider.getValue("hd"+field.getNickName()+"END");
		builder.add("data-value", startValue);
		builder.add("data-value2", endValue);
		builder.add("data-showValue", startName);
		builder.add("data-showValue2", endName);
		
		HtmlUtil.addInputRangeAttribute(field, builder,field.getNickName());
		
		builder.add("data-url", WebUtil.resolveUrl("~/source/list/!EasySearch"));
		builder.add("data-dialog-url", WebUtil.resolveUrl("~/~source/list/!EasySearchRedirect"));
		// The field must have a decoder here, since its registered name is read without a check.
		builder.add("data-regname", field.getDecoder().getRegName());

		return String.format("<div %s> </div>", builder.createAttribute(true));
	}
	
	@Override
	public String toString(){
		return "生成EasySearchRange控件的Html";
	}

}
