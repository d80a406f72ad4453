/*
 * Lets a template ask BootcssUtil.hasListButtons whether a DataSet has list buttons, passing the
 * helper's result back unchanged. exec unwraps the single argument with
 * FreeMarkerUtil.getTemplateObject and checks that it is a DataSet before delegating.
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
@MethodModel(regName = "hasListButtons", createDate = "2017-01-12", author = "developerA", description = "")
public class MethodHasListButtonsModel implements TemplateMethodModelEx
{
	/**
	 * Shared instance. The private constructor and stateless exec make this the only object in
	 * use.
	 */
	public static final TemplateMethodModelEx Instance = new MethodHasListButtonsModel();

	private MethodHasListButtonsModel()
	{

	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		// A list of any size other than one is rejected before get(0) is read.
		if (arguments != null && arguments.size() != 1)
		{
			throw new TemplateModelException("control需要1个参数");
		}

		Object dataSetObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		// Null or a non-DataSet value is reported as a template error instead of failing in the
		// cast.
		if (dataSetObj == null || !(dataSetObj instanceof DataSet))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的DataSet，且不能为空");
		}

		return BootcssUtil.hasListButtons((DataSet) dataSetObj);
	}
}
