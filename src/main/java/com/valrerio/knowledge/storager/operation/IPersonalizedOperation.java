/*
 * Declares hooks that are run for objects of a given type around create, delete, update and
 * select. Create, delete and update each have hooks before and after the whole operation. Delete
 * and update also have per-object hooks, and select has only an after hook. Only beforeCreate and
 * beforeDeleteEach return a value that changes what happens; the other hooks return nothing.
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
 * 对象存储时按对象类型插入的个性化操作（新建、删除、修改、查询的前后处理）。
 */
public interface IPersonalizedOperation {

	/**
	 * 新建前处理；返回非空的响应时不再新建，直接返回该响应。
	 */
	public CreateDNObjectResponse beforeCreate(Header header, CreateDNObjectRequest request);

	public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response);

	public void beforeDelete(Header header, DeleteDNObjectRequest request);

	/**
	 * 逐个删除前处理；返回非空的结果时跳过该对象。
	 */
	public Object beforeDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object);

	public void afterDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object);

	public void afterDelete(Header header, DeleteDNObjectRequest request, OperationResponse response);

	/**
	 * Unlike beforeDelete, this hook also receives the operation's response.
	 */
	public void beforeUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response);

	public void beforeUpdateEach(Header header, UpdateDNObjectRequest request, DNObject object);

	/**
	 * Gets an Object array, where its before counterpart gets a single DNObject.
	 */
	public void afterUpdateEach(Header header, UpdateDNObjectRequest request, Object[] objs);

	public void afterUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response);

	/**
	 * 以文件内容（XML）保存的对象修改之后的额外处理。
	 */
	public void onExtraUpdateAfter_4XMLReaderWriterBaseObject(Header header, UpdateDNObjectRequest request,
			OperationResponse response);

	public void afterSelect(Header header, SelectDNObjectsRequest request);
}
