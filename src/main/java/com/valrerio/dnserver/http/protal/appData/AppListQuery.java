/*
 * Returns a JSON list of volumes for the appData and portal/pc/sysMgr/monitor/appData paths when
 * type=appList and op=query. After resolving the caller's authId from the request or session,
 * subType selects one of two DNService calls. "creator" sends a GetCreatorAppListRequest and
 * "tenant" sends a GetUserAppListRequest. Both replies become either a volumes array or an error
 * JSON. resultType defaults to json, which is the only format handled.
 */
package com.valrerio.dnserver.http.protal.appData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetCreatorAppListRequest;
import com.valrerio.knowledge.request.GetUserAppListRequest;
import com.valrerio.knowledge.response.GetCreatorAppListResponse;
import com.valrerio.knowledge.response.GetUserAppListResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能：获取知识管理应用列表(http)
 **/

@Controller
public class AppListQuery
{
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    /**
     * Two URL paths map to this one handler, so both pages get identical behaviour.
     */
    @RequestMapping(value = {"appData","portal/pc/sysMgr/monitor/appData"}, params = { "type=appList", "op=query" }, produces="application/json; charset=gbk")
    public @ResponseBody
    String appList(HttpServletRequest request, HttpServletResponse response)
    {
        // The authId parameter wins; the session is used only when it is blank, and a blank result
        // from both ends the request with an error.
        String authId = request.getParameter("authId");
        if(StringUtils.isBlank(authId)) {
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if(StringUtils.isBlank(authId)) return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));

        // subType is compared case-insensitively below, so "Creator" and "CREATOR" both select the
        // creator list.
        String subType = request.getParameter("subType");
        String resultType = request.getParameter("resultType");

        if(StringUtils.isBlank(resultType)) {
            resultType = "json"; //默认为json格式
        }

        // The blank check on subType runs after the resultType default, but neither depends on the
        // other.
        if(StringUtils.isBlank(subType)) return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));

        Header header = new Header();
        header.setAuthId(authId);

        StringBuffer sb = new StringBuffer();
        try
        {
            // DNService is created inside the try, so a failed construction jumps straight to the
            // catch and no list call is made.
            DNService dnService = new DNService();
            // Any resultType other than json skips both branches and leaves the buffer empty, so
            // the response body is an empty string.
            if (resultType.equalsIgnoreCase("json")) {
                if(subType.equalsIgnoreCase("creator")) {
                    GetCreatorAppListRequest appListRequest = new GetCreatorAppListRequest();
                    // The request object is sent without any fields set; only the header's authId
                    // is supplied, and no target volume is set.
                    GetCreatorAppListResponse appListResponse = dnService.getCreatorAppList(header,appListRequest);
                    if(StringUtils.isNotBlank(appListResponse.getError().getErrorInfo())) {
                        sb.append(DNHttpResponse.errorJson(appListResponse.getError().getErrorInfo()));
                    } else {
                        sb.append(DNHttpResponse.successJson("volumes",appListResponse.getVolumes()));
                    }
                } else if(subType.equalsIgnoreCase("tenant")) {
                    GetUserAppListRequest appListRequest = new GetUserAppListRequest();
                    GetUserAppListResponse appListResponse = dnService.getUserAppList(header,appListRequest);
                    if(StringUtils.isNotBlank(appListResponse.getError().getErrorInfo())) {
                        sb.append(DNHttpResponse.errorJson(appListResponse.getError().getErrorInfo()));
                    } else {
                        sb.append(DNHttpResponse.successJson("volumes",appListResponse.getVolumes()));
                    }
                } else {
                    // An unrecognised subType such as "admin" returns the same missing-parameter
                    // error used when subType is blank.
                    return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
                }
            }
        }
        catch (ServerInvalidException e)
        {
            // The exception is only logged, and the method then returns the buffer, which is still
            // empty at this point.
            e.printStackTrace();
        }
        return sb.toString();
    }

}
