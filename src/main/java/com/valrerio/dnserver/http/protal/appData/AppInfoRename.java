/*
 * Handles appDataEx with type=appInfo and op=rename by resolving the caller's authId from the
 * request or session and asking DNService to rename a volume. The current name travels in the
 * header as the target volume, and the new name travels in the rename request. The JSON reply
 * reports either success or the service's error text.
 */
package com.valrerio.dnserver.http.protal.appData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.VolumeRenameRequest;
import com.valrerio.knowledge.response.VolumeRenameResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能：知识应用信息重命名
 **/

@Controller
public class AppInfoRename
{
    protected static ResourceBundle KlRes = ResourceBundle.getBundle(
            "com.valrerio.knowledge.Res");

    @RequestMapping(value = "appDataEx", params = { "type=appInfo", "op=rename" }, produces="application/json; charset=gbk")
    public @ResponseBody
    String rename(HttpServletRequest request)
    {
        String authId = request.getParameter("authId");
        if(StringUtils.isBlank(authId)) {
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if(StringUtils.isBlank(authId)) return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));

        // Neither name is checked here; null or blank values are passed on to the service
        // unchanged.
        String volumeName = request.getParameter("volumeName");
        String updateVolumeName = request.getParameter("updateVolumeName");

        Header header = new Header();
        header.setAuthId(authId);
        header.setTargetVolume(volumeName);

        DNService dnService = null;
        try {
            dnService = new DNService();
        } catch (ServerInvalidException e) {
            e.printStackTrace();
        }

        // Only the new name goes into the request; the volume being renamed is identified solely
        // by the header's target volume.
        VolumeRenameRequest req = new VolumeRenameRequest();
        req.setUpdateVolumeName(updateVolumeName);

        VolumeRenameResponse resp = dnService.volumeRename(header, req);

        String result = "";
        // A non-blank error info means the rename failed, and its text becomes the error message.
        if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            result = DNHttpResponse.errorJson(resp.getError().getErrorInfo());
        } else {
            // On success nothing is returned beyond what DNHttpResponse.successJson() produces.
            result = DNHttpResponse.successJson();
        }
        return result;
    }

}
