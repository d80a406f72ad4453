/*
 * Returns the nickname of the single key field of a list's table, or an empty string when there is
 * no such single key. The hidden fields are searched first and the data fields only when the
 * hidden ones hold no key. findKeys fills a shared list and reports whether a second key turned
 * up. Only a result of exactly one key gives a name.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.IListTableData;
import com.valrerio.creater.metadata.ListMetaData;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;

@InstancePlugIn
@MethodModel(regName = "findKey", createDate = "2017-01-13", author = "developerA", description = "")
@SuppressWarnings("unchecked")
public class MethodFindKeyModel implements TemplateMethodModelEx
{
	public static final TemplateMethodModelEx Instance = new MethodFindKeyModel();

	private MethodFindKeyModel()
	{

	}

	@SuppressWarnings({ "unused", "rawtypes" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		if (arguments != null && arguments.size() != 1)
		{
			throw new TemplateModelException("control需要1个参数");
		}

		Object listObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		if (listObj == null || !(listObj instanceof ListMetaData))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的ListMetaData，且不能为空");
		}

		ListMetaData metaData = (ListMetaData) listObj;
		IListTableData tableData = metaData.getTableData();
		// Shared by both findKeys calls. It never holds more than one name, because findKeys stops
		// at a second key.
		List<String> keys = new ArrayList<String>();
		if (tableData != null)
		{
			List<MetaDataField> hiddenList = tableData.getHiddenList();
			// A second key among the hidden fields makes findKeys return false. The data list is
			// then skipped and the result is empty.
			if (findKeys(hiddenList, keys))
			{
				if (keys.size() == 1)
				{
					return keys.get(0);
				}

				// Reached only when the hidden fields held no key, so keys is still empty. For
				// example, hidden fields with no key and one data key with nickname ID give ID,
				// while two data keys give an empty string.
				List<MetaDataField> tableList = tableData.getDataList();
				if (findKeys(tableList, keys) && keys.size() == 1)
				{
					return keys.get(0);
				}
			}
		}

		// Empty string covers missing table data, no key at all, or more than one key.
		return "";
	}

	@SuppressWarnings({ "unused", "rawtypes" })
	private boolean findKeys(List<MetaDataField> fields, List<String> keys)
	{
		if (fields != null)
		{
			for (MetaDataField metaDataField : fields)
			{
				// 如果有多个主键，则key取不到值
				if (metaDataField.isKey())
				{
					if (keys.size() == 1)
					{
						return false;
					}
					keys.add(metaDataField.getNickName());
				}
			}
		}

		return true;
	}
}
