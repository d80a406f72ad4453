/*
 * Lets a template build the mobile detail buttons by passing a DataSet and an IFieldValueProvider,
 * in that order, to BootcssUtil.createMobileDetailButtons. exec unwraps both arguments through
 * FreeMarkerUtil.getTemplateObject first and then checks their types in position order. It returns
 * the helper's result unchanged. No state is kept between calls.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.impl.BootcssUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "createMobileDetailButtons", createDate = "2017-01-14", author = "developerD", description = "")
public class MethodMobileCreateDetailButtonsModel implements TemplateMethodModelEx
{
	/**
	 * Shared instance created once. The constructor is private, and exec reads no fields, so all
	 * calls use it.
	 */
	public static final TemplateMethodModelEx Instance = new MethodMobileCreateDetailButtonsModel();

	private MethodMobileCreateDetailButtonsModel()
	{

	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		// A list with a count other than two is rejected before either argument is read. For
		// example, one argument throws here.
		if (arguments != null && arguments.size() != 2)
		{
			throw new TemplateModelException("control需要2个参数");
		}

		// Both arguments are unwrapped before either is checked. The first failing check then
		// decides which error message is raised.
		Object dataSetObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		Object valueProviderObj = FreeMarkerUtil.getTemplateObject(arguments.get(1));
		if (dataSetObj == null || !(dataSetObj instanceof DataSet))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的DataSet，且不能为空");
		}
		// The second argument must be an IFieldValueProvider. Null or another type throws rather
		// than being passed to the helper.
		if (valueProviderObj == null || !(valueProviderObj instanceof IFieldValueProvider))
		{
			throw new TemplateModelException("control的第二个参数必须是传入的IFieldValueProvider，且不能为空");
		}

		return BootcssUtil.createMobileDetailButtons((DataSet) dataSetObj, (IFieldValueProvider) valueProviderObj);
	}
}
