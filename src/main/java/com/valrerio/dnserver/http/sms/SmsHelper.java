/*
 * Handles SMS verification codes over HTTP, keeping the phone number, code and last send time in
 * the user's session through HttpSessionManage. sendCheckSmsCode sends a code and stores all three
 * values only when the send succeeds. checkSmsCode later reads them back and compares them with
 * what the caller submits, and clearSmsCode wipes them. Unless the register parameter is "true",
 * both sending and checking need an authId that DNUtil.checkAuthId accepts. It is taken from the
 * request or, failing that, from the session.
 */
package com.valrerio.dnserver.http.sms;

import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.dnserver.util.sms.SmsResponse;
import com.valrerio.dnserver.util.sms.SmsUtils;
import com.valrerio.util.DNUtil;

import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SmsHelper {
	/**
	 * Spring injects a proxy that resolves to the request being handled on each call.
	 */
	@Autowired
	private HttpServletRequest request;
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	/**
	 * Bundle holding the auth error messages DNSERVER_2041 and DNSERVER_2034.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/*
	 * 发送短信验证码
	 */
	@RequestMapping(value = "sendCheckSmsCode", produces = "application/json; charset=gbk")
	public @ResponseBody String sendCheckSmsCode() throws UnsupportedEncodingException{
		request.setCharacterEncoding("UTF-8");
		if(null == request.getSession()){
			request.getSession(true);
		}
		// The previous phone number and send time are read before anything is sent, so SmsUtils
		// can compare them with the new request.
		String smsPhoneNo = HttpSessionManage.getInstance().getSmsPhoneNo(request.getSession());
		String smsCodeLastTime = HttpSessionManage.getInstance().getSmsCodeLastTime(request.getSession());
		String phoneNo = request.getParameter("phoneNo");
		String oprateTitle = request.getParameter("oprateTitle");
		// oprateTitle arrives URL-encoded and is decoded as UTF-8 before use.
		oprateTitle = java.net.URLDecoder.decode(oprateTitle,"UTF-8");
		String resultType = request.getParameter("resultType");
		if(StringUtils.isBlank(resultType)){
			resultType ="json";
		}
		String register = request.getParameter("register");
		if(StringUtils.isBlank(register)){
			register = "";
		}else{
			// Trimmed and lower-cased, so a value such as " TRUE " also skips the auth check.
			register = register.trim().toLowerCase();
		}
		if(!"true".equals(register)){
			String authId = request.getParameter("authId");
			if(StringUtils.isBlank(authId)){
				authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
			}
			if(StringUtils.isBlank(authId)){
				return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2041"), resultType);
			}else{
				if(!DNUtil.checkAuthId(authId)){
					return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2041"), resultType);
				}
			}
		}
		// The template id and the session's previous values are handed to SmsUtils, which returns
		// the new code and its send time.
		SmsResponse sendResponse = SmsUtils.sendSmsValidCode(phoneNo,"SMS_41005141",oprateTitle,smsPhoneNo,smsCodeLastTime);
		// Error type 0 means the send succeeded; only then is the session overwritten, so a failed
		// send leaves the earlier session values unchanged.
		if(0 == sendResponse.getError().getErrorType()){
			HttpSessionManage.getInstance().setSmsPhoneNo(request.getSession(), phoneNo);
			HttpSessionManage.getInstance().setSmsCode(request.getSession(), sendResponse.getSmsCode());
			HttpSessionManage.getInstance().setSmsCodeLastTime(request.getSession(), sendResponse.getSmsCodeLastTime()+"");
			return DNHttpResponse.successResult(resultType);
		}
		return DNHttpResponse.errorResult(sendResponse.getError().getErrorInfo(), resultType);
	}
	
	/**
	 * Checks a submitted phone number and code against the values stored by sendCheckSmsCode. Auth
	 * failures return error type 2 with id -10616 when no authId is found, or -10614 when it is
	 * rejected. Otherwise the same response object is passed to SmsUtils.checkSmsValidCode and
	 * then returned, so the check's outcome travels back in that object.
	 */
	public static SmsResponse checkSmsCode(HttpServletRequest request,String register,String phoneNoCheck,String smsCodeCheck) throws UnsupportedEncodingException{
		SmsResponse response = new SmsResponse();
		String smsCode = HttpSessionManage.getInstance().getSmsCode(request.getSession());
		String smsPhoneNo = HttpSessionManage.getInstance().getSmsPhoneNo(request.getSession());
		String smsCodeLastTime = HttpSessionManage.getInstance().getSmsCodeLastTime(request.getSession());
		if(StringUtils.isBlank(register)){
			register = "";
		}else{
			register = register.trim().toLowerCase();
		}
		if(!"true".equals(register)){
			String authId = request.getParameter("authId");
			if(StringUtils.isBlank(authId)){
				authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
			}
			if(StringUtils.isBlank(authId)){
				response.getError().setErrorType(2);
				response.getError().setErrorId(-10616);
				response.getError().setErrorInfo(KlRes.getString("DNSERVER_2041"));
				return response;
			}else{
				if(!DNUtil.checkAuthId(authId)){
					response.getError().setErrorType(2);
					response.getError().setErrorId(-10614);
					response.getError().setErrorInfo(KlRes.getString("DNSERVER_2034")+authId);
					return response;
				}
			}
		}
		SmsResponse sendResponse = SmsUtils.checkSmsValidCode(response, smsPhoneNo, smsCode, smsCodeLastTime, phoneNoCheck, smsCodeCheck);
		if(0 == sendResponse.getError().getErrorType()){
		}
		return response;
	}

	/**
	 * Sets all three session values to null; the clearSmsCode endpoint calls this.
	 */
	public static void clearSmsCode(HttpServletRequest request){
		HttpSessionManage.getInstance().setSmsPhoneNo(request.getSession(), null);
		HttpSessionManage.getInstance().setSmsCode(request.getSession(), null);
		HttpSessionManage.getInstance().setSmsCodeLastTime(request.getSession(), null);
	}
	/*
	 * 清空验证码
	 */
	@RequestMapping(value = "clearSmsCode", produces = "application/json; charset=gbk")
	public @ResponseBody String clearSmsCode(){
		String resultType = request.getParameter("resultType");
		if(StringUtils.isBlank(resultType)){
			resultType ="json";
		}
		clearSmsCode(request);
		return DNHttpResponse.successResult(resultType);
	}
}
