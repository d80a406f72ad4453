/*
 * Exposes a field value provider to FreeMarker templates as a hash: each key lookup reads the
 * provider and wraps the value according to its Java type.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.ITemplateObject;
import com.valrerio.creater.freemarker.impl.NumberModel;
import com.valrerio.creater.freemarker.impl.StringModel;

import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

/** 数据提供者的模板模型 **/
public class FieldValueProviderTemplateModel implements TemplateHashModel,ITemplateObject {
	
	private IFieldValueProvider provider;
	public FieldValueProviderTemplateModel(IFieldValueProvider provider){
		this.provider=provider;
	}

	@Override
	public TemplateModel get(String key) throws TemplateModelException {

		Object value = provider.getValue(key);
		// Null becomes an empty string model, a Boolean a template boolean, a Number a number
		// model, and anything else its toString text; for example 5 stays numeric, while a date
		// becomes its string form.
		if(value==null){
			return StringModel.EMPTY;
		}else if(value instanceof Boolean){
			return (boolean)value?TemplateBooleanModel.TRUE:TemplateBooleanModel.FALSE;
		}else if(value instanceof Number){
			return new NumberModel<Number>((Number)value);
		}else{
			return new StringModel(value.toString());
		}
	}

	@Override
	public boolean isEmpty() throws TemplateModelException {
		// Reported as non-empty regardless of what the provider holds.
		return false;
	}

	@Override
	public Object getWrapObject() {
		return provider;
	}

}
