/*
 * Declares the callback endpoints as annotated interface methods: register, read, update and
 * delete a tenant's callback, and fetch its failed deliveries. Each method takes the tenant id
 * first, marked with the TenantId location, and the uriPath of its ApiMethod annotation names the
 * endpoint. Only the register and update calls set HttpMethod.Post and pass a CallBack as Content.
 * The other three leave the method attribute at its default.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.CallBack;
import com.valrerio.dingtalk.model.CallBackFailPageResult;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "消息回调", createDate = "2016-08-18", author = "dev-a")
public interface ICallBackService {
	@ApiMethod(uriPath = "/call_back/register_call_back", method = HttpMethod.Post)
	BaseResult registerCallBack(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) CallBack callBack);

	@ApiMethod(uriPath = "/call_back/get_call_back")
	CallBack getCallBack(@ApiParam(location = ParamLocation.TenantId) String tenantId);

	@ApiMethod(uriPath = "/call_back/update_call_back", method = HttpMethod.Post)
	BaseResult updateCallBack(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) CallBack callBack);

	/**
	 * Takes only the tenant id, so no argument here chooses which callback is deleted.
	 */
	@ApiMethod(uriPath = "/call_back/delete_call_back")
	BaseResult deleteCallBack(@ApiParam(location = ParamLocation.TenantId) String tenantId);

	@ApiMethod(uriPath = "/call_back/get_call_back_failed_result")
	CallBackFailPageResult getCallBackFail(@ApiParam(location = ParamLocation.TenantId) String tenantId);

}
