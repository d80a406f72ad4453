/*
 * Lets a template build the operator controls for one row by passing a DataSet, an
 * IFieldValueProvider and a RowOperatorStyle, in that order, to BootcssUtil.createRowOperators.
 * exec unwraps all three arguments through FreeMarkerUtil.getTemplateObject and checks each one's
 * type in position order. It returns the helper's result unchanged. No state is kept between
 * calls.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.RowOperatorStyle;
import com.valrerio.creater.freemarker.impl.BootcssUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "createRowOperators", createDate = "2017-01-09", author = "developerA", description = "")
public class MethodCreateRowOperatorsModel implements TemplateMethodModelEx
{
	/**
	 * Shared instance. The constructor is private and exec uses no fields, so concurrent template
	 * calls can share it.
	 */
	public static final TemplateMethodModelEx Instance = new MethodCreateRowOperatorsModel();

	private MethodCreateRowOperatorsModel()
	{

	}

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		// Both a null list and a wrong count are rejected here, so exactly three arguments are
		// required. Two arguments, for example, throw before any unwrapping.
		if (arguments == null || arguments.size() != 3)
		{
			throw new TemplateModelException("control需要3个参数");
		}

		// All three arguments are unwrapped before any is checked. The checks below then run in
		// position order, so the error names the first argument that is wrong.
		Object dataSetObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		Object valueProviderObj = FreeMarkerUtil.getTemplateObject(arguments.get(1));
		Object styleObj = FreeMarkerUtil.getTemplateObject(arguments.get(2));
		if (dataSetObj == null || !(dataSetObj instanceof DataSet))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的DataSet，且不能为空");
		}
		if (valueProviderObj == null || !(valueProviderObj instanceof IFieldValueProvider))
		{
			throw new TemplateModelException("control的第二个参数必须是传入的IFieldValueProvider类型，且不能为空");
		}
		// The style must unwrap to a RowOperatorStyle. A string or other value passed in its place
		// fails here and is not converted.
		if (styleObj == null || !(styleObj instanceof RowOperatorStyle))
		{
			throw new TemplateModelException("control的第三个参数必须是传入的RowOperatorStyle类型，且不能为空");
		}

		return BootcssUtil.createRowOperators((DataSet) dataSetObj, (IFieldValueProvider) valueProviderObj, (RowOperatorStyle) styleObj);
	}
}
