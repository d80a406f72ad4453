/*
 * Lets a FreeMarker template call BootcssUtil.createMobileListButtons with one DataSet argument
 * and get back the mobile list buttons it builds. exec unwraps the single argument through
 * FreeMarkerUtil.getTemplateObject, checks that it is a DataSet, then delegates. No state is kept
 * between calls.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.impl.BootcssUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "createMobileListButtons", createDate = "2017-01-16", author = "developerB", description = "手机端列表按钮生成")
public class MethodCreateMobileListButtonsModel implements TemplateMethodModelEx
{
	/**
	 * Single shared instance. The constructor is private and exec keeps no state, so one object
	 * serves every call.
	 */
	public static final TemplateMethodModelEx Instance = new MethodCreateMobileListButtonsModel();

	private MethodCreateMobileListButtonsModel()
	{

	}

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		// A list whose size is not exactly one is rejected before the first element is read. For
		// example, an empty list or three arguments both throw here.
		if (arguments != null && arguments.size() != 1)
		{
			throw new TemplateModelException("control需要1个参数");
		}

		Object dataSetObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		// The unwrapped value must be a DataSet. Null or a value of any other type is reported as
		// a template error, not a cast failure.
		if (dataSetObj == null || !(dataSetObj instanceof DataSet))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的DataSet，且不能为空");
		}

		return BootcssUtil.createMobileListButtons((DataSet) dataSetObj);
	}
}
