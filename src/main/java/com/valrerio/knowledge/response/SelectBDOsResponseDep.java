/*
 * Wraps an array of BusinessDataObjectDep items, kept by reference and null until set.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.BusinessDataObjectDep;

/**
 * 查询到的业务数据对象（旧结构）。
 */
public class SelectBDOsResponseDep extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private BusinessDataObjectDep[] items;

	public BusinessDataObjectDep[] getItems() {
		return items;
	}

	public void setItems(BusinessDataObjectDep[] items) {
		this.items = items;
	}
}
