/*
 * Handles userDataEx with type=org_users and op=query and returns the users of the organization
 * named by orgName, optionally one page at a time. It first resolves the authId from the request,
 * then from the session, and checks orgName. It then normalises the optional getUserAppendData,
 * pageSize, page and fetchTotalCount parameters, copies them onto a GetOrgUsersRequest and calls
 * DNService.getOrgUsers. The reply is either error JSON with the service's errorInfo or success
 * JSON holding "users" and "totalCount".
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetOrgUsersRequest;
import com.valrerio.knowledge.response.GetOrgUsersResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取机构下的用户列表(可分页)
 * 
 * @Reverent type=org_users&op=query&orgName=DNEdu [&getUserAppendData=1]
 * @return {"success": true,"users": [{},{} ],"totalCount": 2}/{"success":
 *         false,"message": "错误信息"}
 * 
 */
@Controller
public class OrgUsersQuery {

    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "userDataEx", params = { "type=org_users", "op=query" }, produces = "application/json; charset=gbk")
    @ResponseBody
    public String list(HttpServletRequest request) {
        // -----------参数校验-------------
        String authId = request.getParameter("authId");
        if (StringUtils.isBlank(authId)) {
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if (StringUtils.isBlank(authId)) {
            return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
        }

        String orgName = request.getParameter("orgName");
        if (StringUtils.isBlank(orgName)) {
            return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
        }

        String getUserAppendData = request.getParameter("getUserAppendData");
        if (StringUtils.isBlank(getUserAppendData)) {
            // When getUserAppendData is absent it defaults to "1", so append data is requested
            // unless the caller says otherwise.
            getUserAppendData = "1";
        }

        // ---------分页相关--------------------
        String fetchTotalCount = null;
        String page = null;
        String pageSize = request.getParameter("pageSize");
        if (StringUtils.isNotBlank(pageSize)) {
            pageSize = pageSize.trim();
            // A zero or negative page size turns paging off: it is rewritten to "0", and page and
            // fetchTotalCount stay null because this branch skips reading them.
            if (Integer.parseInt(pageSize) <= 0) { // 如果是无效的值的话则不需要分页查询
                pageSize = "0";
            } else {
                // fetchTotalCount is read only when paging is on. It is trimmed and lowercased, so
                // " TRUE " later matches "true".
                fetchTotalCount = request.getParameter("fetchTotalCount");
                if (StringUtils.isNotBlank(fetchTotalCount)) {
                    fetchTotalCount = fetchTotalCount.trim().toLowerCase();
                }

                page = request.getParameter("page");
                // A blank or non-positive page falls back to the first page. For example,
                // pageSize=20&page=-3 requests page 1 with 20 users.
                if (StringUtils.isBlank(page)) {
                    page = "1";
                } else if (Integer.parseInt(page) <= 0) {
                    page = "1";
                }
            }
        }

        // -----------调用服务的方法----------
        Header header = new Header();
        header.setAuthId(authId);

        GetOrgUsersRequest req = new GetOrgUsersRequest();
        // Only "1" and "0" set the flag explicitly; any other value leaves the GetOrgUsersRequest
        // default in place.
        if ("1".equals(getUserAppendData)) {
            req.setNeedUserAppendData(true);
        } else if ("0".equals(getUserAppendData)) {
            req.setNeedUserAppendData(false);
        }
        req.setOrgName(orgName);

        if (StringUtils.isNotBlank(pageSize)) {
            // ---------分页相关--------------------
            if (Integer.parseInt(pageSize) > 0) {// 大于0表示需要分页，此值等于0表示不分页
                if ("true".equals(fetchTotalCount)) {
                    req.setFetchTotalCount(true);
                }
                req.setPage(Integer.parseInt(page));
                req.setPageSize(Integer.parseInt(pageSize));
            }
        }

        GetOrgUsersResponse resp = null;
        DNService dnService;
        try {
            dnService = new DNService();
            // A ServerInvalidException from constructing the service or from the call is returned
            // as error JSON with its message.
            resp = dnService.getOrgUsers(header, req);
        } catch (ServerInvalidException e) {
            e.printStackTrace();
            return DNHttpResponse.errorJson(e.getMessage());
        }

        // -----------返回结果----------
        StringBuffer sb = new StringBuffer();
        if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
        } else {
            // The success body is assembled from a map, so "users" and "totalCount" sit side by
            // side at the top level of the JSON.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("users", resp.getUsers());
            map.put("totalCount", resp.getTotalCount()); // 如果为得到总量则此值为0
            sb.append(DNHttpResponse.successJson(map));
        }

        return sb.toString();
    }
}
