/*
 * Handles userDataEx with type=role_users and op=query and returns the users belonging to the role
 * given by roleId. After resolving the authId from the request or the session and checking roleId,
 * it builds a GetRoleUsersRequest and calls DNService.getRoleUsers. It returns either the
 * service's errorInfo as error JSON or the user list under the key "users". This query has no
 * paging parameters.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetRoleUsersRequest;
import com.valrerio.knowledge.response.GetRoleUsersResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取角色下的用户列表
 * 
 * @Reverent type=role_users&op=query&roleId=xxx[&getUserAppendData=1]
 * @return {"success": true,"users": [{},{}]} {"success": false,"message":
 *         "错误信息"}
 * 
 */
@Controller
public class RoleUsersQuery {

	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	@RequestMapping(value = "userDataEx", params = { "type=role_users", "op=query" }, produces = "application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request) {
		// -----------参数校验-------------
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			// A request parameter authId takes precedence; the session value is only a fallback
			// when the parameter is blank.
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}

		String roleId = request.getParameter("roleId");
		if (StringUtils.isBlank(roleId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}

		String getUserAppendData = request.getParameter("getUserAppendData");
		if (StringUtils.isBlank(getUserAppendData)) {
			// When getUserAppendData is absent it defaults to "1", so append data is requested
			// unless the caller sends something else.
			getUserAppendData = "1";
		}

		// -----------调用服务的方法----------
		Header header = new Header();
		header.setAuthId(authId);

		GetRoleUsersRequest req = new GetRoleUsersRequest();
		// Only "1" and "0" set the flag; any other value leaves the GetRoleUsersRequest default
		// untouched.
		if ("1".equals(getUserAppendData)) {
			req.setNeedUserAppendData(true);
		} else if ("0".equals(getUserAppendData)) {
			req.setNeedUserAppendData(false);
		}
		req.setRoleId(roleId);

		GetRoleUsersResponse resp = null;
		DNService dnService;
		try {
			// A ServerInvalidException from constructing the service or from the call is returned
			// as error JSON with its message.
			dnService = new DNService();
			resp = dnService.getRoleUsers(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}

		// -----------返回结果----------
		StringBuffer sb = new StringBuffer();
		// A non-blank errorInfo marks failure; otherwise the users go out under the key "users".
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else {
			sb.append(DNHttpResponse.successJson("users", resp.getUsers()));
		}
		return sb.toString();
	}
}
