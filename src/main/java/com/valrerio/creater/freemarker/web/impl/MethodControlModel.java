/*
 * Template method registered as control that renders a field's control HTML. It requires exactly
 * two arguments and unwraps both. It checks that the first is a MetaDataField and the second an
 * IFieldValueProvider, then passes them to HtmlUtil.getControl. Any other argument count or type
 * raises a TemplateModelException whose message names the expected argument.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "control", createDate = "2017-01-04", author = "PLM", description = "根据元数据和相应的数值，输出对应控件的html")
public class MethodControlModel implements TemplateMethodModelEx {

	public static final TemplateMethodModelEx Instance;

	static {
		Instance = new MethodControlModel();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		if (arguments.size() != 2) {
			throw new TemplateModelException("control需要2个参数");
		}
		Object field = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		Object data = FreeMarkerUtil.getTemplateObject(arguments.get(1));
		// instanceof is already false for null, so the explicit null checks do not change the
		// outcome.
		if (field == null || !(field instanceof MetaDataField)) {
			throw new TemplateModelException("control的第一个参数必须是传入的MetaDataField，且不能为空");
		}
		if (data == null || !(data instanceof IFieldValueProvider)) {
			throw new TemplateModelException("control的第二个参数必须是传入的row，且必须是getMainRow返回的类型");
		}
		return HtmlUtil.getControl((MetaDataField) field, (IFieldValueProvider) data);
	}
}
