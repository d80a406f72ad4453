/*
 * Creates and lists Mpr knowledge objects, each stored as a file record with an attachment on the
 * request's target volume. create checks the request, rejects a name already used by a file
 * property, and uploads an empty placeholder file. It then writes the object as XML through
 * MprXmlReaderWriter, reads the stored bytes back, and copies their length and content into both
 * the file property and the attachment. The upload has to come first, because the object's id is
 * taken from the upload result before the XML is written. select forces a fileType filter,
 * delegates the query to FilePropertyOperation, and maps each found file name to a pooled Mpr.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Mpr;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.MprPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

public class MprStorager extends DNObjectStorager {
    private static Logger logger = Logger.getLogger(MprStorager.class.getName());
    public MprStorager() {
    }

    /**
     * Returns at the first failed check with only the error filled in. On success, the return id
     * and return object are the new Mpr, whose id equals the uploaded file's id.
     */
    @Override
    public CreateDNObjectResponse create(Header header, CreateDNObjectRequest
            createDNObjectRequest, IPersonalizedOperation personOp) {
        CreateDNObjectResponse response = new CreateDNObjectResponse();
        if (createDNObjectRequest == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL,
                    res.getString("DNSERVER_398"));
            return response;
        }

        // The permission check runs before the object is read, so a request without privilege
        // fails even when its object is null.
        if (!hasCreatePermission(header, createDNObjectRequest)) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE,
                    res.getString("DNSERVER_399"));
            return response;
        }

        Mpr object = (Mpr) createDNObjectRequest.getObject();
        if (object == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL,
                    res.getString("DNSERVER_400"));
            return response;
        }

        //验证名字
        if ((object.getName() == null) || (object.getName().trim().length() <= 0)) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL,
                                              res.getString("DNSERVER_1948"));
            return response;
        }
        //验证类型
        if ((object.fetchIdentify() <= 0) || (object.fetchIdentify() >
            DNObjectStorager.METADATA_REPOSITRY.length) ||
            (DNObjectStorager.METADATA_REPOSITRY[object.fetchIdentify() - 1] == null)) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOCREATOR,
                    res.getString("DNSERVER_401") + object.fetchIdentify());
            return response;
        }

        //查询重名
        List files = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
                new Condition[] {new Condition("name", object.getName())});
        if (files.size() > 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                    res.getString("DNSERVER_1949") + object.getName());
            logger.warn("failed to create mpr：" + response.getError().getErrorInfo());
            return response;
        }

        //--------------------创建附件------------------
        NewFile fp = new NewFile();
        fp.setFileTypeName("mpr");
        fp.setEveryonePermissions(11);

        // A null or blank parent id falls back to the parent "mpr".
        fp.setParentId((object.getParentId() != null &&
                object.getParentId().trim().length() != 0 ? object.getParentId() : "mpr"));

        // A name such as "plan" is first uploaded as "plan.mpr". It is changed back to "plan" once
        // the XML is stored.
        fp.setName(object.getName() + "." + "mpr");
        fp.setAlias(object.getAlias());

        fp.setVersion(1);
        fp.setDescription(object.getDescription());
        fp.setOwner(SessionPool.getInstance().
                                findAuthInfo(header.getAuthId()).getUserId());

        // The attachment starts empty. Its length and content are filled only after the XML has
        // been written and read back.
        Attachment scAttachment = new Attachment();
        UploadFileRequest upReq = new UploadFileRequest();
        upReq.setNewFile(fp);
        upReq.setContent(scAttachment);
        CreateDNObjectResponse upRes = FileOperation.uploadFile(header, upReq);
        // Upload errors are passed on with their type, id, info and log copied unchanged.
        if (upRes.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
            response.getError().fillErrorInfo(upRes.getError().getErrorType(),
                    upRes.getError().getErrorId(),
                    upRes.getError().getErrorInfo(),
                    upRes.getError().getErrorLog());
            return response;
        }
        // Both the file property and the attachment take the upload's returned id, so the two
        // updates below can match on that id.
        fp.setId(upRes.getReturnId());
        scAttachment.setId(upRes.getReturnId());

        //--------------生成xml文件--------
        MprXmlReaderWriter writer = MprXmlReaderWriter.getInstance();
        // getReaderParams returns a new Properties object. write takes the volume and file name
        // from the two keys set here.
        Properties p = writer.getReaderParams();
        p.setProperty("volumename", header.getTargetVolume());
        p.setProperty("mprfilename", object.getName());
        object.setId(fp.getId());
        writer.write(object, p);
        //-------------读取生成的数据-----
        byte[] datas = KnowledgeUtil.readKnowledgeDataByName(header.getTargetVolume(), object.getName());
        int dataLen = datas == null ? 0 : datas.length;

        //同步FileProperty和Attachment
        FileProperty fpCreated = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), fp.getId());
        fpCreated.setSize(dataLen);
        fpCreated.setName(object.getName());
        //更新FileProperty
        Condition[] updateConditions = {new Condition("id", fpCreated.getId())};
        DNServer.storageManager.update(header.getTargetVolume(), fpCreated, updateConditions);

        //更新Attachment
        updateConditions[0].setMatch(scAttachment.getId());
        scAttachment.setContentLength(dataLen);
        scAttachment.setContentData(datas);
        DNServer.storageManager.update(header.getTargetVolume(),scAttachment,updateConditions);

        //---------------填充返回值-------
        response.setReturnId(object.getId());
        response.setReturnObject(object);
        return response;
    }
    public OperationResponse update(Header header, UpdateDNObjectRequest
                                    updateDNOBJECTRequest) {
        return null;
    }
    public OperationResponse delete(Header header, DeleteDNObjectRequest
                                    deleteDNObjectRequest) {
        return null;
    }
    /**
     * The request's extra parameters are rewritten in place before the query, so the caller's
     * request object is changed.
     */
    @Override
    public SelectDNObjectsResponse select(Header header,
                                          SelectDNObjectsRequest selectDNObjectsRequest, IPersonalizedOperation personOp) {
        SelectDNObjectsResponse response = new SelectDNObjectsResponse();
        //------------参数--------
        List list = new ArrayList();
        boolean existsFileTypeParam = false;
        // Null entries and entries without a name are dropped. A fileType entry is kept only when
        // its value is non-blank. For example, [fileType="", owner="x"] becomes [owner="x",
        // fileType="mpr"].
        if (selectDNObjectsRequest.getExtraParams() != null &&
            selectDNObjectsRequest.getExtraParams().length > 0) {
            for (int i = 0; i < selectDNObjectsRequest.getExtraParams().length;
                         i++) {
                if (selectDNObjectsRequest.getExtraParams()[i] == null ||
                    selectDNObjectsRequest.getExtraParams()[i].getName() == null) {
                    continue;
                }
                list.add(selectDNObjectsRequest.getExtraParams()[i]);
                //对filetype参数预处理
                if (selectDNObjectsRequest.getExtraParams()[i].getName().
                    equalsIgnoreCase("fileType")) {
                    if (selectDNObjectsRequest.getExtraParams()[i].getValue() !=
                        null &&
                        selectDNObjectsRequest.getExtraParams()[i].getValue().
                        trim().length() > 0) {
                        existsFileTypeParam = true;
                    } else {
                        list.remove(selectDNObjectsRequest.getExtraParams()[i]);
                    }
                }
            }
        }
        if (!existsFileTypeParam) { //如果查询参数中没有设置fileType，则使用mpr作为默认值
            list.add(new DNParameter("fileType", "mpr"));
        }
        selectDNObjectsRequest.setExtraParams( (DNParameter[]) list.toArray(new
                DNParameter[0]));

        //------------查询--------
        response = FilePropertyOperation.selectFiles(header,
                selectDNObjectsRequest, personOp);
        // A query error is returned as is, with the file items left unmapped.
        if (response.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
            return response;
        }
        DNObject[] files = response.getItems();
        //创建返回结果
        list.clear();
        Mpr mpr = null;
        // Each found file is looked up in MprPool by name. Files with no pooled Mpr are skipped,
        // so the result can hold fewer items than the query matched.
        for (int i = 0; i < files.length; i++) {
            mpr = (Mpr) MprPool.getInstance().getDNObjectByName(header.getTargetVolume(), files[i].getName());
            if (mpr != null) {
                list.add(mpr);
            }
        }
        response.setItems( (Mpr[]) list.toArray(new Mpr[0]));
        return response;
    }

}
