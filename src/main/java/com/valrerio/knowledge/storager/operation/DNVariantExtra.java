/*
 * Function-variable hooks with the same shape as the function and macro handlers: afterCreate,
 * afterUpdate and afterDelete each only call notifyDNS, with no look at the outcome. Pre-update
 * name capture comes from the inherited PersonalizedOperation.beforeUpdate.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;

/**
 *  创建更新删除后都需要发送通知请求给DNS刷新缓存
 */

public class DNVariantExtra extends PersonalizedOperation
{

	public DNVariantExtra()
	{
	}

	// 功能变量处理器
	@Override
	public void afterCreate(Header header, CreateDNObjectRequest request,
			CreateDNObjectResponse response)
	{	
		// No success check on the response, so a failed create still sends the notification.
		ExtraKnowledgeUtil.notifyDNS();
	}

    // 删除功能变量回调，通知DNS刷新功能变量列表
    public void afterDelete(Header header, DeleteDNObjectRequest request, OperationResponse response) {
        ExtraKnowledgeUtil.notifyDNS();// 通知刷新
    }

    @Override
    public void afterUpdate(Header header, UpdateDNObjectRequest request, OperationResponse response) {
        ExtraKnowledgeUtil.notifyDNS();// 通知刷新
    }
}
