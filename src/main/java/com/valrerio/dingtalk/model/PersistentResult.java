/*
 * Holds the result of exchanging a temporary auth code, on top of BaseResult. SnsTokenParams
 * copies openId and persistentCode into the next request, while unionId is exposed only through
 * its getter.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

/**
 * 用临时授权码换得的持久授权码，连同用户的openid和unionid。
 */
public class PersistentResult extends BaseResult {
	@SimpleElement(localName = "openid")
	private String openId;

	@SimpleElement(localName = "persistent_code")
	private String persistentCode;

	@SimpleElement(localName = "unionid")
	private String unionId;

	public String getOpenId() {
		return openId;
	}

	public String getPersistentCode() {
		return persistentCode;
	}

	public String getUnionId() {
		return unionId;
	}
}
