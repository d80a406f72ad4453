/*
 * Declares two POST endpoints that each take a Cryptograph as Content and return only the data key
 * of the reply as a String. Encrypt and decrypt differ only in their uriPath.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.Cryptograph;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "加密和解密", createDate = "2016-08-19", author = "dev-a")
public interface IEncryptionService {

	@ApiMethod(uriPath = "/encryption/encrypt", resultJsonKey = "data", method = HttpMethod.Post)
	String encrypt(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) Cryptograph data);

	/**
	 * Both endpoints read the same data key, so the return type stays String in either direction.
	 */
	@ApiMethod(uriPath = "/encryption/decrypt", resultJsonKey = "data", method = HttpMethod.Post)
	String decrypt(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) Cryptograph data);
}
