/*
 * Updates an existing organization's alias, description and sort index. It first fetches the
 * organization by name through DNService, overwrites only the fields the request supplies, and
 * writes the whole object back with an update restricted to the caller's tenant. Because the
 * fetched Organization is sent as the complete attribute set, fields not present in the request
 * keep their stored values. Errors from construction of the service, the fetch or the update are
 * returned as error JSON.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetOrgRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.GetOrgResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import com.valrerio.knowledge.Const;

/**
 * 组织编辑
 *
 */
@Controller
public class OrgInfoEdit {
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");  
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "userDataEx", params = {"type=orgInfo", "op=edit"},
            produces = "application/json; charset=gbk")
    @ResponseBody
    public String edit(HttpServletRequest request) throws UnsupportedEncodingException {
        // The authId parameter is preferred over the session; blank in both cases refuses the
        // request.
        String authId = request.getParameter("authId");
        if (StringUtils.isBlank(authId)) {
            authId=HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if (StringUtils.isBlank(authId)) {
            return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
        }
        
        String name = request.getParameter("name");
        if (StringUtils.isBlank(name)) {
            return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
        } 
        Header header = new Header();
        header.setAuthId(authId);
        GetOrgRequest req = new GetOrgRequest();        
        req.setOrgName(name);
        GetOrgResponse resp = new GetOrgResponse();
        DNService dnService=null;
		try {
			// Unlike construction elsewhere, a failure here returns the exception message
			// immediately.
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		resp = dnService.getOrg(header, req);
        
        // A fetch error, such as no organization of that name, stops the edit before any update is
        // attempted.
        if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
        }
        
        UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
        Organization org = resp.getOrg();
        
        String alias = request.getParameter("alias");
        // Values are URL-decoded as UTF-8 a second time on top of the container's decoding, so
        // "a%20b" or "a+b" becomes "a b"; blank values leave the field unchanged, so a field
        // cannot be cleared this way.
        if(StringUtils.isNotBlank(alias))
        	org.setAlias(URLDecoder.decode(alias, "UTF-8"));

        String descript = request.getParameter("descript");
        if(StringUtils.isNotBlank(descript))
        	org.setDescription(URLDecoder.decode(descript, "UTF-8"));

        //获取序号信息
        String index = request.getParameter("index");
        if(StringUtils.isNotBlank(index)){
        	// A non-numeric index throws NumberFormatException out of the handler.
        	org.setIndex(Integer.parseInt(index));
        }
        
        // 132: organization object type
        updReq.setDnObjectType(Const.ID_ORGANIZATION);
        updReq.setName(name);
        updReq.setAttributes(org);
        // The tenant condition is derived from the caller's auth id in SessionPool, not from any
        // request parameter, so the update cannot reach an organization of another tenant with the
        // same name.
        updReq.setConditionList(new Condition[]{
                new Condition("tenantId", SessionPool.getInstance().getTenantId(header.getAuthId()))
        });
        OperationResponse updResp = dnService.updateDNObject(header, updReq);
        StringBuffer sb = new StringBuffer();
        // Failure is signalled by non-blank error info; otherwise a literal success object is
        // returned.
        if (StringUtils.isNotBlank(updResp.getError().getErrorInfo())) {
        	sb.append(DNHttpResponse.errorJson(updResp.getError().getErrorInfo()));
        } else {
            sb.append("{\"success\":true}");
        }
        
        return sb.toString();
    }
}
