/*
 * Handles the userDataEx request with type=orgInfo and op=query and returns one organization,
 * looked up by orgName, as a JSON string. The caller's authId comes from the request, or from the
 * HTTP session when the request has none. The method then builds a Header and a GetOrgRequest and
 * asks a new DNService for the organization. The reply wraps either the service's errorInfo or the
 * returned org object. Failed validation and a ServerInvalidException both come back as error JSON
 * and are not thrown.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetOrgRequest;
import com.valrerio.knowledge.response.GetOrgResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 获取机构信息
 * 
 * @Reverent type=orgInfo&op=query&orgName=DNEdu
 * @return {"success": true,"org": {}}/{"success": false,"message": "错误信息"}
 * 
 */
@Controller
public class OrgInfoQuery {

    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    /**
     * Bundle whose DNSERVER_2041 text is returned when no authId can be found; the other bundle
     * supplies DNSERVER_100001 for a missing orgName.
     */
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "userDataEx", params = { "type=orgInfo", "op=query" }, produces = "application/json; charset=gbk")
    @ResponseBody
    public String query(HttpServletRequest request) {
        // -----------参数校验-------------
        String authId = request.getParameter("authId");
        // An authId sent as a request parameter wins; the session is consulted only when the
        // parameter is blank.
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

        // -----------调用服务的方法----------
        Header header = new Header();
        header.setAuthId(authId);

        GetOrgRequest req = new GetOrgRequest();
        req.setOrgName(orgName);

        GetOrgResponse resp = new GetOrgResponse();
        DNService dnService;
        // Constructing the service and calling it share one try, so a ServerInvalidException from
        // either becomes error JSON carrying the exception's message.
        try {
            dnService = new DNService();
            resp = dnService.getOrg(header, req);
        } catch (ServerInvalidException e) {
            e.printStackTrace();
            return DNHttpResponse.errorJson(e.getMessage());
        }

        // -----------返回结果----------
        StringBuffer sb = new StringBuffer();
        // A non-blank errorInfo marks failure; only when it is blank is the org placed in the
        // success JSON under the key "org".
        if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
        } else {
            sb.append(DNHttpResponse.successJson("org", resp.getOrg()));
        }
        return sb.toString();
    }
}
