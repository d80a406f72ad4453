/*
 * Serves appDataEx requests with type=appFunctionList and op=query, returning as JSON the menu
 * entries under one parent id in a named volume. The caller's authId comes from the request
 * parameter or else from the session. With the volume name and parent id, it builds a header and a
 * menu request and passes them to DNService. The service's error text, if any, decides between an
 * error JSON and a success JSON holding the menus.
 */
package com.valrerio.dnserver.http.protal.appData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserAppMenusRequest;
import com.valrerio.knowledge.response.GetUserAppMenusResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能：知识应用功能列表
 **/

@Controller
public class AppFunctionListQuery
{
    /**
     * res supplies the generic missing-parameter message; KlRes supplies the message returned when
     * no authId can be found.
     */
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "appDataEx", params = { "type=appFunctionList", "op=query" }, produces="application/json; charset=gbk")
    public @ResponseBody
    String query(HttpServletRequest request)
    {
        // The request parameter takes precedence; the session is consulted only when the parameter
        // is null, empty or whitespace.
        String authId = request.getParameter("authId");
        if(StringUtils.isBlank(authId)) {
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if(StringUtils.isBlank(authId)) return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));

        String volumeName = request.getParameter("volumeName");
        if(StringUtils.isBlank(volumeName)) return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));

        String parentId = request.getParameter("parentId");
        // A missing or blank parentId falls back to "0", so the query still has a parent id to
        // start from.
        if(StringUtils.isBlank(parentId)) parentId = "0";

        // The header carries identity and target volume, while the request itself carries only the
        // parent id and the filter flag set below.
        Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(volumeName);

        GetUserAppMenusRequest req = new GetUserAppMenusRequest();
        req.setParentId(parentId);

        DNService dnService = null;
        try
        {
            dnService = new DNService();
        }
        catch (ServerInvalidException e)
        {
            e.printStackTrace();
        }

        /* 过滤掉空的功能分类 */
        req.setFilterEmptyCate(true);
        GetUserAppMenusResponse resp = dnService.getUserAppMenus(header, req);
        StringBuffer sb = new StringBuffer();
        // Non-blank error info from the service marks failure; only then is the error text
        // returned instead of the menus.
        if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
        } else {
            sb.append(DNHttpResponse.successJson("menus",resp.getMenus()));
        }

        return sb.toString();
    }

}
