/*
 * Edits and adds Images entries stored in the system volume, through userDataEx with type=image
 * and op=edit or op=add. Both handlers read parameters from the injected request, build the header
 * with getHeader and create a DNService. Edit selects an existing image by id, optionally replaces
 * its bytes from a multipart upload, applies alias, description and index, and writes the whole
 * object back. Add either creates an objType 0 entry through addClassify or creates one image per
 * uploaded file. getFileItemList parses the multipart body, and getSize computes the pixel
 * dimensions stored with each image's data.
 */
package com.valrerio.dnserver.http.protal.appData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能：图库编辑
 **/

@Controller
public class ImageAddEdit
{

    /**
     * The request is injected instead of passed in, so every helper reads the current request from
     * this field and the handlers take no arguments.
     */
    @Autowired
    private HttpServletRequest request;
    protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
    protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    @RequestMapping(value = "userDataEx", params = { "type=image", "op=edit" }, produces="application/json; charset=gbk")
    public @ResponseBody
    String edit() throws UnsupportedEncodingException
    {
        // imageId is used as given, with no blank check; alias, descript and index are optional
        // and applied below only when present.
        String imageId = request.getParameter("imageId");

        String alias = request.getParameter("alias");

        String descript = request.getParameter("descript");
        String index = request.getParameter("index");

        // getHeader signals a missing authId by throwing an Exception whose message is already an
        // error JSON string, and that string is returned unchanged.
        Header header = null;
        try {
            header = getHeader();
        } catch (Exception e1) {
            return DNHttpResponse.errorJson(e1.getMessage());
        }
        DNService dnService = null;
        try {
            dnService = new DNService();
        } catch (ServerInvalidException e) {
            e.printStackTrace();
        }

        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
        req.setDnObjectType(Const.ID_IMAGES);
        req.setId(imageId);
        // The specifyVolume=true condition is sent alongside the id.
        req.setConditionList(new Condition[]{new Condition("specifyVolume", "true")});
        SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
        if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
            return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
        }
        // Only the first returned item is taken as the image to edit; the null check follows the
        // cast.
        Images img = (Images)resp.getItems()[0];
        if(img == null) return "{\"success\":false}";
        // Only entries with objType 1 accept new image bytes; for others, such as the objType 0
        // entries made by addClassify, any uploaded file is ignored.
        if (img.getObjType() == 1) {
            // A request with no file items, or one that failed to parse, leaves the stored image
            // data unchanged.
            List<FileItem> fileList = getFileItemList();
            if(fileList==null || fileList.size()==0)
                ;
            else {
                Iterator<FileItem> it = fileList.iterator();
                while(it.hasNext()) {
                    FileItem item = it.next();
                    if (!item.isFormField()) {
                        byte[] by = item.get();
                        img.setData(by);
                        // When several file parts arrive, each overwrites the previous one, so the
                        // last part wins; the size is recomputed from the same bytes as
                        // "width,height".
                        img.setSize(getSize(by));
                    }
                }
            }
        }

        // null means the parameter was not sent; an empty alias is still applied and replaces the
        // stored value with "".
        if(null != alias) {
            img.setAlias(URLDecoder.decode(alias, "UTF-8"));
        }

        if(null != descript) {
            img.setDescription(URLDecoder.decode(descript, "UTF-8"));
        }

        // Integer.parseInt throws NumberFormatException for non-numeric text such as "abc", and
        // that exception is not caught in this method.
        if(StringUtils.isNotBlank(index)) {
            img.setIndex(Integer.parseInt(index));
        }

        // The whole modified Images object is sent as the attributes, keyed by the id it was
        // loaded with.
        UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
        updReq.setDnObjectType(Const.ID_IMAGES);
        updReq.setAttributes(img);
        updReq.setId(img.getId());

        OperationResponse updResp = dnService.updateDNObject(header, updReq);

        if (StringUtils.isNotBlank(updResp.getError().getErrorInfo())) {
            return DNHttpResponse.errorJson(updResp.getError().getErrorInfo());
        }
        return "{\"success\":true}";
    }

    @RequestMapping(value = "userDataEx", params = { "type=image", "op=add" }, produces="application/json; charset=gbk")
    public @ResponseBody
    String add() throws UnsupportedEncodingException
    {
        // objType decides the branch below: "0" creates an addClassify entry, and any other value,
        // including null, uploads images.
        String objType =  request.getParameter("objType");
        String parentId = request.getParameter("parentId");
        String name = request.getParameter("name");
        String alias = request.getParameter("alias");
        if(StringUtils.isNotBlank(alias)) {
            alias = URLDecoder.decode(alias, "UTF-8");
        }
        String descript = request.getParameter("descript");
        if(StringUtils.isNotBlank(descript)) {
            descript = URLDecoder.decode(descript, "UTF-8");
        }
        // Blank parentId and blank index both default to "0", so addClassify and the upload loop
        // can always parse and store them.
        if(StringUtils.isBlank(parentId)) {
            parentId = "0";
        }
        String index = request.getParameter("index");
        if(StringUtils.isBlank(index)) {
            index = "0";
        }

        Header header = null;
        try {
             header = getHeader();
        } catch (Exception e1) {
            return DNHttpResponse.errorJson(e1.getMessage());
        }
        DNService dnService = null;
        try {
            dnService = new DNService();
        } catch (ServerInvalidException e) {
            e.printStackTrace();
        }

        if ("0".equals(objType)) {
            CreateDNObjectResponse resp = addClassify(header,dnService,name,alias,descript,parentId,index);
            if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
                return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
            }
            // The created object is returned under both id and obj, together with the response's
            // total count.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id",resp.getReturnObject());
            map.put("obj",resp.getReturnObject());
            map.put("count",resp.getTotalCount());
            return DNHttpResponse.successJson(map);
        } else {
            // With no parsed file items, the add fails with a fixed message asking the user to
            // select an image to upload.
            List<FileItem> fileList = getFileItemList();
            if(fileList==null || fileList.size()==0)
                return "{\"success\":false, \"msg\":\"请选择需要上传的图片！\"}";
            Iterator<FileItem> it = fileList.iterator();
            while(it.hasNext()) {
                FileItem item = it.next();
                // Form fields are skipped, and each file part becomes its own Images object, so
                // uploading three files under one name creates three entries that share name,
                // alias and description.
                if (!item.isFormField()) {
                    byte[] by = item.get();
                    Images img = new Images();
                    img.setData(by);
                    img.setName(name);
                    img.setAlias(alias);
                    img.setDescription(descript);
                    img.setParentId(parentId);
                    // Uploaded images always get type 2, objType 1 and imgType 1, while
                    // addClassify sets type 2 and objType 0.
                    img.setType(2);
                    img.setObjType(1);
                    img.setImgType(1);
                    img.setIndex(Integer.parseInt(index));
                    // The extension field receives the part's MIME content type, for example
                    // image/png, not a file suffix.
                    img.setExtName(item.getContentType());
                    img.setTenantId(HttpSessionManage.getInstance().getTenantId(request.getSession()));
                    img.setSize(getSize(by));
                    CreateDNObjectRequest req = new CreateDNObjectRequest();
                    req.setObject(img);
                    CreateDNObjectResponse resp = dnService.createDNObject(header, req);
                    // The first failed create stops the loop and returns its error; images created
                    // before it remain stored.
                    if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
                        return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
                    }
                }
            }
        }
        return "{\"success\":true}";
    }

    /**
     * Builds an Images entry with objType 0, no data and the tenant from the session, and returns
     * the service response unchecked so the caller can inspect its error info.
     */
    public CreateDNObjectResponse addClassify(Header header,DNService dnService,String name,String alias,String description,String parentId,String index) {
        Images img = new Images();
        img.setParentId(parentId);
        img.setObjType(0);
        img.setName(name);
        img.setAlias(alias);
        img.setDescription(description);
        img.setType(2);
        img.setTenantId(HttpSessionManage.getInstance().getTenantId(request.getSession()));
        // index must already be numeric text; add() supplies "0" when it is blank.
        img.setIndex(Integer.parseInt(index));

        CreateDNObjectRequest req = new CreateDNObjectRequest();
        req.setObject(img);
        return dnService.createDNObject(header, req);
    }

    /**
     * Parses the current multipart request with Commons FileUpload, buffering large parts in an
     * uploadFile directory next to WEB-INF.
     */
    public List<FileItem> getFileItemList() {
        URL url = this.getClass().getClassLoader().getResource("");
        String path = url.getFile();
        // For example, a classpath root of /srv/app/WEB-INF/classes/ yields /srv/app/, and the
        // directory then becomes /srv/app/uploadFile.
        path = path.split("WEB-INF")[0];
        try {
            // URL paths escape characters such as spaces as %20, so the path is decoded before it
            // is used as a file name.
            path = URLDecoder.decode(path,"UTF-8");
        } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
        }
        path = path + "uploadFile";
        File tempFile = new File( path );

        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        DiskFileItemFactory fac = new DiskFileItemFactory();
            fac.setRepository(tempFile);
            // Parts up to 1024 * 1024 = 1048576 bytes stay in memory; larger ones are written to
            // the repository directory.
            fac.setSizeThreshold( 1024 * 1024 );

        ServletFileUpload upload = new ServletFileUpload(fac);
        // Field and file names in the part headers are read as UTF-8.
        upload.setHeaderEncoding("utf-8");

        List<FileItem> fileList = null;
        try {
            // A parse failure is only logged and null is returned; both callers handle null the
            // same way as an empty list.
            fileList = upload.parseRequest(request);
        } catch (FileUploadException e1) {
            e1.printStackTrace();
        }
        return fileList;
    }

    /**
     * The authId parameter wins over the session value. When both are blank, the thrown message is
     * a complete error JSON, so callers return getMessage() directly.
     */
    private Header getHeader() throws Exception {
        String authId = request.getParameter("authId");

        if(StringUtils.isBlank(authId)) {
            authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
        }
        if(StringUtils.isBlank(authId)) throw new Exception(DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041")));

        Header header = new Header();
        header.setAuthId(authId);
        // Every image operation targets the system volume, never a volume named by the client.
        header.setTargetVolume(Const.SYSTEM_VOLUME);
        return header;
    }

    /**
     * Decodes the bytes with ImageIO and returns "width,height", for example "640,480".
     */
    public String getSize(byte[] by){
        BufferedImage src = null;
        InputStream is = null;
        int width = 0;
        int height = 0;
        try {
            is = new ByteArrayInputStream(by);
            // ImageIO.read returns null for bytes it cannot decode. The resulting exception on
            // getWidth is caught like any other, leaving width and height at 0, so the result is
            // "0,0".
            src = ImageIO.read(is);
            width = src.getWidth();
            height = src.getHeight();
        }  catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return width + "," + height;
    }

}
