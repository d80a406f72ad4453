/*
 * Handles an edit request that rewrites role–function privilege mappings. It resolves the caller's
 * auth id from the request or the session, turns the comma-separated relationId list into
 * MapRoleFunction rows oriented by targetType, and sends them with the recursive and applyType
 * flags in one UpdateFirstMenusPrivilegesRequest through DNService. The header always targets the
 * system volume, and every mapping takes its tenant id from the session rather than from the
 * request. Error text in the service response is returned as error JSON; otherwise a bare success
 * object is returned.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.MapRoleFunction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateFirstMenusPrivilegesRequest;
import com.valrerio.knowledge.response.UpdateFirstMenusPrivilegesResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MenusPrivilegesUpdate {
    /**
     * Both bundles are static and loaded once when the class initializes; res supplies the
     * parameter error message and KlRes the missing-authentication message.
     */
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");  
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "appDataEx", params = {"type=mapTenantFunctionList", "op=edit"},
            produces = "application/json; charset=gbk")
    @ResponseBody
    public String update(HttpServletRequest request) {
        // An explicit authId parameter wins over the session's auth id; when both are blank the
        // request is refused before any other parameter is read.
        String authId = request.getParameter("authId");
        if (StringUtils.isBlank(authId)) {
            authId=HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if (StringUtils.isBlank(authId)) {
            return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
        }
        String targetType = request.getParameter("targetType");
        String targetId = request.getParameter("targetId");
        String relationId = request.getParameter("relationId");
        String recursive = request.getParameter("recursive");
        String applyType = request.getParameter("applyType");
        // The tenant comes only from the session and is copied into each mapping unchanged, even
        // if it is null.
        String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
        
        Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(Const.SYSTEM_VOLUME);

        // A blank targetId is rejected before any mapping is built, so nothing reaches the
        // service.
        if (StringUtils.isBlank(targetId)) {
            return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
        } 
        
        UpdateFirstMenusPrivilegesRequest req = new UpdateFirstMenusPrivilegesRequest();
        // With a blank relationId no maps are set at all, and the request carries only the target,
        // the apply type and the recursive flag.
        if(StringUtils.isNotBlank(relationId)){
            ArrayList<MapRoleFunction> list = new ArrayList<MapRoleFunction>();
            // Empty segments are skipped, so "F1,,F2" yields two mappings; repeated ids are not
            // merged and produce repeated mappings.
            for(String id : relationId.split(",")){
                if(StringUtils.isNotBlank(id)){
                    MapRoleFunction function = new MapRoleFunction();
                    function.setTenantId(tenantId);
                    //0:角色（功能-角色关系表）；1:功能（功能-角色关系表）
                    if("0".equals(targetType)){
                        function.setFunctionId(id);
                        function.setRoleId(targetId);
                    }
                    else if("1".equals(targetType)){
                        function.setFunctionId(targetId);
                        function.setRoleId(id);
                    }
                    else{
                        // Any other targetType aborts on the first non-blank id, so no partial
                        // list is sent.
                        return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
                    }
                    
                    // applyType is parsed for every mapping; a missing or non-numeric value makes
                    // Integer.valueOf throw NumberFormatException out of the handler.
                    function.setApplyType(Integer.valueOf(applyType));
                    list.add(function);
                }
            }
            req.setMaps(list);
        }
        // Only the exact values "1" and "0" set the flag; anything else, including absence, leaves
        // the request's default.
        if("1".equalsIgnoreCase(recursive)){
        	req.setRecursive(true);  
        }else if("0".equalsIgnoreCase(recursive)){
        	req.setRecursive(false);
        }
        req.setApplyType(Integer.valueOf(applyType));
        // When relationId is blank, targetType has not been validated yet, so a missing or
        // non-numeric value throws here instead of returning error JSON.
        req.setTargetType(Integer.parseInt(targetType));
        req.setTargetId(targetId);
        
        // A new DNService is created for every call rather than shared between requests.
        DNService dnService=null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		UpdateFirstMenusPrivilegesResponse resp = dnService.updateFirstMenusPrivileges(header, req);
        // Failure is signalled only by non-blank error info; the success reply is a literal JSON
        // string.
        if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
        }
        return "{\"success\":true}";
    }
}
