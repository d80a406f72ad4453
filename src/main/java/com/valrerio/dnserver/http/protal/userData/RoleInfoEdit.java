/*
 * Handles userDataEx with type=roleInfo and op=edit and updates the existing role identified by
 * roleId. It first loads the current Role through DNService.getRole, overwrites only the fields
 * the request supplies, and sends the whole modified Role back through DNService.updateDNObject as
 * a Const.ID_ROLE object. Fields the request does not mention therefore keep their stored values.
 * The same Header carries the authId into both calls, and roleType can also set that header's
 * target volume before the update. The reply is {"success":true} or error JSON.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetRoleRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.GetRoleResponse;
import com.valrerio.knowledge.response.OperationResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 编辑角色信息
 * 
 * @Reverent type=roleInfo&op=edit&roleId=xxx[&alias=xxx&descript=xxx&name=xxx&index=xxx
 *           &targetVolume=xxx&roleType=xxx]
 * @return {"success": true}/{"success": false,"message": "错误信息"}
 * 
 */
@Controller
public class RoleInfoEdit {

    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "userDataEx", params = { "type=roleInfo", "op=edit" }, produces = "application/json; charset=gbk")
    @ResponseBody
    public String edit(HttpServletRequest request) throws UnsupportedEncodingException {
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

        // --------------获得角色对象-----------------
        Header header = new Header();
        header.setAuthId(authId);

        GetRoleRequest req = new GetRoleRequest();
        req.setRoleId(roleId);

        GetRoleResponse resp = new GetRoleResponse();
        DNService dnService = null;

        // Only the construction of the service sits in the try; a ServerInvalidException from it
        // is returned as error JSON with its message.
        try {
            dnService = new DNService();
        } catch (ServerInvalidException e) {
            e.printStackTrace();
            return DNHttpResponse.errorJson(e.getMessage());
        }
        resp = dnService.getRole(header, req);
        // When the lookup reports errorInfo, the update is never attempted and that text is
        // returned.
        if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
        } else {
            // -----------调用服务的方法----------
            UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();

            Role role = resp.getRole();
            // ----取得请求中的参数值-----------
            String alias = request.getParameter("alias");
            // alias, name, index and roleType are applied only when non-blank, so sending any of
            // them empty leaves the stored value as it was.
            if (StringUtils.isNotBlank(alias)) {
                // Text values are URL-decoded again as UTF-8. For example, a value that still
                // reads a%20b is stored as "a b".
                role.setAlias(java.net.URLDecoder.decode(alias, "UTF-8"));
            }
            String descript = request.getParameter("descript");
            // descript is checked only against null, so an empty descript= parameter clears the
            // description instead of being ignored.
            if (descript != null) {
                role.setDescription(java.net.URLDecoder.decode(descript, "UTF-8"));
            }
            String name = request.getParameter("name");
            if (StringUtils.isNotBlank(name)) {
                role.setName(java.net.URLDecoder.decode(name, "UTF-8"));
            }
            String index = request.getParameter("index");
            if (StringUtils.isNotBlank(index)) {
                role.setIndex(Integer.parseInt(index));
            }

            String roleType = request.getParameter("roleType");
            if (StringUtils.isNotBlank(roleType)) {
                role.setType(Integer.valueOf(roleType));
            }

            // ------角色类型为1时使用请求中的targetVolume，为2时使用系统卷并设置租户
            if ("1".equals(roleType)) {
                String targetVolume = request.getParameter("targetVolume");
                // The target volume is taken from the request as given; without a targetVolume
                // parameter, null is set on the header.
                header.setTargetVolume(targetVolume);
            } else if ("2".equals(roleType)) {
                header.setTargetVolume(Const.SYSTEM_VOLUME);
                // For type 2 the role is written to the system volume and stamped with the tenant
                // id held in the caller's session.
                role.setTenantId(HttpSessionManage.getInstance().getTenantId(request.getSession()));
            }

            // The full Role object, not just the changed fields, is sent as the attributes, keyed
            // by the same roleId used for the lookup.
            updReq.setDnObjectType(Const.ID_ROLE);
            updReq.setId(roleId);
            updReq.setAttributes(role);
            // -------调用服务的方法,在header中带上head------
            OperationResponse updResp = dnService.updateDNObject(header, updReq);

            // -----------返回结果----------
            StringBuffer sb = new StringBuffer();
            if (StringUtils.isNotBlank(updResp.getError().getErrorInfo())) {
                sb.append(DNHttpResponse.errorJson(updResp.getError().getErrorInfo()));
            } else {
                // The success reply is a literal string and carries no role data.
                sb.append("{" + "\"success\":true}");
            }

            return sb.toString();
        }
    }

}
