/*
 * Handles the carryOver request on userDataEx. It resolves an auth id from the authId parameter or
 * the session, reads a required toYear parameter, and asks TenantOperation to carry user
 * information over to that year against the system volume. Any non-blank error info becomes a JSON
 * error; otherwise a literal success object is returned.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CarryOverUserInfoRequest;
import com.valrerio.knowledge.response.CarryOverUserInfoResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CarryOverUserInfo {
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	@RequestMapping(value = "userDataEx", params = "type=carryOver", produces = { "application/json; charset=gbk" })
	public @ResponseBody
	String carryOver(HttpServletRequest request) {
		String authId = request.getParameter("authId");
		if( StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		if( StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String toYear = request.getParameter("toYear");
		if( StringUtils.isBlank(toYear) ){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		CarryOverUserInfoRequest req = new CarryOverUserInfoRequest();
		// toYear must parse as an int; a value such as "abc" makes Integer.parseInt throw
		// NumberFormatException out of the handler instead of returning a JSON error.
		req.setToYear(Integer.parseInt(toYear));
		
		CarryOverUserInfoResponse resp = TenantOperation.carryOverUserInfo(header, req);
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		
		// Success is written as a literal JSON string rather than through
		// DNHttpResponse.successJson.
		return "{\"success\":true}";
		
	}
}
