/*
 * Declares two POST endpoints for record data, both taking a RecordData as Content. record returns
 * just the id key of the reply as a String, and update returns a BaseResult.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.RecordData;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "日志记录", createDate = "2016-08-19", author = "dev-a")
public interface IRecordService {

	@ApiMethod(uriPath = "/data/record", method = HttpMethod.Post, resultJsonKey = "id")
	String record(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) RecordData data);

	/**
	 * Returns the whole BaseResult, unlike record, which keeps only the id.
	 */
	@ApiMethod(uriPath = "/data/update", method = HttpMethod.Post)
	BaseResult update(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) RecordData data);

}
