/*
 * Answers two userDataEx queries about roles. The roleInfo query fetches a single role by roleId
 * through DNService.getRole and returns it under the key "role". The rolesInfo query takes a
 * comma-separated ids parameter and loads those roles from the system volume through getRoleById
 * and DNServer.getService(). It then flattens them into three comma-joined strings of ids, aliases
 * and names. Both methods take the authId from the request first and the HTTP session second, and
 * report failures as error JSON.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetRoleRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.GetRoleResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取角色信息
 * 
 * @Reverent type=roleInfo&op=query&roleId=xxx
 * @return {"success": true,"role": {"id": "0100-1","role_id":
 *         "0100-role-1","role_title": "教师","comment": "管理某个教学处",}}
 *         {"success": false,"message": "错误信息"}
 * 
 */
@Controller
public class RoleInfoQuery {
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	@RequestMapping(value = "userDataEx", params = {"type=roleInfo", "op=query"}, produces = "application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request) {
		// -----------参数校验-------------
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}

		String roleId = request.getParameter("roleId");
		if (StringUtils.isBlank(roleId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}

		// -----------调用服务的方法----------
		Header header = new Header();
		header.setAuthId(authId);

		GetRoleRequest req = new GetRoleRequest();
		req.setRoleId(roleId);

		GetRoleResponse resp = null;
		DNService dnService;
		// Service construction and the call share one try, so a ServerInvalidException from either
		// becomes error JSON with its message.
		try {
			dnService = new DNService();
			resp = dnService.getRole(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}

		// -----------返回结果----------
		StringBuffer sb = new StringBuffer();
		// A non-blank errorInfo means failure; otherwise the role object is returned under the key
		// "role".
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else {
			sb.append(DNHttpResponse.successJson("role", resp.getRole()));
		}
		return sb.toString();
	}
	
	
	@RequestMapping(value = "userDataEx", params = {"type=rolesInfo", "op=query"}, produces = "application/json; charset=gbk")
	@ResponseBody
	public String queryRoles(HttpServletRequest request) {
		// 参数校验
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}

		String roleIds = request.getParameter("ids");
		if (StringUtils.isBlank(roleIds)) {
			return DNHttpResponse.errorJson("传入的参数为空");
		}

		Header header = new Header();
		header.setAuthId(authId);
		// The lookup is directed at the system volume, and getRoleById adds a specifyVolume=true
		// condition to the selection.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		SelectDNObjectsResponse response = getRoleById(header, roleIds);

		// 返回结果
		StringBuffer sb = new StringBuffer();
		if (StringUtils.isNotBlank(response.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(response.getError().getErrorInfo()));
		} else {
			// The three buffers stay parallel, so position n in each list belongs to the same
			// role. For example, two roles give rolesId "r1,r2", rolesTitle "a1,a2" and rolesName
			// "n1,n2".
			StringBuffer rolesId = new StringBuffer();// id
			StringBuffer rolesTitle = new StringBuffer();// 别名
			StringBuffer rolesName = new StringBuffer();// 名称

			// With no items the three strings stay empty and the reply is still a success:
			// {"success":true,"rolesId":"","rolesTitle":"","rolesName":""}.
			if (response.getItemCount() > 0) {
				// The cast to Role[] relies on the selection having been made for Const.ID_ROLE.
				Role[] roleItems = (Role[])response.getItems();
				for (int i = 0; i < roleItems.length; i++) {
					rolesId.append(roleItems[i].getId());
					rolesTitle.append(roleItems[i].getAlias());
					rolesName.append(roleItems[i].getName());
					// A comma follows every entry except the last, so the lists never end with a
					// separator.
					if (i != roleItems.length - 1) {
						rolesId.append(",");
						rolesTitle.append(",");
						rolesName.append(",");
					}
				}
			}
			sb.append("{" + "\"success\":true," + "\"rolesId\":\"" + rolesId.toString() + "\"," + "\"rolesTitle\":\"" + rolesTitle.toString() + "\"," + "\"rolesName\":\"" + rolesName.toString() + "\"" + "}");
		}
		return sb.toString();
	}

	/**
	 * Selects roles whose ids appear in the comma-separated string, within the header's volume.
	 */
	private SelectDNObjectsResponse getRoleById(Header header, String ids) {
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_ROLE);
		// The ids are not trimmed, and split drops only trailing empty pieces. "a, b" looks up "a"
		// and " b"; "a,,b" keeps an empty id; "a,b," yields just "a" and "b".
		request.setIdList(ids.split(","));
		request.setCondition(new Condition("specifyVolume", "true"));
		return DNServer.getService().selectDNObjects(header, request);
	}
}
