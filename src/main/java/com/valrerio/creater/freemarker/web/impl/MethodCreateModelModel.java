/*
 * Builds a hash model that templates can pass around as a value. The arguments come in name/value
 * pairs, and each pair becomes an entry. Then every method-model plug-in enumerated by the factory
 * registered under "__dn_plugin_method_model_factory" is added under its registration name. A
 * template that receives the result sees both the supplied values and the registered template
 * methods.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.BaseInstancePlugInFactory;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.impl.HashSetModel;
import com.valrerio.creater.freemarker.impl.StringModel;
import com.valrerio.creater.freemarker.web.MethodModelFactory;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

/**
 * 生成一个Model，当做返回值
 */
@InstancePlugIn
@MethodModel(regName = "createModel", 
			createDate = "2017-01-11", 
			author = "dev1", 
			description = "")
public class MethodCreateModelModel implements TemplateMethodModelEx {

	/**
	 * Shared single instance; the private constructor makes it the only one this class creates.
	 */
	public static final TemplateMethodModelEx Instance = new MethodCreateModelModel();
	
	private MethodCreateModelModel()
	{
		
	}
	
	/**
	 * 生成一个Model，当做返回值
	 */
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		// With no arguments the call yields the empty string model rather than an empty hash.
		if(arguments == null || arguments.size() == 0)
		{
			return StringModel.EMPTY;
		}
		
		final int size = arguments.size();
		if(size % 2 != 0)
		{
			throw new TemplateModelException(new StringBuilder("createModel只接受偶数个参数，第一个是model名称，第二个是model实例，当前参数格式是").append(size).toString());
		}
		
		final HashSetModel result = new HashSetModel();
		// Number of pairs: six arguments give len 3, read at indexes 0/1, 2/3 and 4/5.
		final int len = size >> 1;
		for(int i =0; i < len; i++)
		{
			final int base = i <<1;
			Object nameModel = arguments.get(base);
			if(!(nameModel instanceof TemplateScalarModel))
			{
				throw new TemplateModelException(String.format("createModel的第%d个参数不是字符串，是%s类型", base,nameModel));
			}
			final String name = ((TemplateScalarModel)nameModel).getAsString();
			// The value is stored as its template model without unwrapping, unlike the name, which
			// is read as a string.
			result.add(name, (TemplateModel)arguments.get(base + 1));
		}
		
		final MethodModelFactory factory = (MethodModelFactory)GlobalVariable.getInstance().getFactoryManager().getCodeFactory("__dn_plugin_method_model_factory");
		
		factory.enumableInstancePlugIn(new BaseInstancePlugInFactory.IInstanceEnumerator(){

			@Override
			public void action(String regName, Object instance, BasePlugInAttribute attribute) {
				// Plug-ins are added after the caller's pairs, under their own registration names.
				result.add(regName, (TemplateModel)instance);
			}
			
		});
		
		return result;
	}

	
}
