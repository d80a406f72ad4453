/*
 * Returns the display nickname of a list's table scheme when that scheme supports display, and an
 * empty string otherwise. exec unwraps one ListMetaData argument and takes the table name from its
 * table data. It fetches the matching scheme through getTableScheme and inspects it through the
 * IDisplayObject interface.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.IDisplayObject;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.ListMetaData;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "getListRef", createDate = "2017-01-22", author = "developerA", description = "")
public class MethodGetListRefModel implements TemplateMethodModelEx
{
	/**
	 * Shared instance with a private constructor. exec holds no state, so every call can share it.
	 */
	public static final TemplateMethodModelEx Instance = new MethodGetListRefModel();

	private MethodGetListRefModel()
	{

	}

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		// Both a null list and a count other than one are rejected before the argument is read.
		if (arguments == null || arguments.size() != 1)
		{
			throw new TemplateModelException("control需要1个参数");
		}
		Object listObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		if (listObj == null || !(listObj instanceof ListMetaData))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的ListMetaData，且不能为空");
		}

		ListMetaData data = (ListMetaData) listObj;
		// The scheme is found by the table data's own name, so the result always describes the
		// list's main table.
		ITableSchemeEx scheme = data.getTableScheme(data.getTableData().getTableName());
		// instanceof is false for null, so a missing scheme or one without display support falls
		// through to the empty string.
		if (scheme instanceof IDisplayObject)
		{
			IDisplayObject displayObject = (IDisplayObject) scheme;
			if (displayObject.getSupportDisplay())
			{
				return displayObject.getName().getNickName();
			}
		}
		return "";
	}
}
