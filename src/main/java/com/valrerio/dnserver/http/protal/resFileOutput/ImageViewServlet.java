/*
 * Streams one stored image by id without a login. doGet asks getImage for the image only when type
 * is imgRes and res is not blank. getImage selects the Images object with that id from the system
 * volume. A failed lookup, or an image without data, ends in a 404 with a plain-text message.
 */
package com.valrerio.dnserver.http.protal.resFileOutput;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 图片查看：type=imgRes时输出图库（ImageAddEdit）中id为res的图片，如租户logo；登录前即可查看
 */
public class ImageViewServlet extends HttpServlet {

    private static final long serialVersionUID = 5329761450318725316L;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String res = request.getParameter("res");
        Images img = null;
        if ("imgRes".equals(request.getParameter("type")) && StringUtils.isNotBlank(res)) {
            img = getImage(res.trim());
        }
        if (null == img || ArrayUtils.isEmpty(img.getData())) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            response.setContentType("text/plain;charset=UTF-8");
            response.getWriter().print("error:对应的图片不存在！");
            return;
        }
        // The image's extName is used as the content type as it stands; when it is blank the bytes
        // go out as application/octet-stream.
        response.setContentType(StringUtils.isNotBlank(img.getExtName()) ? img.getExtName() : "application/octet-stream");
        response.setContentLength(img.getData().length);
        response.getOutputStream().write(img.getData());
    }

    private static Images getImage(String id) {
        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
        req.setDnObjectType(Const.ID_IMAGES);
        req.setId(id);
        /*登录页面尚无authId，不用再次认证*/
        req.setExtraParams(new DNParameter[]{new DNParameter("notNeedVerifyAuthId", "true")});
        Header header = new Header();
        header.setTargetVolume(Const.SYSTEM_VOLUME);
        SelectDNObjectsResponse resp = DNServer.getService().selectDNObjects(header, req);
        // A nonblank error text, a null item array or an empty one all count as not found and give
        // null.
        if (StringUtils.isNotBlank(resp.getError().getErrorInfo()) || null == resp.getItems() || resp.getItems().length < 1) {
            return null;
        }
        // Only the first returned item is used when several match the id.
        return (Images) resp.getItems()[0];
    }
}
