/*
 * Serves the tenant-user query as JSON, using the same auth-id resolution and paging normalization
 * as the role query. It also controls whether appended user data is requested, and it always
 * restricts the query to a type condition of "0". Results are sorted by index ascending before
 * DNService is called. On success the users are returned, with totalCount added only when the
 * normalized page is 1. Service exceptions and non-blank error info become an error JSON.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetTenantUsersRequest;
import com.valrerio.knowledge.response.GetTenantUsersResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户中心OEM用户查询
 *
 */
@Controller
public class TenantUsersQuery {
	
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 获取用户中心OEM用户信息
	 * @param request
	 * @return
	 * <br />{"error":"","users":[{"id":"","loginName":"","sourceId":"","CName":"","EName":"","mobile":"","email":"","credential":"","credentialType":"","address":"","birthday":"","nationality":"","qq":"","msn":"","gender":"","description":"","type":"","activeTime":"","invalidTime":"","authCode":""}]}
	 * <br />error           错误信息 ，如有错则只有这个字段
	 * <br />users           用户数据
	 * <br />id              用户id
	 * <br />loginName       用户登录名
	 * <br />sourceId        组织架构ID(知识库ID)
	 * <br />CName           中文名
	 * <br />EName           英文名
	 * <br />mobile          手机号
	 * <br />email           邮箱
	 * <br />credential      证件号码
	 * <br />credentialType  证件类型
	 * <br />address         地址信息
	 * <br />birthday        出生日期
	 * <br />nationality     国籍
	 * <br />qq              qq
	 * <br />msn             msn
	 * <br />gender          性别
	 * <br />description     个性祝福语
	 * <br />type            用户类型：0教师，1家长，2学生 9:管理员
	 * <br />activeTime      激活时间
	 * <br />invalidTime     失效时间
	 * <br />authCode        验证码
	 * <br />totalCount      总记录数，仅第1页返回
	 */
	@RequestMapping(value = "userDataEx", params = {"type=tenant_users", "op=query"}, produces = "application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request) {
		String authId = request.getParameter("authId"); 
		if(StringUtils.isBlank(authId))	authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		if(StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String getUserAppendData = request.getParameter("getUserAppendData");       //是否需要附加用户信息，否则只取得用户基础信息。0-不需要，1-需要,默认为1
		// A missing flag defaults to "1", so appended data is requested unless the caller sends
		// "0".
		if(StringUtils.isBlank(getUserAppendData)) {
			getUserAppendData = "1";
		}
		
		String pageSize          = request.getParameter("pageSize");
		String fetchTotalCount   = null;
		String page              = null;
		// A pageSize of zero or less becomes "0" and leaves page null, which later disables both
		// paging and the totalCount entry. A positive size gets a page of at least "1", so a blank
		// page or "0" becomes "1".
		if (StringUtils.isNotBlank(pageSize)) {
			pageSize = pageSize.trim();
			if (Integer.parseInt(pageSize) <= 0) {
				pageSize = "0";
			} else {
				fetchTotalCount = request.getParameter("fetchTotalCount");
				if (StringUtils.isNotBlank(fetchTotalCount)) {
					fetchTotalCount = fetchTotalCount.trim().toLowerCase();
				}
				page = request.getParameter("page");
				if (StringUtils.isBlank(page)) {
					page = "1";
				} else if (Integer.parseInt(page) <= 0) {
					page = "1";
				}				
			}		}
		Header header = new Header();
		header.setAuthId(authId);
		GetTenantUsersRequest req = new GetTenantUsersRequest();
		// Only "1" and "0" set the flag. Any other value, such as "yes", leaves the request's own
		// default untouched.
		if("1".equals(getUserAppendData)) {
			req.setNeedUserAppendData(true);
		} else if("0".equals(getUserAppendData)) {
			req.setNeedUserAppendData(false);
		}
		req.setSorts(new Sort[]{new Sort("index", Sort.SORT_ASC)});
		// Paging fields are set only for a positive size. fetchTotalCount takes effect only when
		// its trimmed, lower-cased value is "true".
		if(StringUtils.isNotBlank(pageSize) && Integer.parseInt(pageSize) > 0) {
			if("true".equals(fetchTotalCount)) {
				req.setFetchTotalCount(true);
			}
			req.setPage(Integer.parseInt(page));
			req.setPageSize(Integer.parseInt(pageSize));
		}
		GetTenantUsersResponse resp = null;
		try {
			DNService dnService = new DNService();
			// The only filter sent is type equal to "0", whatever parameters the caller passes.
			req.setConditionList(new Condition[]{new Condition("type", "0")});
			resp = dnService.getTenantUsers(header, req);
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("users", resp.getUsers());
			// page is null unless paging was enabled, so totalCount appears only for a paged
			// request on page 1. A page given as "01" also parses to 1 and qualifies.
			if(StringUtils.isNotBlank(page)&&Integer.parseInt(page)==1){
				//总记录数
				map.put("totalCount", resp.getTotalCount());
			}
			sb.append(DNHttpResponse.successJson(map));
		}
		return sb.toString();
	}
}
