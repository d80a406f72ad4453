/*
 * Gathers the values a page needs to set up the DingTalk JS API for one tenant and micro app: corp
 * id, agent id, a millisecond timestamp, a nonce and a signature. The signature covers the
 * tenant's cached JS ticket, the nonce, the timestamp and the page URL. toJson writes the
 * annotated fields.
 */
package com.valrerio.dingtalk;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.dingtalk.impl.DingTalkUtil;
import com.valrerio.im.IMUtil;
import com.valrerio.im.impl.CryptUtil;

import java.util.Date;

public final class JsapiResult {
	// 签名
	@SimpleAttribute
	private String signature;

	// 随机字符串
	@SimpleAttribute
	private String nonceStr;

	// 时间戳
	@SimpleAttribute
	private long timeStamp;

	// AgentID
	@SimpleAttribute
	private long agentId;

	// 企业ID
	@SimpleAttribute
	private String corpId;

	/**
	 * shortName picks the micro app whose agent id is returned. The url must be the exact page
	 * address the client signs against, or the signatures will not match.
	 */
	public JsapiResult(String tenantId, String shortName, String url) {
		DingTalkParam param = DingtalkConfiguration.getParam(tenantId);
		this.corpId = param.getCorpId();
		this.agentId = param.getMicroAppParam(shortName).getAgentId();
		this.timeStamp = new Date().getTime();
		this.nonceStr = IMUtil.createNonceStr();
		String ticket = DingTalkUtil.getJsTicket(tenantId);
		this.signature = CryptUtil.sign(ticket, this.nonceStr, this.timeStamp, url);
	}

	public final String toJson() {
		return ObjectUtil.writeJson(this);
	}

	/**
	 * Agent ID
	 * @return
	 */
	public final long getAgentId() {
		return agentId;
	}

	/**
	 * 所属的corp id
	 * @return
	 */
	public final String getCorpId() {
		return corpId;
	}

	/**
	 * 时间戳
	 * @return
	 */
	public final long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * 签名所需要的随机字符串
	 * @return
	 */
	public final String getNonceStr() {
		return nonceStr;
	}

	/**
	 * 签名
	 * @return
	 */
	public final String getSignature() {
		return signature;
	}
}
