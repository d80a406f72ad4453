/*
 * Handles userDataEx with type=tenantList and op=query and lists Const.ID_TENANT objects from the
 * system volume, newest registration first. An optional searchContent is URL-decoded, trimmed and
 * wrapped in % wildcards, then matched with like against identification, shorterName or company.
 * Optional pageSize, page and fetchTotalCount control paging. The selection runs through
 * DNService.selectDNObjects, and the items are returned as success JSON, with totalCount added on
 * the first page.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取租户列表
 * 
 * @Reverent type=tenantList&op=query
 * 
 */
@Controller
public class TenantList {

	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	@RequestMapping(value = "userDataEx", params = { "type=tenantList", "op=query" }, produces = "application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request) throws UnsupportedEncodingException {
		//-----------参数校验-------------
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}

		String searchContent = request.getParameter("searchContent");
		if (StringUtils.isNotBlank(searchContent)) {
			// The value is decoded as UTF-8 before trimming. For example, a value still reading
			// %20abc ends up as "abc".
			searchContent = URLDecoder.decode(searchContent, "UTF-8");
			searchContent = searchContent.trim();
		}
		
		//---------分页相关--------------------
		String fetchTotalCount = null ;
		String page= null;
		String pageSize = request.getParameter("pageSize");
		if (StringUtils.isNotBlank(pageSize)) {
			pageSize = pageSize.trim();
			// A zero or negative page size disables paging by becoming "0"; page and
			// fetchTotalCount then stay null.
			if(Integer.parseInt(pageSize) <= 0){ //如果是无效的值的话则不需要分页查询
				pageSize = "0";
			}else{
				fetchTotalCount = request.getParameter("fetchTotalCount");
				if(StringUtils.isNotBlank(fetchTotalCount)){
					fetchTotalCount = fetchTotalCount.trim().toLowerCase();
				}
				
				page = request.getParameter("page");
				// A blank or non-positive page falls back to 1. For example, pageSize=10&page=0
				// requests the first 10 tenants.
				if(StringUtils.isBlank(page)){
					page = "1";
				}else if(Integer.parseInt(page) <= 0){
					page = "1";
				}
			}
		}
		
		//-----------调用服务的方法----------
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		// The regTime descending sort is set whether or not paging is used.
		req.setSorts(new Sort[] { new Sort("regTime", Sort.SORT_DESC) });
		if (StringUtils.isNotBlank(pageSize)) {
			//---------分页相关--------------------
			if(Integer.parseInt(pageSize) > 0){//大于0表示需要分页，此值等于0表示不分页
				if("true".equals(fetchTotalCount)){
					req.setFetchTotalCount(true);
				}
				req.setPage(Integer.parseInt(page));
				req.setPageSize(Integer.parseInt(pageSize));
			}
		}
		req.setDnObjectType(Const.ID_TENANT);
		SelectDNObjectsResponse resp = null;
		DNService dnService ;
		try{
			dnService = new DNService();
			if (StringUtils.isNotBlank(searchContent)) {
				// For example, searchContent=abc becomes %abc%. It matches tenants whose
				// identification, shorterName or company contains abc; the first condition has no
				// connector and the other two are joined with "or".
				searchContent = "%" + searchContent + "%";
				req.setConditionList(new Condition[] { new Condition("identification", "like", searchContent), new Condition("or", "shorterName", "like", searchContent), new Condition("or", "company", "like", searchContent) });
			}
			resp = dnService.selectDNObjects(header, req);
		}catch(ServerInvalidException e){
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		//-----------返回结果----------
		StringBuffer sb = new StringBuffer();
		// Failure here is judged by a non-zero errorType, not by a non-blank errorInfo.
		if(0 != resp.getError().getErrorType()){
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else{
			Map<String,Object> map = new HashMap<String,Object>();
			// The "items" key is left out entirely when the service returns no item array.
			if(null != resp.getItems()){
				map.put("items", resp.getItems());
			}
			// totalCount is added only when a page was set and equals 1. Without paging, page is
			// null and the key is omitted; page=2 also omits it.
			if (StringUtils.isNotBlank(page) && Integer.parseInt(page) == 1) {
				map.put("totalCount", resp.getTotalCount()); // 如果为得到总量则此值为0
			}
			sb.append(DNHttpResponse.successJson(map));//无错误信息返回正确信息以及json对象
		}
		
		return sb.toString();
	}
}
