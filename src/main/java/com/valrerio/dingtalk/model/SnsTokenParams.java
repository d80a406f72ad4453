/*
 * Builds the SNS token request body from a PersistentResult. The constructor copies openId and
 * persistentCode, so a null argument throws NullPointerException.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 获取SNS token提交的内容：持久授权码的结果中的openid和persistent_code。
 */
public class SnsTokenParams {
	@SimpleElement(localName = "openid")
	private String openId;

	@SimpleElement(localName = "persistent_code")
	private String persistentCode;

	public SnsTokenParams(PersistentResult persistent) {
		this.openId = persistent.getOpenId();
		this.persistentCode = persistent.getPersistentCode();
	}
}
