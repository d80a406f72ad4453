/*
 * Hooks for DN function objects that call ExtraKnowledgeUtil.notifyDNS after a create, an update
 * or a delete. None of them reads the header, request or response, so the call is made even when
 * the response carries an error. Extending PersonalizedOperation also brings in its beforeUpdate,
 * which records the object's name before the update.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;

public class DNFunctionExtra extends PersonalizedOperation {

    /**
     * Empty-bodied in effect apart from the notification, so whatever the parent's afterCreate
     * does is not run for this type.
     */
    @Override
    public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {
        ExtraKnowledgeUtil.notifyDNS();// 通知刷新
    }

    // 删除宏函数回调，通知DNS刷新宏函数列表
    public void afterDelete(Header header, DeleteDNObjectRequest request, OperationResponse response) {
        ExtraKnowledgeUtil.notifyDNS();// 通知刷新
    }

    @Override
    public void afterUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
        ExtraKnowledgeUtil.notifyDNS();// 通知刷新
    }

}
