/* Stand-in for the SMS gateway, which the code does not name (see the class comment). */
package com.valrerio.dnserver.util.sms;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * STAND-IN for the SMS gateway that sends verification codes (the code names no host). Nothing is
 * sent: each message is recorded in SENT (phone, template, title, code) where a test or an operator
 * can read it. Code making, resend throttling and checking are done for real.
 */
public class SmsUtils {

	/** 同一号码两次发送的最小间隔（毫秒） */
	public static final long RESEND_INTERVAL = 60 * 1000L;

	/** 验证码的有效期（毫秒） */
	public static final long VALID_TIME = 10 * 60 * 1000L;

	/** 记录下的待发短信：{手机号, 模板, 标题, 验证码} */
	public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

	private static final SecureRandom RANDOM = new SecureRandom();

	public static SmsResponse sendSmsValidCode(String phoneNo, String templateCode, String title, String lastPhoneNo,
			String lastTime) {
		SmsResponse response = new SmsResponse();
		if (StringUtils.isBlank(phoneNo) || !phoneNo.trim().matches("\\d{5,20}")) {
			response.getError().fillErrorInfo(-10610, "手机号码不正确！");
			return response;
		}
		long now = System.currentTimeMillis();
		if (phoneNo.trim().equals(lastPhoneNo) && StringUtils.isNumeric(lastTime) && StringUtils.isNotBlank(lastTime)
				&& now - Long.parseLong(lastTime) < RESEND_INTERVAL) {
			response.getError().fillErrorInfo(-10611, "验证码发送过于频繁，请稍后再试！");
			return response;
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		SENT.add(new String[] { phoneNo.trim(), templateCode, title, code });
		response.setSmsCode(code);
		response.setSmsCodeLastTime(now);
		return response;
	}

	public static SmsResponse checkSmsValidCode(SmsResponse response, String smsPhoneNo, String smsCode,
			String smsCodeLastTime, String phoneNoCheck, String smsCodeCheck) {
		if (StringUtils.isBlank(smsCode) || StringUtils.isBlank(smsPhoneNo)) {
			response.getError().fillErrorInfo(-10612, "请先获取短信验证码！");
		} else if (!smsPhoneNo.equals(StringUtils.trim(phoneNoCheck))) {
			response.getError().fillErrorInfo(-10613, "手机号码与接收验证码的号码不一致！");
		} else if (!StringUtils.isNumeric(smsCodeLastTime) || StringUtils.isBlank(smsCodeLastTime)
				|| System.currentTimeMillis() - Long.parseLong(smsCodeLastTime) > VALID_TIME) {
			response.getError().fillErrorInfo(-10615, "短信验证码已过期，请重新获取！");
		} else if (!smsCode.equals(StringUtils.trim(smsCodeCheck))) {
			response.getError().fillErrorInfo(-10617, "短信验证码不正确！");
		}
		return response;
	}
}
