/*
 * Renders a field value from a row for a statistics list page, letting the page's per-field
 * display settings override the field's own list display. The three arguments are unwrapped and
 * type-checked, and the value is read from the row by the field's nick name. The chosen display,
 * the value, the field and the row then go to DisplayUtil, which produces the string.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DisplayUtil;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.NormalStatListData;
import com.valrerio.creater.freemarker.impl.NormalStatListDataConfig;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "displayStatConfigValue",
			createDate = "2017-04-14",
			author = "dev2",
			description = "通过NormalStatListData自定义display展示数据")
public class MethodDisplayStatConfigValueModel implements TemplateMethodModelEx {
	
	public static final TemplateMethodModelEx Instance = new MethodDisplayStatConfigValueModel();
	
	private MethodDisplayStatConfigValueModel()
	{
		
	}
	
	@Override
	public Object exec(List arguments) throws TemplateModelException {
		// Exactly three arguments: field, row and NormalStatListData page data, in that order.
		if(arguments.size() != 3)
		{
			throw new TemplateModelException("displayStatConfigValue需要3个参数");
		}
		
		final Object fieldObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		final Object data = FreeMarkerUtil.getTemplateObject(arguments.get(1));
		final Object pageDataObj = FreeMarkerUtil.getTemplateObject(arguments.get(2));
		
		if(fieldObj == null || !(fieldObj instanceof MetaDataField))
		{
			throw new TemplateModelException("displayStatConfigValue的第一个参数必须是传入的MetaDataField，且不能为空");
		}
		
		if(data == null || !(data instanceof IFieldValueProvider))
		{
			throw new TemplateModelException("displayStatConfigValue的第二个参数必须是传入的row，且必须是getRow返回的类型");
		}
		
		if(pageDataObj == null || !(pageDataObj instanceof NormalStatListData))
		{
			throw new TemplateModelException("displayStatConfigValue的第三个参数必须是传入的pageData，且必须是NormalStatListData类型");
		}
		
		final MetaDataField field = (MetaDataField)fieldObj;
		final IFieldValueProvider provider = (IFieldValueProvider)data;
		
		// The row is read by the field's nick name; the same key selects the display config below.
		final Object fieldValue = provider.getValue(field.getNickName());
		
		final NormalStatListData pageData = (NormalStatListData)pageDataObj;
		// A field with no entry in the page's display map gets null here and keeps the default
		// display.
		NormalStatListDataConfig.StatFieldDisplayConfig statFieldDisplayConfig = pageData.getFieldDisplayInMap().get(field.getNickName());
		
		// The list display is the default; for example, a field with a stat config in the map
		// renders with that config's display instead.
		IConfigCreator<IDisplay> display = field.getListDetail().getListDisplay();
		if(statFieldDisplayConfig != null)
		{
			display = statFieldDisplayConfig.getDisplay();
		}
		
		return DisplayUtil.getDisplayString(display, fieldValue, field, provider);
	}

}
