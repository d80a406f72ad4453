/*
 * Cascades the deletion of a function to the rows that point at it, through three follow-up delete
 * requests sent to DNServer's service. Each request is built by deleteFunctionLinkedData from an
 * object type and a list of equality conditions. Type 140 is also the key
 * PersonalizedOperationFactory maps to this class.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <b>功能</b>/接口/服务 处理器
 * 
 *
 */
public class FunctionExtra extends BasePersonalizedOperation {

	public FunctionExtra() {

	}

	/**
	 * 每个对象删除后置
	 * 
	 * @see com.valrerio.knowledge.storager.operation.BasePersonalizedOperation#afterDeleteEach(com.valrerio.knowledge.privilege.Header,
	 *      com.valrerio.knowledge.request.DeleteDNObjectRequest,
	 *      com.valrerio.knowledge.object.DNObject)
	 */
	@Override
	public void afterDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object) {
		// The base handling runs first, then the linked deletes keyed on the deleted function's
		// id.
		super.afterDeleteEach(header, request, object);

		// 与功能菜单关联数据删除
		Function function = (Function) object;

		// 删除菜单数据
		deleteFunctionLinkedData(header, 142, new Condition("functionId", function.getId()));

		// 删除引用该功能且URL类型为3的功能
		deleteFunctionLinkedData(header, 140, new Condition("appFunctionId", function.getId()),
				new Condition("urlType", "3"));

		// 删除子集
		deleteFunctionLinkedData(header, 140, new Condition("parentId", function.getId()));
	}

	/**
	 * Builds a delete request for the given object type whose condition list is exactly addConds,
	 * in the order given. It returns the service's response, which the caller here ignores, so a
	 * failed cascade does not stop the remaining deletes.
	 */
	private OperationResponse deleteFunctionLinkedData(Header header, int dnObjectType, Condition... addConds) {

		DeleteDNObjectRequest request = new DeleteDNObjectRequest();
		request.setDnObjectType(dnObjectType);
		ArrayList<Condition> conditions = new ArrayList<Condition>();
		// 设置额外条件，无则为空
		if (addConds != null)
			Collections.addAll(conditions, addConds);
		// A null varargs array yields an empty condition list rather than an exception.
		request.setConditionList(conditions.toArray(new Condition[0]));
		return DNServer.getService().deleteDNObject(header, request);
	}
}
