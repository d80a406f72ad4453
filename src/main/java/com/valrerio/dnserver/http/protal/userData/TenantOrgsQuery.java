/*
 * Serves the JSON query for a tenant's organizations. It takes the auth id from the request
 * parameter, or from the session when the parameter is blank. It turns the optional parentId and
 * searchValue parameters into filter conditions and asks DNService for the organizations, sorted
 * by index ascending. A thrown service exception or a non-blank error text in the response becomes
 * an error JSON. Otherwise the fetched organizations are returned under the "orgs" key.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetTenantOrgsRequest;
import com.valrerio.knowledge.response.GetTenantOrgsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户中心OEM组织机构查询
 *
 */
@Controller
public class TenantOrgsQuery {
	
	/**
	 * Both bundles are loaded once when the class initializes, so a missing bundle stops the class
	 * from loading at all.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 获取租户组织机构
	 * @param request
	 * @return
	 * <br />{"error":"", "orgs":[{"id":"", "name":"", "alias":"", "leader":"", "parentId":"", "persons":[], "group":"", "index":1}]}
	 * <br />orgs         机构
	 * <br />id           机构ID
	 * <br />name         机构名称
	 * <br />alias        机构别名
	 * <br />leader       负责人
	 * <br />parentId     父亲机构ID
	 * <br />persons      成员
	 * <br />group        分组
	 * <br />index        机构索引
	 */
	@RequestMapping(value = "userDataEx", params = {"type=tenant_orgs", "op=query"}, produces = "application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request) {
		String authId = request.getParameter("authId"); 
		// An explicit authId parameter wins, and only a blank one falls back to the id held by the
		// HTTP session. If both are blank the request ends with an error before any service call.
		if(StringUtils.isBlank(authId))	authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		if(StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String parentId   = request.getParameter("parentId");   //父亲机构ID
		String searchValue   = request.getParameter("searchValue");   //搜索机构名称
		Header header = new Header();
		header.setAuthId(authId);
		GetTenantOrgsRequest req = new GetTenantOrgsRequest();

		req.setSorts(new Sort[]{new Sort("index", Sort.SORT_ASC)});
		List<Condition> conList = new ArrayList<Condition>();
		// Blank parameters add no condition, so with neither parameter given the condition array
		// sent to the service is empty.
		if(StringUtils.isNotBlank(parentId)) {
			Condition con = new Condition("parentId", parentId);
			conList.add(con);
		}
		if(StringUtils.isNotBlank(searchValue)) {
			// The search term is wrapped in % on both sides for a substring match on alias. For
			// example, searchValue "dept" becomes "%dept%".
			Condition con = new Condition("alias", "like", "%"+searchValue+"%");
			conList.add(con);
		}
		req.setConditionList(conList.toArray(new Condition[0]));
		GetTenantOrgsResponse resp = null;
		try {
			DNService dnService = new DNService();
			resp = dnService.getTenantOrgs(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		StringBuffer sb = new StringBuffer();
		// A non-blank error info in the response marks failure even though the call itself
		// returned normally without throwing.
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else {
			sb.append(DNHttpResponse.successJson("orgs", resp.fetchOrgs()));
		}
		return sb.toString();
	}
}
