/*
 * Lets a FreeMarker template call BootcssUtil.createListButtons with one DataSet argument and get
 * back whatever that call builds. exec unwraps the template argument with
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
@MethodModel(regName = "createListButtons", createDate = "2017-01-12", author = "developerA", description = "")
public class MethodCreateListButtonsModel implements TemplateMethodModelEx
{
	/**
	 * Single shared instance. The constructor is private and exec reads no fields, so this one
	 * object can serve every template call.
	 */
	public static final TemplateMethodModelEx Instance = new MethodCreateListButtonsModel();

	private MethodCreateListButtonsModel()
	{

	}

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		// A list holding any count other than one is rejected before get(0) is read. For example,
		// two arguments end the call here.
		if (arguments != null && arguments.size() != 1)
		{
			throw new TemplateModelException("control需要1个参数");
		}

		Object dataSetObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		// The unwrapped value must be a DataSet. Null or any other type ends the call with a
		// TemplateModelException instead of a cast failure.
		if (dataSetObj == null || !(dataSetObj instanceof DataSet))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的DataSet，且不能为空");
		}

		return BootcssUtil.createListButtons((DataSet) dataSetObj);
	}
}
