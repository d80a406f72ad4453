/*
 * Manages shortcut objects, each stored as a file-property row of type "lnk", an attachment
 * holding the body that ShortcutXmlReaderWriter writes, and an entry in ShortcutPool. create
 * checks the request, rejects a name already used in the volume, and inserts the row and an empty
 * attachment through FileOperation.uploadFile. It then writes the body, reads it back by name, and
 * updates the row's size and the attachment's content. update rewrites the metadata and the body
 * of exactly one matched shortcut, and delete removes the row, the pool entries and the stored
 * body of each matched file. select forces a file-type filter and returns the cached shortcuts,
 * with each target's name and alias refreshed from FilePropertyPool.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.ShortcutPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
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
import com.valrerio.util.CommonFunc;
import com.valrerio.util.DNUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

/**
 * <p>Package: com.valrerio.knowledge.storager</p>
 * <p>ClassName: ShortcutStorager.java</p>
 * <p>Description:快捷方式存储器。快捷方式以XML形式存储指向其他知识对象的链接。</p>
 */
public class ShortcutStorager extends DNObjectStorager {

    private static Logger logger = Logger.getLogger(ShortcutStorager.class.getName());

    /**
     * Serves three purposes here: the file type of every shortcut row, the suffix of the temporary
     * upload name, and the default parent id when the caller gives none.
     */
    public static final String FILE_TYPE_NAME_SHORTCUT = "lnk";  //文件类型:快捷方式,dn系统中将快捷方式的文件类型定义为lnk

    /**
     * 创建一个新的快捷方式
     *
     * @param header        操作授权信息
     * @param request       创建一个文件对象的请求信息
     * @param personOperate 存储层接口
     */
    @Override
    public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request, IPersonalizedOperation personOperate) {

        CreateDNObjectResponse response = new CreateDNObjectResponse();
        Shortcut object = (Shortcut) request.getObject();

        // creationNormalCheck fills the response itself on failure, so the response is returned
        // unchanged.
        if (!creationNormalCheck(header, request, response))
            return response;

        if (object.getName() == null || object.getName().trim().length() <= 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
            return response;
        } else if (DNUtil.isNullOrBlanks(object.getTargetId())) {
        	response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1984")+"targetId");
        	return response;
        }else if (DNUtil.isNullOrBlanks(object.getTargetName())) {
        	response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1984")+"targetName");
        	return response;
        } else if (object.fetchIdentify() <= 0 || object.fetchIdentify() > METADATA_REPOSITRY.length || METADATA_REPOSITRY[object.fetchIdentify() - 1] == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOCREATOR, res.getString("DNSERVER_401") + object.fetchIdentify());
            return response;
        } else {
            // The search covers every file property in the target volume, not just shortcuts, so
            // any file with the same plain name blocks the creation.
            List files = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
                               new Condition[]{new Condition("name", object.getName())});
            if (files.size() > 0) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_1949") + object.getName());
                logger.warn("failed to create shortcut：" + response.getError().getErrorInfo());
                return response;
            }
            // A missing or blank accessType becomes "shared", and "none" in any letter case
            // becomes an empty string. Any other value is stored as given.
            String sAccessType = CommonFunc.getStringValueFromParams(request.getExtraParams(), "accessType", "");
            if (sAccessType == null || sAccessType.trim().length() <= 0) {
                sAccessType = "shared";
            } else if (sAccessType.equalsIgnoreCase("none")) {
                sAccessType = "";
            }
            //创建metadata行
            NewFile fp = new NewFile();
            fp.setFileTypeName(FILE_TYPE_NAME_SHORTCUT);
            fp.setEveryonePermissions(11);
            // A null or blank parent id falls back to the literal "lnk", which is the same rule
            // that update uses.
            fp.setParentId(object.getParentId() != null && object.getParentId().trim().length() != 0 ? object.getParentId() : FILE_TYPE_NAME_SHORTCUT);
            fp.setAccessType(sAccessType);
            // The row is uploaded as "name.lnk", and the name is reset to the plain name once the
            // body has been written.
            fp.setName(object.getName() + "." + FILE_TYPE_NAME_SHORTCUT);
            fp.setAlias(object.getAlias());
            fp.setVersion(1);
            fp.setDescription(object.getDescription());
            fp.setOwner(SessionPool.getInstance().findAuthInfo(header.getAuthId()).getUserId());
            Attachment scAttachment = new Attachment();
            UploadFileRequest upReq = new UploadFileRequest();
            // 传入sceneView=1时，将paramsstring置为sceneView=1
            String sceneView = CommonFunc.getStringValueFromParams(request.getExtraParams(), "sceneView", "");
            // Only the exact value "1" sets the params string; any other value leaves it unset.
            if (StringUtils.isNotBlank(sceneView) && "1".equals(sceneView)) {
                fp.setParamsString("sceneView=1");
            }
            upReq.setNewFile(fp);
            upReq.setContent(scAttachment);
            upReq.setExtraParams(request.getExtraParams());
           // 此处使用FileOperation.uploadFile(header, (UploadFileRequest)upReq)完成fp,scAttachment的数据库插入
            CreateDNObjectResponse upRes = FileOperation.uploadFile(header, upReq);
            if (upRes.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
                // All four error fields are copied, so the caller sees the upload's own error
                // rather than a new one.
                response.getError().fillErrorInfo(upRes.getError().getErrorType(), upRes.getError().getErrorId(), upRes.getError().getErrorInfo(), upRes.getError().getErrorLog());
                return response;
            }
            // The single returned id is given to both the metadata and the attachment, which lets
            // the attachment update below match on that same id.
            fp.setId(upRes.getReturnId());
            scAttachment.setId(upRes.getReturnId());

            //写lnk文件体
            ShortcutXmlReaderWriter writer = ShortcutXmlReaderWriter.getInstance();
            // Volume and plain name tell the writer where to store the body. The id is set on the
            // object first so that the written shortcut carries the new id.
            Properties p = writer.getReaderParams();
            p.setProperty("volumename", header.getTargetVolume());
            p.setProperty("lnkfilename", object.getName());
            object.setId(fp.getId());
            writer.write(object, p);

            //更新已增加的metadata和attachment信息
            byte[] datas = KnowledgeUtil.readKnowledgeDataByName(header.getTargetVolume(), object.getName());
            int dataLen = (datas == null) ? 0 : datas.length;
            FileProperty fpCreated = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), fp.getId());
            fpCreated.setSize(dataLen);
            // This replaces the temporary "name.lnk" with the plain name that the body was stored
            // under.
            fpCreated.setName(object.getName());

            Condition[] updateConditions = new Condition[]{new Condition("id", fpCreated.getId())};
            DNServer.storageManager.update(header.getTargetVolume(), fpCreated, updateConditions);
            // The same condition array is reused. Its match is switched to the attachment id,
            // which equals the row id set above.
            updateConditions[0].setMatch(scAttachment.getId());
            scAttachment.setContentLength(dataLen);
            scAttachment.setContentData(datas);
            DNServer.storageManager.update(header.getTargetVolume(), scAttachment, updateConditions);

            // The shortcut is cached only after both storage updates have run.
            ShortcutPool.getInstance().addShortcut(header.getTargetVolume(), object);
            response.setReturnId(object.getId());
            response.setReturnObject(object);
            return response;
        }
    }

    @Override
    public OperationResponse delete(Header header, DeleteDNObjectRequest request, IPersonalizedOperation personOperate) {
        OperationResponse response = new OperationResponse();
        if (request == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_406"));
            return response;
        } else if (!this.hasDeletePermission(header, request)) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_407"));
            return response;
        } else if (request.getDnObjectType() <= 0 || request.getDnObjectType() > METADATA_REPOSITRY.length ||
                METADATA_REPOSITRY[request.getDnObjectType() - 1] == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NODELETOR, res.getString("DNSERVER_408")
                    + request.getDnObjectType());
            return response;
        } else {
            // The files to delete come from the request's own selection criteria. A null result is
            // an error, but an empty array simply yields a count of 0.
            SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header, request, personOperate);
            FileProperty[] files = (FileProperty[]) sfResponse.getItems() ;
            if (files == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_255"));
                return response;
            }
            AbstractMetadata metaFile = new FileProperty().fetchMetadata();
            AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
            int deleteCount = 0;
            for (int i = 0; i < files.length; i++) {
            	// 系统管理员传入needScDeletionPermission=false时不进行权限检查
            	boolean needScDeletionPermission = !PrivilegeCheck.hasSysAdminPrivilege(header.getTargetVolume(), authInfo)
            			|| CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "needScDeletionPermission", true);
            	// 判断是否有删除数据的权限
                if (needScDeletionPermission && !FilePropertyOperation.hasFileDeletablePermission(header.getTargetVolume(), files[i].getId(), authInfo)) {
                    // A file the caller may not delete is skipped with a warning and no error, so
                    // the request can succeed with a count lower than the number matched.
                    logger.warn("No sufficient privilege to delete file " + files[i].getName() + ".");
                }else{
	                //删除DN及附表的数据
	                deleteCount += DNServer.storageManager.delete(header.getTargetVolume(), metaFile, new Condition[]{new Condition("id", files[i].getId())});
	                FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), files[i].getId());
	                ShortcutPool.getInstance().removeShortcut(header.getTargetVolume(), files[i].getId());
	                //删除lnk文件
	                try {
	                    // The row and the pool entries are already gone at this point, so a
	                    // failure here is only printed and does not change the response.
	                    KnowledgeUtil.deleteKnowledgeDataByName(getTargetVolume(header), files[i].getName());
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
                }
            }
            // The count covers only rows actually deleted, not files skipped for lack of
            // permission.
            response.setOperateCount(deleteCount);
            return response;
        }
    }

    @Override
    public OperationResponse update(Header header, UpdateDNObjectRequest request, IPersonalizedOperation personOperate) {
        OperationResponse response = new OperationResponse();
        Shortcut object = (Shortcut) request.getAttributes();
        if (object == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_400"));
            return response;
        } else if ((request.getIdList() != null && request.getIdList().length > 1) || (request.getNameList() != null && request.getNameList().length > 1)) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_263"));
            logger.warn("can't update more than one shortcut's attribute");
            return response;
        } else if (object.getName() != null) {
            List list = DNServer.storageManager.search(header.getTargetVolume(), (new FileProperty()).fetchMetadata(),
                               new Condition[]{new Condition("name", object.getName())});
            // The name clashes only if its first match has a different id, compared ignoring case.
            // When the object has no id, equalsIgnoreCase(null) is false, so any existing row with
            // that name counts as a clash.
            if (list.size() > 0 && !((FileProperty) list.get(0)).getId().equalsIgnoreCase(object.getId())) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_1949"));
                logger.warn("This lnk name already exist");
                return response;
            }
            Shortcut sc = object;
            if (DNUtil.isNullOrBlanks(sc.getTargetId())) {
            	response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1984")+"targetId");
            	return response;
            }else if (DNUtil.isNullOrBlanks(sc.getTargetName())) {
            	response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1984")+"targetName");
            	return response;
            }
            // The row to change is resolved from the request's id or name list, not from the
            // object's id.
            SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOperate);
            FileProperty[] files = (FileProperty[]) result.getItems();
            if (files == null || files.length == 0) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_255"));
                return response;
            }
            if (files.length > 1) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_272"));
                logger.warn("can't update more than one shortcut's attribute");
                return response;
            }
            AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
            // A permission failure only fills the error. Control still reaches the personalized
            // hook below.
            if (!FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(), files[0].getId(), authInfo)) {
                logger.warn("No sufficient privilege to update file " + files[0].getName() + ".");
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
            } else {
                //更新Metadata中的信息
                files[0].setName(object.getName());
                files[0].setAlias(object.getAlias());
                files[0].setDescription(object.getDescription());
                files[0].setParentId(object.getParentId() != null && object.getParentId().trim().length() != 0 ? object.getParentId() : FILE_TYPE_NAME_SHORTCUT);
                // The database row is updated first and the FilePropertyPool copy second, so both
                // hold the new name, alias, description and parent.
                DNServer.storageManager.update(header.getTargetVolume(), files[0], new Condition[]{new Condition("id", files[0].getId())});
                FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[0]);
                //更新lnk文件体
                object.setId(files[0].getId());
                ShortcutXmlReaderWriter writer = ShortcutXmlReaderWriter.getInstance();
                Properties p = writer.getReaderParams();
                p.setProperty("volumename", header.getTargetVolume());
                p.setProperty("lnkfilename", object.getName());
                writer.write(object, p);
                //update pool
                ShortcutPool.getInstance().addShortcut(header.getTargetVolume(), object);
            }
            // This hook runs after both a successful update and a permission failure, and it
            // receives the response in either state.
            personOperate.onExtraUpdateAfter_4XMLReaderWriterBaseObject(header, request, response);
            return response;
        } else {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
            return response;
        }
    }

    @Override
    public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request, IPersonalizedOperation personOperate) {
        SelectDNObjectsResponse response = new SelectDNObjectsResponse();
        List list = new ArrayList();
        boolean existsFileTypeParam = false;

        // Parameters without a name are dropped. A fileType parameter with a blank value is
        // removed, while a non-blank one counts as a caller-chosen type.
        if (request.getExtraParams() != null && request.getExtraParams().length > 0) {
            for (int i = 0; i < request.getExtraParams().length; i++) {
                if (request.getExtraParams()[i] != null && request.getExtraParams()[i].getName() != null) {
                    list.add(request.getExtraParams()[i]);
                    if (request.getExtraParams()[i].getName().equalsIgnoreCase("fileType")) {
                        if (request.getExtraParams()[i].getValue() == null || request.getExtraParams()[i].getValue().trim().length() <= 0)
                            list.remove(request.getExtraParams()[i]);
                        else
                            existsFileTypeParam = true;
                    }
                }
            }
        }
        // Without a usable fileType from the caller, the listing is limited to "lnk" files. A
        // caller-supplied type replaces this filter.
        if (!existsFileTypeParam)
            list.add(new DNParameter("fileType", FILE_TYPE_NAME_SHORTCUT));

        // The request's parameter array is replaced in place, so the caller's request object keeps
        // the added filter.
        request.setExtraParams((DNParameter[]) list.toArray(new DNParameter[0]));
        response = FilePropertyOperation.selectFiles(header, request, personOperate);
        // When the file selection reports an error, the response is returned as it is, without
        // building shortcuts.
        if (response.getError().getErrorType() != Const.ERRORTYPE_NOERROR)
            return response;
        DNObject[] files = response.getItems();
        DNObject fp = null;
        list.clear();
        Shortcut sc = null;
        // Each matched file is looked up in ShortcutPool by name. Files with no cached shortcut
        // are left out, so the result can hold fewer items than were selected.
        for (int i = 0; i < files.length; i++) {
            sc = (Shortcut) ShortcutPool.getInstance().getDNObjectByName(header.getTargetVolume(), files[i].getName());
            if (sc != null) {
                // The target is found by its stored target name. If it exists in FilePropertyPool,
                // its current name and alias are copied onto the shortcut, and otherwise the
                // cached values stay.
                fp = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), sc.getTargetName());
                if (fp != null) {
                    sc.setTargetName(fp.getName());
                    sc.setTargetAlias(fp.getAlias());
                }
                list.add(sc);
            }
        }
        // The selected file properties are replaced by the shortcut objects collected above.
        response.setItems((Shortcut[]) list.toArray(new Shortcut[0]));
        return response;
    }
}
