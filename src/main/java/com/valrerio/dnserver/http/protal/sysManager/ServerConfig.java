/*
 * Exposes two JSON endpoints under the sysData mapping that read and update the server
 * configuration, chosen by the type and op request parameters. Both first resolve an auth id from
 * the authId parameter and then from the HTTP session, and reject the request if neither yields
 * one. Both then send their call in a Header aimed at the system volume. An edit parses a
 * URL-encoded JSON configs parameter into an update request, and a query selects stored objects of
 * the server-config type and returns them as items.
 */
package com.valrerio.dnserver.http.protal.sysManager;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateServerConfigRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateServerConfigResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ServerConfig {
	/**
	 * Server message bundle, used here for the missing-parameter message key.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	/**
	 * Knowledge-layer bundle, which supplies the message returned when no auth id can be resolved.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * Matched only when the request carries both type=serverConfig and op=edit, and the JSON reply
	 * is declared as GBK.
	 */
	@RequestMapping(value = "sysData", params = { "type=serverConfig", "op=edit" }, produces = { "application/json; charset=gbk" })
	public @ResponseBody
	String edit(HttpServletRequest request) throws UnsupportedEncodingException {
		
		String authId = request.getParameter("authId");
		if( StringUtils.isBlank(authId)){
			// Falls back to the auth id stored in the session, so a logged-in client need not pass
			// authId explicitly.
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		if( StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}

		String configs = request.getParameter("configs");

		if (StringUtils.isNotBlank(configs)) {
			// The parameter is URL-decoded as UTF-8 before it is read as JSON into the update
			// request.
			configs = URLDecoder.decode(configs, "UTF-8");
			UpdateServerConfigRequest updReq = new UpdateServerConfigRequest();
			ObjectUtil.readJson(updReq, configs);
			//如果个性化参数为空，给出提示，不能做正常的修改动作。
			
			if (null == updReq.getConfigs()) {
				// Appends :configs so the client can see which parameter was missing.
				return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":configs");
			}

			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			
			// Any non-blank error info in the response counts as failure, whatever its error type.
			UpdateServerConfigResponse updResp = DNService.updateServerConfig(header, updReq);
			
			//错误信息不为空
			if (StringUtils.isNotBlank(updResp.getError().getErrorInfo())) {
				return DNHttpResponse.errorJson(updResp.getError().getErrorInfo());
			}
			
			return DNHttpResponse.successJson();
		} else {
			// A blank configs parameter gets the same error as JSON that has no configs field.
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":configs");
		}

	}
	
	@RequestMapping(value = "sysData", params = { "type=serverConfig", "op=query" }, produces = { "application/json; charset=gbk" })
	public @ResponseBody
	String query(HttpServletRequest request) throws UnsupportedEncodingException {
		String authId = request.getParameter("authId");
		if( StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		
		if( StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		//查询 type=152 的对象
		req.setDnObjectType(Const.ID_SERVERCONFIG);
		
		SelectDNObjectsResponse resp = null;
		try {
			DNService dnService = new DNService();
			resp = dnService.selectDNObjects(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			// Service exceptions are returned as a JSON error carrying the exception message
			// instead of propagating.
			return DNHttpResponse.errorJson(e.getMessage());
		}

		StringBuffer sb = new StringBuffer();
		// A failure here is detected by a non-zero error type, while edit checks for error info
		// text.
		if (0 != resp.getError().getErrorType()) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else {
			sb.append(DNHttpResponse
					.successJson("items", resp.getItems()));
		}

		return sb.toString();
	}
}
