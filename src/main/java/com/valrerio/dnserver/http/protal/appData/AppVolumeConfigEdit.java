/*
 * Updates the configuration entries of one volume through appDataEx with type=volumeConfigList and
 * op=edit. After the authId is resolved, volumeName and configs are URL-decoded as UTF-8, and
 * configs is read as JSON into an UpdateVolumeConfigRequest. Each entry has its name and alias
 * cleared before the request goes to the static DNService.updateVolumeConfig, with the volume as
 * the header target. The reply is a plain success or the service's error text.
 */
package com.valrerio.dnserver.http.protal.appData;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.VolumeConfig;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateVolumeConfigRequest;
import com.valrerio.knowledge.response.UpdateVolumeConfigResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能：编辑知识应用空间配置
 **/

@Controller
public class AppVolumeConfigEdit
{
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    /**
     * The mapping shares the appDataEx path with other handlers and is told apart only by the type
     * and op parameters.
     */
    @RequestMapping(value = "appDataEx", params = { "type=volumeConfigList", "op=edit" }, produces="application/json; charset=gbk")
    public @ResponseBody
    String edit(HttpServletRequest request) throws UnsupportedEncodingException
    {
        String authId = request.getParameter("authId");
        if(StringUtils.isBlank(authId)) {
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if(StringUtils.isBlank(authId)) return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));

        String volumeName = request.getParameter("volumeName");
        if(StringUtils.isNotBlank(volumeName)) {
            // A second UTF-8 URL decode is applied on top of the container's own decoding, so a
            // '+' in the value turns into a space.
            volumeName = URLDecoder.decode(volumeName, "UTF-8");
        } else {
            // The missing field's name is appended to the generic message, giving the message
            // followed by ":volumeName".
            return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":volumeName");
        }

        String configs = request.getParameter("configs");
        if(StringUtils.isNotBlank(configs)) {
            configs = URLDecoder.decode(configs, "UTF-8");
        } else {
            return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":configs");
        }

        UpdateVolumeConfigRequest updReq = new UpdateVolumeConfigRequest();
        // The decoded configs text is read as JSON into updReq, and the null check below rejects
        // input that left its configs list unset.
        ObjectUtil.readJson(updReq,configs);

        if(null == updReq.getConfigs()) return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ":configs");

        Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(volumeName);

        /* 过滤掉Name字段，不让修改Name字段 */
        Iterator<VolumeConfig> it = updReq.getConfigs().iterator();
        // The entries are edited in place, so updReq itself carries the cleared values to the
        // service.
        while(it.hasNext()) {
            VolumeConfig volumeConfig = it.next();
            volumeConfig.setName(null);
            volumeConfig.setAlias(null); /* 过滤掉Alias字段，不让修改Alias字段 */
        }

        // No DNService instance is created here; updateVolumeConfig is called statically.
        UpdateVolumeConfigResponse updResp = DNService.updateVolumeConfig(header, updReq);

        String result = "";
        // A non-blank error info from the service is returned as the error message; otherwise the
        // reply is a bare success.
        if (StringUtils.isNotBlank(updResp.getError().getErrorInfo())) {
            result = DNHttpResponse.errorJson(updResp.getError().getErrorInfo());
        }
        else {
            result = DNHttpResponse.successJson();
        }
        return result;
    }
}
