/*
 * Builds the HTML attribute text for the row add and delete handlers of one sub-table on a
 * multi-table edit page. exec takes the page data and an item name, looks up that item and adds
 * data-onRowAdd and data-onRowDel for each handler that is set. The text comes from
 * HtmlAttributeBuilder.createAttribute. Page data of any other kind yields an empty string.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.impl.NormalMultiEditData;
import com.valrerio.creater.freemarker.impl.SingleTableEditData;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.google.common.base.Strings;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "getEditRowAttribute", createDate = "2017-06-14", author = "developerB", description = "获取一主多从表时从表操作事件的属性")
public class MethodGetEidtRowAttributeModel implements TemplateMethodModelEx
{
	public static final TemplateMethodModelEx Instance = new MethodGetEidtRowAttributeModel();

	private MethodGetEidtRowAttributeModel()
	{

	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public Object exec(List arguments) throws TemplateModelException
	{
		// A null list or any count other than two is rejected before unwrapping.
		if (arguments == null || arguments.size() != 2)
		{
			throw new TemplateModelException("getEditRowAttribute需要2个参数");
		}

		Object pageDataObj = FreeMarkerUtil.getTemplateObject(arguments.get(0));
		Object itemNameObj = FreeMarkerUtil.getTemplateObject(arguments.get(1));
		// A missing page data value, or one of another type, is not an error. It returns an empty
		// string, so the method can be called with any page data without failing.
		if (pageDataObj == null || !(pageDataObj instanceof NormalMultiEditData))
		{
			return "";
		}
		// The name, unlike the page data, must be a non-empty String. Null, a non-string value or
		// an empty string throws.
		if (itemNameObj == null || !(itemNameObj instanceof String) || Strings.isNullOrEmpty(itemNameObj.toString()))
		{
			throw new TemplateModelException("getEditRowAttribute的第2个参数必须是传入的String，且不能为空");
		}

		NormalMultiEditData pageData = (NormalMultiEditData) pageDataObj;
		// Lookup uses the upper-cased name. For example, an argument orderItem is looked up as
		// ORDERITEM.
		SingleTableEditData item = pageData.getItem(itemNameObj.toString().toUpperCase());

		HtmlAttributeBuilder builder = new HtmlAttributeBuilder();
		// A missing item, or a handler name that is null or empty, adds no attribute. When both
		// are set, the add attribute is added before the delete one.
		if (item != null && !Strings.isNullOrEmpty(item.getOnRowAdded()))
			builder.add("data-onRowAdd", item.getOnRowAdded());
		if (item != null && !Strings.isNullOrEmpty(item.getOnRowDeleted()))
			builder.add("data-onRowDel", item.getOnRowDeleted());
		return builder.createAttribute(false);
	}
}
