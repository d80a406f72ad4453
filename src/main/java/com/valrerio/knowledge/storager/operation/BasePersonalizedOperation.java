/*
 * Gives IPersonalizedOperation an implementation where every hook is empty, so a subclass
 * overrides only the hooks it needs. The two hooks with results, beforeCreate and
 * beforeDeleteEach, return null, which under the interface's contract lets the create go ahead and
 * keeps each object in the delete. fileNameBeforeOperation is left for subclasses to fill; nothing
 * here reads or writes it. onExtraUpdateAfter_normal is not declared by the interface, so it can
 * be reached only through this class's type.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;

/**
 * 个性化操作的基类：每个处理都什么也不做，子类只覆盖需要的处理。
 */
public class BasePersonalizedOperation implements IPersonalizedOperation {

	/**
	 * 修改前对象的名称，由修改前处理记下。
	 */
	protected String fileNameBeforeOperation;

	/**
	 * Null means the create goes ahead.
	 */
	public CreateDNObjectResponse beforeCreate(Header header, CreateDNObjectRequest request) {
		return null;
	}

	public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {
	}

	public void beforeDelete(Header header, DeleteDNObjectRequest request) {
	}

	/**
	 * Null means this object is not skipped.
	 */
	public Object beforeDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object) {
		return null;
	}

	public void afterDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object) {
	}

	public void afterDelete(Header header, DeleteDNObjectRequest request, OperationResponse response) {
	}

	public void beforeUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
	}

	public void beforeUpdateEach(Header header, UpdateDNObjectRequest request, DNObject object) {
	}

	public void afterUpdateEach(Header header, UpdateDNObjectRequest request, Object[] objs) {
	}

	public void afterUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
	}

	/**
	 * 一般对象修改之后的额外处理。
	 */
	public void onExtraUpdateAfter_normal(Header header, UpdateDNObjectRequest request, OperationResponse response) {
	}

	public void onExtraUpdateAfter_4XMLReaderWriterBaseObject(Header header, UpdateDNObjectRequest request,
			OperationResponse response) {
	}

	public void afterSelect(Header header, SelectDNObjectsRequest request) {
	}
}
