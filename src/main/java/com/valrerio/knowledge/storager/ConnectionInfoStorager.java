/*
 * Manages database connection definitions ("con" objects). Each one is stored as a file-property
 * record in a volume through HSqldbStorageManager, as an XML file written by ConXmlReaderWriter,
 * and as a business connection pool in DBConnPoolManager. select searches the records and rebuilds
 * each connection's details through DBUtil. create inserts a record, caches it in
 * FilePropertyPool, writes the XML and then rebuilds the pool. update rewrites the record, cache
 * entry and XML, then launches a cache update and rebuilds the pool; delete removes the record,
 * cache entry, knowledge data, relations and pool. The pool key and XML file name are both derived
 * from the volume and the connection name, so the record name must stay in step with them.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.db.ConXmlReaderWriter;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.ConnectionInfo;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.util.CommonFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

/**
 * Storager for connection objects; every public method overrides DNObjectStorager and takes the
 * request header, whose target volume selects the storage that is read or changed.
 */
public class ConnectionInfoStorager extends DNObjectStorager {

    private static Logger logger = Logger.getLogger(ConnectionInfoStorager.class.getName());

    public ConnectionInfoStorager() {

    }

    /**
     * Runs exactly one search, chosen in this priority: id, name, idList, nameList, a single
     * condition, a condition list, and otherwise all cons. Only the name, nameList and fallback
     * searches add filetypeName = "con"; the id and condition searches match any file record in
     * the volume.
     */
    @Override
    public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** selectCONs");
        logger.debug("SelectDNObjectsRequest: " + request);

        // A non-blank "forcedVolume" in the extra params replaces the header volume for this
        // select only, so a blank or whitespace-only value keeps the header volume; create, update
        // and delete always use the header's target volume.
        String volumeName = header.getTargetVolume();
        String forcedVolume = CommonFunc.getStringValueFromParams(request.getExtraParams(), "forcedVolume", null);
        if (StringUtils.isNotBlank(forcedVolume)) {
            volumeName = forcedVolume;
        }

        List result = new ArrayList();
        // The FileProperty metadata describes the record table being searched, so every search
        // result is a list of FileProperty objects.
        AbstractMetadata metadata = new FileProperty().fetchMetadata();
        if (request.getId() != null) {	// 查找id对应的con
            result = HSqldbStorageManager.getInstance().search(volumeName, metadata,
                    new Condition[] { new Condition("id", request.getId()) });
        } else if (request.getName() != null) {	// 查找name对应的con
            result = HSqldbStorageManager.getInstance().search(volumeName, metadata,
                    new Condition[] { new Condition("name", request.getName()),
                    new Condition("filetypeName", "con") });
        } else if (request.getIdList() != null) {	//查找idList对应的con
            result = HSqldbStorageManager.getInstance().search(volumeName, metadata,
                    new Condition[] { new Condition("id", request.getIdList()) });
        } else if (request.getNameList() != null) {	//查找nameList对应的con
            result = HSqldbStorageManager.getInstance().search(volumeName, metadata,
                    new Condition[] { new Condition("name", request.getNameList()),
                    new Condition("filetypeName", "con") });
        } else if (request.getCondition() != null) { // 查找condition对应的con
            result = HSqldbStorageManager.getInstance().search(volumeName, metadata,
                    new Condition[] { request.getCondition() });
        } else if (request.getConditionList() != null) { // 查找conditionList对应的con
            result = HSqldbStorageManager.getInstance().search(volumeName, metadata, request.getConditionList());
        } else { // 不带condition参数，查找所有的con
            result = HSqldbStorageManager.getInstance().search(volumeName, metadata,
                    new Condition[] { new Condition("filetypeName", "con") });
        }

        // Both arrays take the result size, so an empty search yields an empty, non-null item
        // array in the response.
        FileProperty[] files = new FileProperty[result.size()];
        ConnectionInfo[] cons = new ConnectionInfo[result.size()];
        for (int i=0; i<result.size(); i++) {
            files[i] = (FileProperty)result.get(i);
        }

        for (int i = 0; i < files.length; i++) {
            // The connection details are reloaded per record by volume and record name, with the
            // same "0" literal that create and update pass as "readdbinfo" when writing the XML.
            com.valrerio.db.ConnectionInfo connInfo = DBUtil.getConnectionInfo(volumeName, files[i].getName(), "0");

            // Id, name and alias come from the stored record; everything else comes from the
            // loaded connection details.
            cons[i] = new ConnectionInfo();
            cons[i].setConnectionInfo(connInfo);
            cons[i].setId(files[i].getId());
            cons[i].setName(files[i].getName());
            cons[i].setAlias(files[i].getAlias());
        }
        SelectDNObjectsResponse response = new SelectDNObjectsResponse();
        response.setItems(cons);
        logger.debug("SelectDNObjectsResponse: " + response);
        return response;
    }

    /**
     * Returns an empty response with no error when the request carries no object. Otherwise it
     * runs the duplicate check, inserts and caches the record, writes the XML and rebuilds the
     * pool, in that order.
     */
    @Override
    public CreateDNObjectResponse create (Header header, CreateDNObjectRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** createCON");
        logger.debug("CreateDNObjectRequest: " + request);

        CreateDNObjectResponse response = new CreateDNObjectResponse();

        ConnectionInfo conn = (ConnectionInfo) request.getObject();
        if (conn != null) {
            // The duplicate search filters only by name, not by file type, so any file record with
            // the same name in the volume blocks creation unless ignoreDup is set.
            List files = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
                    new Condition[] {new Condition("name", conn.getName())});
            if ((files.size()>0) && (!request.isIgnoreDup())) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_235")+conn.getName());
                logger.warn("插入失败：" + response.getError().getErrorInfo());
                return response;
            }

            // The session's user becomes both owner and last modifier of the new record.
            AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
            // New cons are always placed under the volume's root folder for the "con" file type.
            String conRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "con");
            FileProperty fp = new FileProperty();

            fp.setName(conn.getName());
            fp.setAlias(conn.getAlias());
            fp.setFileTypeName("con");
            fp.setParentId(conRootFolderId);
            fp.setVersion(1);
            fp.setVersionName("1.0");
            // Cons are created shared with everyone-permission value 11 and start at version 1 /
            // "1.0".
            fp.setAccessType("shared");
            fp.setEveryonePermissions(11);
            fp.setTimeStamp(System.currentTimeMillis());
            fp.setOwner(authInfo.getUserId());
            fp.setLastModified(System.currentTimeMillis());
            fp.setLastModifier(authInfo.getUserId());
            fp.setTenantId(conn.getTenantId());

            // The insert count selects the outcome: -1 reports a volume error, 0 a duplicate
            // object (no error when ignoreDup is set), and any other value continues with caching
            // and file writing.
            int count = HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), fp);

            switch(count) {
            case -1:
                response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR, res.getString("DNSERVER_241")+header.getTargetVolume());
                logger.warn("插入失败：" + response.getError().getErrorInfo());
                return response;
            case 0:
                if (!request.isIgnoreDup()) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT, res.getString("DNSERVER_243"));
                    logger.warn("插入失败：" + response.getError().getErrorInfo());
                }
                return response;
            default:
                // newId is read from fp only after insert and createFile have run, so the id given
                // to the connection comes from those calls.
                FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);

                String newId = fp.getId();
                conn.setId(newId);
                // The connection details get the record's id and name so that the written XML
                // carries the same identity as the stored record.
                conn.getConnectionInfo().setId(newId);
                conn.getConnectionInfo().setName(conn.getName());

                // The XML file is addressed by volume and connection name, which is why a rename
                // in update writes a file under the new name.
                Properties param = new Properties();
                param.setProperty("volumename", header.getTargetVolume());
                param.setProperty("confilename", conn.getName());
                param.setProperty("readdbinfo", "0");

                // A write failure is rethrown unchecked; the record inserted and cached above is
                // not removed.
                try {
                    ConXmlReaderWriter.getInstance().write(conn.getConnectionInfo(), param);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new RuntimeException(ex);
                }

                //更新数据库连接池
                com.valrerio.db.ConnectionInfo info = DBUtil.getConnectionInfo(header.getTargetVolume(), fp.getName(), "0");
                // The details are read back from what was just written, and the business pool is
                // rebuilt under the key made from the volume and that name.
                DBConnPoolManager.getInstance().refreshPool(
                        DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), info.getName()),
                        DBConnPoolManager.createBusinessPool(header.getTargetVolume(), info),
                        true
                );

                // The caller receives the request's own connection object, now carrying the new
                // id.
                response.setReturnId(conn.getId());
                response.setReturnObject(conn);
                if(!newId.equals(conn.getId()))
                    logger.error("property id "+newId+" is not equal to conid "+conn.getId());
            }
        }

        logger.debug("CreateDNObjectResponse: " + response);
        return response;
    }

    /**
     * Files the user may not delete are logged and skipped without setting an error, so the
     * operate count only reflects the files actually removed.
     */
    @Override
    public OperationResponse delete(Header header, DeleteDNObjectRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** deleteCON");
        logger.debug("DeleteDNObjectRequest: " + request);

        OperationResponse response = new OperationResponse();

        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

        // 通过primaryID和name得到con
        SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header, request,personOp);
        // selectFiles resolves the request's id, name or list to records; a null item array means
        // nothing matched and ends the call with a no-object error.
        FileProperty[] files = (FileProperty[])sfResponse.getItems();
        if (files == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_255"));
            return response;
        }
        AbstractMetadata metaFile = new FileProperty().fetchMetadata();
        int deleteCount = 0;
        for (int i=0; i<files.length;i++) {
            String fileId = files[i].getId();
            // 判断用户权限：权限不符则不删除
            if (FilePropertyOperation.hasFileDeletablePermission(header.getTargetVolume(), fileId,authInfo)) {
                // For each permitted file, the stored record, the knowledge data with that name,
                // the cache entry, the relations and finally the pool keyed by volume plus name
                // are removed; only the storage delete counts are summed.
                deleteCount += HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), metaFile,
                        new Condition[] { new Condition("id", files[i].getId()) });
                KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), files[i].getName());
                FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), fileId);
                KnowledgeRelationsOperation.delete(header.getTargetVolume(), files[i]);

                String poolName = DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), files[i].getName());
                DBConnPoolManager.getInstance().remove(poolName);
            } else {
                logger.warn("No sufficient privilege to delete file "+files[i].getName()+".");
            }
        }
        response.setOperateCount(deleteCount);
        return response;
    }

    /**
     * A rename is checked against existing names before any file is touched; the attributes'
     * connection details are then written for every permitted target.
     */
    @Override
    public OperationResponse update (Header header, UpdateDNObjectRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** updateCON");
        logger.debug("UpdateDNObjectRequest: " + request);

        OperationResponse response = new OperationResponse();
        ConnectionInfo attributes = (ConnectionInfo) request.getAttributes();
        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

        // con名称不允许重复
        if (attributes != null && attributes.getName() != null) {
            // A new name can only be given to one con, so a request whose idList or nameList holds
            // more than one entry is rejected before searching.
            if ( (( request.getIdList()!=null ) && request.getIdList().length > 1)
                    || (( request.getNameList()!=null ) && request.getNameList().length > 1)) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_263"));
                logger.warn("can't update the name of more than one con");
                return response;
            }

            // The name check considers only records of file type "con".
            List list = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
                    new Condition[] {new Condition("name", attributes.getName()),
                                     new Condition("filetypeName", "con")});
            if (list.size()>1) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_268"));
                logger.warn("This con name already exist");
                return response;
            } else if (list.size() == 1) {
                // A single existing con with the new name is accepted only if it is the target
                // itself, matched by request id or idList, or if the new name equals the request
                // name or a nameList entry. Example: renaming id "a" to "x" while "x" belongs to
                // id "b", with no request name, fails all four checks and returns the same-name
                // error.
                if (!CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getId()) &&
                        !CommonFunc.isNameEqual(attributes.getName(), request.getName()) &&
                        !CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getIdList()) &&
                        !CommonFunc.isNameEqual(attributes.getName(), request.getNameList())) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_268"));
                    logger.warn("This con name already exist");
                    return response;
                }
            } else {
                response.setOperateCount(-1);
            }
        }

        // The targets are resolved only after the name checks, so a rename request that finds no
        // file still returns the no-object error.
        SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOp);
        FileProperty[] files = (FileProperty[])result.getItems();
        if (files == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_255"));
            return response;
        }
        // This guard catches renames that resolve to several files through a condition rather than
        // through an id or name list.
        if (attributes != null && attributes.getName() != null && files.length > 1) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_272"));
            logger.warn("can't update the name of more than one ado");
            return response;
        }

        for (int i = 0; i < files.length; i++) {
            String fileId = files[i].getId();
            // A permission failure sets an error but continues with the next file, so later files
            // are still updated and the response holds the last failure.
            if (!FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(), (fileId), authInfo)) {// 判断用户权限
                logger.warn("No sufficient privilege to update file "+files[i].getName()+".");
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
                continue;
            }else {
                String conRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "con");
                // The name is kept when none is given, but the alias always takes the attributes'
                // value, so a null alias clears it.
                files[i].setName(attributes.getName() != null ? attributes.getName() : files[i].getName());
                files[i].setAlias(attributes.getAlias());
                // Updated cons are always moved back under the "con" root folder.
                files[i].setParentId(conRootFolderId);
                files[i].setLastModified(System.currentTimeMillis());
                files[i].setLastModifier(authInfo.getUserId());
                // Storage is updated first and the cache second, both keyed by the unchanged file
                // id.
                HSqldbStorageManager.getInstance().update(header.getTargetVolume(), files[i], new Condition[] {new Condition("id", fileId)});
                FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);
                // The same attributes object is reused for every file, so its id and connection
                // name are overwritten on each pass before its XML is written.
                attributes.setId(fileId);
                attributes.getConnectionInfo().setId(fileId);
                attributes.getConnectionInfo().setName(files[i].getName());

                Properties param = new Properties();
                param.setProperty("volumename", header.getTargetVolume());
                param.setProperty("confilename", files[i].getName());
                param.setProperty("readdbinfo", "0");

                ConXmlReaderWriter.getInstance().write(attributes.getConnectionInfo(), param);

                // A cache update is launched for this con name with the codes 1101 and 0 as given.
                CacheDependentBase.getInstance().launchCacheUpdate(
                        header.getTargetVolume(),
                        1101,
                        files[i].getName(),
                        0);

                // The connection details are read back by the updated name, and the pool is
                // rebuilt under the key for that name.
                com.valrerio.db.ConnectionInfo info = DBUtil.getConnectionInfo(
                        header.getTargetVolume(),
                        files[i].getName(),
                        "0");

                DBConnPoolManager.getInstance().refreshPool(
                        DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), info.getName()),
                        DBConnPoolManager.createBusinessPool(header.getTargetVolume(), info),
                        true
                );
            }
        }
        // The loop itself never sets the operate count.
        return response;
    }

}
