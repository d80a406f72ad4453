/*
 * Renders one field of a row as display text, choosing between the field's list display and its
 * detail display. The field and row are unwrapped and checked, and the value is read by nick name.
 * DisplayUtil then turns the display, value, field and row into the result.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 显示某个字段的模型
 */
@InstancePlugIn
@MethodModel(regName = "displayValue", 
			createDate = "2017-01-04", 
			author = "dev1", 
			description = "根据元数据中的Display对象，显示该字段的内容")
public class MethodDisplayValueMethod implements TemplateMethodModelEx {

	public static final TemplateMethodModelEx Instance = new MethodDisplayValueMethod();
	
	private MethodDisplayValueMethod()
	{
	}
	
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		// The optional third argument picks list (true) or detail (false) display.
		if(arguments.size() != 2 && arguments.size() != 3)
		{
			throw new TemplateModelException("displayValue需要2个或者3个参数");
		}
		
		final Object fieldObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		final Object data = FreeMarkerUtil.getTemplateObject(arguments.get(1));
		
		if(fieldObj == null || !(fieldObj instanceof MetaDataField))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的MetaDataField，且不能为空");
		}
		
		if(data == null || !(data instanceof IFieldValueProvider))
		{
			throw new TemplateModelException("control的第二个参数必须是传入的row，且必须是getRow返回的类型");
		}
		
		// List display is the default; a third argument that is not a boolean model, such as the
		// string "false", leaves it true.
		boolean isList = true;
		if(arguments.size() == 3)
		{
			// Read without unwrapping, since the check is on the template boolean model itself.
			Object isListObj = arguments.get(2);
			if(isListObj instanceof TemplateBooleanModel)
			{
				isList = ((TemplateBooleanModel)isListObj).getAsBoolean();
			}
		}
		
		final MetaDataField field = (MetaDataField)fieldObj;
		final IFieldValueProvider provider = (IFieldValueProvider)data;
		
		final Object fieldValue	 = provider.getValue(field.getNickName());
		
		// Both displays come from the same list-detail settings of the field.
		final IConfigCreator<IDisplay> display = isList ? field.getListDetail().getListDisplay() : field.getListDetail().getDetailDisplay();
		
		return DisplayUtil.getDisplayString(display, fieldValue, field, provider);
	}


	
}
