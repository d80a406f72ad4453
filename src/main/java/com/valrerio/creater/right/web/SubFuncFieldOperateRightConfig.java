/*
 * Configuration creator for SubFuncFieldOperateRight. Each createObject call builds a new right
 * from the inherited field name, empty-row rights and Items, plus this class's own functionKey.
 */
package com.valrerio.creater.right.web;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.right.FieldOperateRightItem;
import com.valrerio.creater.right.IOperateRight;
import com.valrerio.creater.right.annotation.OperateRightConfig;
import com.valrerio.creater.right.impl.FieldOperateRightConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 基于字段值以及功能子操作交集的权限禁用
 *
 */
@OperateRightConfig(namespaceType = NamespaceType.DataNew, author = "developer", description = "根据Field的值以及功能权限中的子功能操作获得其交集的操作权限", createDate = "2016-11-08")
public class SubFuncFieldOperateRightConfig extends FieldOperateRightConfig
{
	@SimpleAttribute
	private String functionKey;

	public final String getFunctionKey() {
		return functionKey;
	}

	public final IOperateRight createObject(Object... args) {
		SubFuncFieldOperateRight right = new SubFuncFieldOperateRight(getFieldName(), functionKey);
		List<String> emptyList = new ArrayList<String>();
		// The empty-row rights are copied into a new list on every call, so each right gets its
		// own list.
		Collections.addAll(emptyList, getEmpty());
		right.setEmptyRowRights(emptyList);
		ArrayList<FieldOperateRightItem> items = getItems();
		// With no Items configured, the right carries only the field name, key and empty-row
		// rights.
		if (items != null) {
			for (FieldOperateRightItem item : items) {
				right.addItem(item);
			}
		}
		return right;
	}


}
