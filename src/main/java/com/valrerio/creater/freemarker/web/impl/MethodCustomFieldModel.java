/*
 * Renders a custom field through a FreeMarkerField. The page data supplies the display field for a
 * MetaDataField, optionally scoped to a table name. That field is then executed against a hash
 * holding the field and row models. Empty output, page data that is not an IFreeMarkerField, or no
 * matching display field all yield the empty string model.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerField;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.IFreeMarkerField;
import com.valrerio.creater.freemarker.impl.HashSetModel;
import com.valrerio.creater.freemarker.impl.StringModel;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.base.Strings;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 生成自定义字段的模型
 */
@InstancePlugIn
@MethodModel(regName = "customField", 
			createDate = "2017-01-04", 
			author = "dev1", 
			description = "根据元数据和相应的数值，输出对应控件的html")
public class MethodCustomFieldModel implements TemplateMethodModelEx {

	public static final TemplateMethodModelEx Instance = new MethodCustomFieldModel();
	
	/**
	 * 显示自定义字段的值
	 * 参数依次为：IFreeMarkerField、MetaDataField、数据行，以及可选的表名
	 */
	@Override
	public Object exec(List args) throws TemplateModelException {
		// Accepts three or four arguments; the fourth is the optional table name.
		if(args.size() < 3 || args.size() > 4)
		{
			throw new TemplateModelException("customField需要3-4个参数");
		}
		
		final Object pageData = FreeMarkerUtil.getTemplateObject(args.get(0));
		final Object field = FreeMarkerUtil.getTemplateObject(args.get(1));
		final Object data = FreeMarkerUtil.getTemplateObject(args.get(2));
		
		// Unlike the field and row arguments, wrong page data does not throw; the call just
		// renders nothing.
		if(pageData == null || !(pageData instanceof IFreeMarkerField))
		{
			return StringModel.EMPTY;
		}
		
		if(field == null || !(field instanceof MetaDataField))
		{
			throw new TemplateModelException("customField的第一个参数必须是传入的MetaDataField，且不能为空");
		}
		
		if(data == null || !(data instanceof IFieldValueProvider))
		{
			throw new TemplateModelException("customField的第二个参数必须是传入的row，且必须是getRow返回的类型");
		}
		
		String tableName = null;
		if(args.size() == 4)
		{
			Object tableNameObj = FreeMarkerUtil.getTemplateObject(args.get(3));
			// The table name is the unwrapped object's toString, so a non-string argument is used
			// in its text form.
			tableName =  tableNameObj == null ? null : tableNameObj.toString();
		}
		
		//找到相应的FreeMarkerField对象
		FreeMarkerField freeMarkerField = null;
		// A null or empty table name falls back to the lookup by field alone.
		if(!Strings.isNullOrEmpty(tableName))
		{
			freeMarkerField = ((IFreeMarkerField)pageData).getDisplayField(tableName,(MetaDataField)field);
		}
		else
		{
			freeMarkerField = ((IFreeMarkerField)pageData).getDisplayField((MetaDataField)field);
		}
		
		if(freeMarkerField == null)
		{
			return StringModel.EMPTY;
		}
		
		HashSetModel model = new HashSetModel();
		// The original template models are passed, not the unwrapped objects; the field template
		// reads them as Field and Row.
		model.add("Field", (TemplateModel)args.get(1));
		model.add("Row", (TemplateModel)args.get(2));
		
		String result =  freeMarkerField.execute(model);
		
		return Strings.isNullOrEmpty(result) ? StringModel.EMPTY : result;
	}

}
