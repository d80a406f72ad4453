/*
 * Adds two plain properties to BaseResponse, the code sent by SMS and its send time; this class
 * only stores and returns them.
 */
package com.valrerio.dnserver.util.sms;

import com.valrerio.knowledge.response.BaseResponse;

/**
 * 短信验证码的发送、校验结果：发出的验证码及其发送时间（毫秒）。
 */
public class SmsResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String smsCode;

	private long smsCodeLastTime;

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public long getSmsCodeLastTime() {
		return smsCodeLastTime;
	}

	public void setSmsCodeLastTime(long smsCodeLastTime) {
		this.smsCodeLastTime = smsCodeLastTime;
	}
}
