/*
 * Answers the tenant-role query as JSON. It resolves the auth id, normalizes the optional paging
 * parameters, builds a role request sorted by index ascending and calls DNService. Paging is
 * applied only when pageSize is a positive number, and only then are page and fetchTotalCount
 * read. On success both the roles and totalCount are put into the response map. A thrown service
 * exception or a non-blank error info becomes an error JSON.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetTenantRolesRequest;
import com.valrerio.knowledge.response.GetTenantRolesResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户中心OEM角色查询
 *
 */
@Controller
public class TenantRolesQuery {
	
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 获取租户角色
	 * @param request
	 * @return
	 * <br />{"error": "", "totalCount": 20, "roles": [{"id": "", "alias": "", "tag": "", "volumeId": "", "description": "", "index": 1}]}
	 * <br />error        错误信息，如有错误则只有这个字段
	 * <br />totalCount   总记录数
	 * <br />roles        角色
	 * <br />id           角色ID
	 * <br />alias        角色别名
	 * <br />tag          角色TAG
	 * <br />description  角色描述
	 * <br />volumeId     关联卷
	 * <br />index        序列号
	 */
	@RequestMapping(value = "userDataEx", params = {"type=tenant_roles", "op=query"}, produces = "application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request) {
		String authId = request.getParameter("authId"); 
		if(StringUtils.isBlank(authId))	authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		if(StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String needCreatorRoles = request.getParameter("needCreatorRoles");
		String pageSize          = request.getParameter("pageSize");
		String fetchTotalCount   = null;
		String page              = null;
		// This normalization sets the state that the request-building step below relies on. A
		// pageSize of zero or less becomes "0" and leaves page and fetchTotalCount null, while a
		// positive size forces page to at least "1". For example, pageSize " 20 " with page "-2"
		// ends as pageSize "20" and page "1".
		if (StringUtils.isNotBlank(pageSize)) {
			pageSize = pageSize.trim();
			if (Integer.parseInt(pageSize) <= 0) {
				pageSize = "0";
			} else {
				fetchTotalCount = request.getParameter("fetchTotalCount");
				if (StringUtils.isNotBlank(fetchTotalCount)) {
					// The value is trimmed and lower-cased so that an input like "TRUE " still
					// matches the exact "true" check later.
					fetchTotalCount = fetchTotalCount.trim().toLowerCase();
				}
				page = request.getParameter("page");
				if (StringUtils.isBlank(page)) {
					page = "1";
				} else if (Integer.parseInt(page) <= 0) {
					page = "1";
				}				
			}
		}
		Header header = new Header();
		header.setAuthId(authId);
		GetTenantRolesRequest req = new GetTenantRolesRequest();
		// The positive size is checked again so that page is parsed only when the block above has
		// given it a value.
		if(StringUtils.isNotBlank(pageSize) && Integer.parseInt(pageSize) > 0) {
			if("true".equals(fetchTotalCount)) {
				req.setFetchTotalCount(true);
			}
			req.setPage(Integer.parseInt(page));
			req.setPageSize(Integer.parseInt(pageSize));
		}
		// The comparison ignores case but does not trim, so "True" enables creator roles while "
		// true" does not.
		if("true".equalsIgnoreCase(needCreatorRoles)) {
			req.setNeedCreatorRoles(true);
		}
		req.setSorts(new Sort[]{new Sort("index", Sort.SORT_ASC)});
		GetTenantRolesResponse resp = null;
		try {
			DNService dnService = new DNService();
			resp = dnService.getTenantRoles(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("roles", resp.getRoles());
			// totalCount is added whatever the paging state, taken from the response exactly as
			// returned.
			map.put("totalCount", resp.getTotalCount());
			sb.append(DNHttpResponse.successJson(map));
		}
		return sb.toString();
	}
}
