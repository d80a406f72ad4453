/*
 * Maps the corp id and name from explicitly named keys rather than from a naming rule, and exposes
 * both read-only.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 管理员所属企业：corpid和corp_name。
 */
public class CorpInfo {
	@SimpleElement(localName = "corpid")
	private String corpId;

	@SimpleElement(localName = "corp_name")
	private String corpName;

	public String getCorpId() {
		return corpId;
	}

	public String getCorpName() {
		return corpName;
	}
}
