/*
 * Keeps data dictionary objects ("ddo") in two forms: as FileProperty records in
 * DNServer.storageManager, and as XML files written by DDOXmlReaderWriter.
 * DataDictionaryObjectPool and FilePropertyPool act as in-memory caches alongside them. Each of
 * select, create, delete and update first reads the "memoryMode" extra parameter; when it is true,
 * the method works only on DataDictionaryObjectPool and returns. Otherwise, select finds records
 * in storage and builds each object from the pool by name, and create checks for a duplicate name,
 * inserts the record, caches it and writes the XML. Delete and update resolve their targets
 * through FilePropertyOperation.selectFiles and check permissions file by file, and they refresh
 * DataDictionaryObjectPool only when autoRefreshPool() returns true.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.bdo.DDOXmlReaderWriter;
import com.valrerio.bdo.DataDictionaryObject;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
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
import com.valrerio.knowledge.response.SelectBDOsResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.util.CommonFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

public class DataDictionaryObjectStorager extends DNObjectStorager {
    /**
     * Supplies the localized error texts, looked up by DNSERVER_ keys, that are put into response
     * errors.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private static Logger logger = Logger.getLogger(DataDictionaryObjectStorager.class.getName());
    public DataDictionaryObjectStorager() {
    }
    /**
     * 查询BDO，传入Header、查询条件，返回SelectBDOsResponse
     * @param header Header
     * @param selectBDOsRequest SelectDNObjectsRequest
     * @return SelectBDOsResponse
     */
    @Override
    public SelectDNObjectsResponse select(Header header,
                                          SelectDNObjectsRequest selectBDOsRequest, IPersonalizedOperation personOp) {
        logger.info("**************** selectDDOs");
        logger.debug("SelectDNObjectsRequest: " + selectBDOsRequest);
        // A missing "memoryMode" entry counts as false, so the storage path is the default.
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(selectBDOsRequest
                .getExtraParams(), "memoryMode", false);
        if (memoryMode) {
            // In memory mode only the request name is used; id, lists and conditions are ignored,
            // and the response gets no properties.
            DataDictionaryObject bdd =
                                       DataDictionaryObjectPool.
                                       getInstance().getBDDByName(header.
                    getTargetVolume(),
                    selectBDOsRequest.getName());
            SelectBDOsResponse response = new SelectBDOsResponse();
            response.setItems(new DataDictionaryObject[] {bdd});
            return response;
        }

        // Every branch below replaces this list, so the initial empty list is never returned as it
        // is.
        List result = new ArrayList();
        AbstractMetadata metadata = new FileProperty().fetchMetadata();
        // Criteria are tried in a fixed order (id, name, idList, nameList, condition,
        // conditionList) and only the first non-null one is searched. The name branches add
        // filetypeName "ddo", while the id and condition branches do not.
        if (selectBDOsRequest.getId() != null) { //ID查询
            result = DNServer.storageManager.search(header.getTargetVolume(),
                    metadata, new Condition[] { new Condition("id",
                    selectBDOsRequest.getId()) });
        } else if (selectBDOsRequest.getName() != null) { //name查询
            result = DNServer.storageManager.search(header.getTargetVolume(),
                    metadata, new Condition[] { new Condition("name",
                    selectBDOsRequest.getName()),
                    new Condition("filetypeName", "ddo") });
        } else if (selectBDOsRequest.getIdList() != null) { //ID列表查询
            result = DNServer.storageManager.search(header.getTargetVolume(),
                    metadata, new Condition[] { new Condition("id",
                    selectBDOsRequest.getIdList()) });
        } else if (selectBDOsRequest.getNameList() != null) { //name列表查询
            result = DNServer.storageManager.search(header.getTargetVolume(),
                    metadata, new Condition[] { new Condition("name",
                    selectBDOsRequest.getNameList()),
                    new Condition("filetypeName", "ddo") });

        } else if (selectBDOsRequest.getCondition() != null) { //Condition查询
            result = DNServer.storageManager.search(header.getTargetVolume(),
                    metadata, new Condition[] { selectBDOsRequest.getCondition()
                    });

        } else if (selectBDOsRequest.getConditionList() != null) { //ConditionList查询
            result = DNServer.storageManager.search(header.getTargetVolume(),
                    metadata, selectBDOsRequest.getConditionList());
        } else {//没有查询条件,返回所有的DDO
            // With no criteria at all, every record whose filetypeName is "ddo" is returned.
            result = DNServer.storageManager.search(header.getTargetVolume(),
                    metadata,
                    new Condition[] {
                    new Condition("filetypeName", "ddo") });

        }
        // files and ddos are parallel arrays; index i in both refers to the same stored record.
        FileProperty[] files = new FileProperty[result.size()];
        DataDictionaryObject[] ddos = new DataDictionaryObject[result.size()];
        for (int i = 0; i < result.size(); i++) {
            files[i] = (FileProperty) result.get(i);
        }
        for (int i = 0; i < files.length; i++) {
            // The object body comes from the pool, looked up by the record's name, not from
            // storage; only id and alias are copied over from the record.
            ddos[i] = (DataDictionaryObjectPool.
                    getInstance().getBDDByName(header.getTargetVolume(), files[i].getName()));
            // 填上id
            ddos[i].setId(files[i].getId());
            ddos[i].setAlias(files[i].getAlias());
        }

        // Callers get the objects as items and the matching FileProperty records as properties,
        // aligned by index.
        SelectBDOsResponse response = new SelectBDOsResponse();
        response.setItems(ddos);
        response.setProperties(files);
        logger.debug("SelectBDOsResponse: " + response);
        return response;
    }

    /**
     * 创建ddo,向KBP插入ddo实体
     * @param header Header
     * @param createBDORequest CreateDNObjectRequest
     * @return CreateDNObjectResponse
     */
    @Override
    public CreateDNObjectResponse create(Header header,
                                         CreateDNObjectRequest
                                         createBDORequest, IPersonalizedOperation personOp) {
        logger.info("**************** createDDO");
        logger.debug("CreateDNObjectRequest: " + createBDORequest);
        CreateDNObjectResponse response = new CreateDNObjectResponse();
        // The request object is cast directly, so a non-DataDictionaryObject payload raises
        // ClassCastException here.
        DataDictionaryObject ddo = (DataDictionaryObject) createBDORequest.getObject();
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(createBDORequest
                .getExtraParams(), "memoryMode", false);
        // Memory mode skips the duplicate check and the storage insert, so the object gets no id
        // from storage.
        if (memoryMode) {
            DataDictionaryObjectPool.getInstance().createBDD(header.getTargetVolume(), ddo);
            response.setReturnObject(ddo);
            return response;
        }

        StringBuffer KBPFileName = new StringBuffer();

        // A null object skips all storage work, and the response is returned without an error.
        if (ddo != null) {
            //查询重名
            List files = DNServer.storageManager.search(header.getTargetVolume(),
                    new FileProperty().fetchMetadata(),
                    new Condition[] {new Condition("name", ddo.getName())});

            // The duplicate search matches the name across all file types, not only "ddo". When
            // isIgnoreDup() is true, an existing name does not stop the insert.
            if ((files.size() > 0) && (!createBDORequest.isIgnoreDup())) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                                                  res.getString("DNSERVER_235") +
                                                  ddo.getName());
                logger.warn("插入失败：" + response.getError().getErrorInfo());
                return response;
            }
            //插入到文件系统
            AuthInfo authInfo = SessionPool.getInstance().
                                findAuthInfo(header.getAuthId());
            String ddoRootFolderId = FileTypeNameUtil.getRootFolderId(header.
                    getTargetVolume(), "ddo");
            FileProperty fp = new FileProperty();
            fp.setName(ddo.getName());
            fp.setAlias(ddo.getAlias());
            fp.setFileTypeName("ddo");
            fp.setDescription(ddo.getComment());
            String parentId = ddo.getParentId();
            // A null, empty or whitespace-only parentId falls back to the ddo root folder of the
            // volume; for example, "  " gives the root folder id.
            fp.setParentId( (parentId != null && parentId.trim().length() != 0 ?
                             parentId : ddoRootFolderId));
            // Every newly created record starts at version 1, named "1.0", with shared access.
            fp.setVersion(1);
            fp.setVersionName("1.0");
            fp.setAccessType("shared");
            fp.setEveryonePermissions(11);
            fp.setCategory(ddo.getCategory());
            // timeStamp and lastModified come from two separate clock reads and can differ by a
            // millisecond.
            fp.setTimeStamp(System.currentTimeMillis());
            fp.setOwner(authInfo.getUserId());
            fp.setLastModified(System.currentTimeMillis());
            fp.setLastModifier(authInfo.getUserId());
            // The insert result picks the outcome: -1 is a volume error, 0 is a duplicate, and any
            // other value counts as success.
            int count = DNServer.storageManager.insert(header.getTargetVolume(), fp);
            switch(count)
            {
                case -1: response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR, res.getString("DNSERVER_241") +
                                                  header.getTargetVolume());
                          logger.warn("插入失败：" + response.getError().getErrorInfo());
                          return response;
                // When isIgnoreDup() is true, a count of 0 returns a response with no error and no
                // returned id.
                case 0:
                          if (!createBDORequest.isIgnoreDup()){
                              response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT,
                                    res.getString("DNSERVER_243"));
                              logger.warn("插入失败：" + response.getError().getErrorInfo());

                          }
                          return response;
                default:
                          // 存入文件池
                    FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
                    String newId = fp.getId(); //返回属性对应的id
                    // Giving the object the record's id keeps the XML, the pool entry and the
                    // storage record under one identifier.
                    ddo.setId(newId);  //设置对象的id与fileproperty相同
                    //写xml文件
                    Properties param = new Properties();
                    param.setProperty("volumename", header.getTargetVolume());
                    param.setProperty("ddofilename", ddo.getName());
                    try {
                        DDOXmlReaderWriter.getInstance().write(ddo, param);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT,
                              res.getString("DNSERVER_243"));
                        logger.warn("插入失败：" + response.getError().getErrorInfo());
                        return response;
                    }
                    response.setReturnId( ddo.getId());
                    response.setReturnObject(ddo);
                    // A mismatch is only logged; the response still carries the ddo id set above.
                    if (!newId.equals(ddo.getId())) {
                        logger.error("property id " + newId +
                                     " is not equal to ddoid " + ddo.getId());
                    }
                    break;
            }
        }
        // This is reached only after a successful insert or with a null object, because every
        // error branch above has already returned.
        if (autoRefreshPool()) {
            DataDictionaryObjectPool.getInstance().createBDD(header.getTargetVolume(), ddo);
        }
        logger.debug("CreateDNObjectResponse: " + response);
        return response;
    }

    /**
     * Hook that runs before deletion; here it does nothing, so no extra step precedes a ddo
     * delete.
     */
    @Override
    public void extraDeleteBefore(Header header,DeleteDNObjectRequest request,OperationResponse response){

    }
    /**
     * 删除DDO，删除知识库中数据字典中的ddo实体
     * @param header Header
     * @param operateBDORequest DeleteDNObjectRequest
     * @return OperationResponse
     */
    @Override
    public OperationResponse delete(Header header,
                                    DeleteDNObjectRequest operateBDORequest, IPersonalizedOperation personOp) {
        logger.info("**************** deleteDDO");
        logger.debug("DeleteDNObjectRequest: " + operateBDORequest);
        OperationResponse response = new OperationResponse();
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(operateBDORequest.
                getExtraParams(), "memoryMode", false);
        // Memory mode removes the pool entry by name and always reports a count of 1, whether or
        // not an entry existed.
        if (memoryMode) {
            DataDictionaryObjectPool.getInstance()
                    .deleteBDD(header.getTargetVolume(), operateBDORequest.getName());
            response.setOperateCount(1);
            return response;
        }
        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
        // The request's criteria are turned into FileProperty records; null items means nothing
        // matched, which is reported as a missing-object error.
        SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header,
                operateBDORequest, personOp);
        FileProperty[] files = (FileProperty[]) sfResponse.getItems();
        if (files == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT,
                                              res.getString("DNSERVER_255")
                                              );
            return response;
        }
        // Permission is checked separately for each file. Files the user may not delete are
        // skipped and only logged, without setting an error.
        boolean hasPermission = false;
        AbstractMetadata metaFile = new FileProperty().fetchMetadata();
        int deleteCount = 0;
        for (int i = 0; i < files.length; i++) {
            String fileId = files[i].getId();
            // 检查用户有无删除该文件的权限
            hasPermission = FilePropertyOperation.hasFileDeletablePermission(header.getTargetVolume(),
                    fileId, authInfo);
            if (hasPermission) {
                // The count adds up what storage reports as deleted, so the returned count can be
                // lower than files.length.
                deleteCount += DNServer.storageManager.delete(header.getTargetVolume(), metaFile,
                        new Condition[]{new Condition("id", files[i].getId())});
                // Knowledge data stored under the ddo's name is removed along with its record.
                KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), files[i].getName());
                //先删除FileProperty记录，再删除xml
                FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), fileId);
                if (autoRefreshPool()) {
                    DataDictionaryObjectPool.getInstance().deleteBDD(header.getTargetVolume(), files[i].getName());
                }
            } else {
                logger.warn("No sufficient privilege to delete file " + files[i].getName() + ".");
            }
        }
        response.setOperateCount(deleteCount);
        return response;
    }

    /**
     * 更新DDO，更新ddo实体，同步知识库中的Property记录
     * @param header Header
     * @param operateBDORequest UpdateDNObjectRequest
     * @return OperationResponse
     */
    @Override
    public OperationResponse update(Header header,
                                    UpdateDNObjectRequest operateBDORequest, IPersonalizedOperation personOp) {
        logger.info("**************** updateDDO");
        logger.debug("UpdateBDORequest: " + operateBDORequest);
        OperationResponse response = new OperationResponse();
        // attributes carries the new values; in memory mode it is handed to the pool as it is,
        // with no validation.
        DataDictionaryObject attributes = (DataDictionaryObject) operateBDORequest.getAttributes();
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(operateBDORequest
                .getExtraParams(), "memoryMode", false);
        if (memoryMode) {
            DataDictionaryObjectPool.getInstance().updateBDD(header.getTargetVolume(), attributes);
            return response;
        }
        // Name uniqueness is only checked when the update supplies a new name.
        if (attributes == null || attributes.getName() == null) {
            //不需要更新名称
        } else {
            // 判断更新的内容中名称是否已经存在
            if ((operateBDORequest.getIdList() != null) &&
                (operateBDORequest.getIdList().length > 1)) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                        res.getString("DNSERVER_263"));
                logger.warn("can't update the name of more than one ddo");
                return response;
            } else if ( (operateBDORequest.getNameList() != null)
                       && (operateBDORequest.getNameList().length > 1)) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                        res.getString("DNSERVER_263"));
                logger.warn("can't update the name of more than one ddo");
                return response;
            } else {
                //查询重名问题
                List list = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
                        new Condition[] {new Condition("name", attributes.getName()), new Condition("filetypeName", "ddo")});
                // More than one record already holding the name is always a conflict.
                if (list.size() > 1) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                                                      res.getString("DNSERVER_268"));
                    logger.warn("This ddo name already exist");
                    return response;
                } else if (list.size() == 1) {

                    // A single existing record with the new name is allowed only if it is the
                    // target itself. That holds when its id matches the request id or idList, or
                    // when the new name equals the request name or nameList. For example, updating
                    // "A" and keeping the name "A" passes.
                    if (!(CommonFunc.isIdEqual( ( (FileProperty) list.get(0)).getId(),
                                               operateBDORequest.getId())
                          || CommonFunc.isNameEqual(attributes.getName(),
                                                    operateBDORequest.getName())
                          || CommonFunc.isIdEqual( ( (FileProperty) list.get(0)).getId(),
                                                  operateBDORequest.getIdList())
                          || CommonFunc.isNameEqual(attributes.getName(),
                                                    operateBDORequest.
                                                    getNameList())

                        )) {
                        response.getError().fillErrorInfo(
                                ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                                res.getString("DNSERVER_268"));
                        logger.warn("This ddo name already exist");
                        return response;
                    }
                }
            }
        }

        // 查找需要更新的文件
        SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header,
                operateBDORequest, personOp);
        FileProperty[] files = (FileProperty[]) result.getItems();

        // 判断待更新的文件数目是否合法
        if (attributes == null || attributes.getName() == null) {
        } else if ( (files.length > 1)) {
            response.getError().fillErrorInfo(
                    ErrorConst.NORMAL_DNOBJECT_SAMENAME,
                    res.getString("DNSERVER_272"));
            logger.warn("can't update the name of more than one ddo");
            return response;
        }

        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
        boolean hasPermission = false;
        // keepName is fixed before the loop, so on each pass the name is reset from the current
        // file. Each file keeps its own name even though attributes is shared.
        boolean keepName = attributes != null && attributes.getName() == null;
        for (int i = 0; i < files.length; i++) {
            String fileId = files[i].getId();
            // 检查用户有无更改该文件属性的权限
            hasPermission = FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(),
                    fileId, authInfo);
            if (hasPermission) {
                String ddoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "ddo");
                if (keepName) {
                    attributes.setName(files[i].getName());
                }
                // Each field is copied from attributes whether it is null or not, so a null alias,
                // comment or category replaces the stored value.
                files[i].setName(attributes.getName());
                files[i].setAlias(attributes.getAlias());
                files[i].setDescription(attributes.getComment());
                files[i].setCategory(attributes.getCategory());
                // The parent falls back to the ddo root folder with the same blank test as create.
                files[i].setParentId( (attributes.getParentId() != null &&
                                       attributes.getParentId().trim().length() !=
                                       0 ? attributes.getParentId() : ddoRootFolderId));
                files[i].setLastModified(System.currentTimeMillis());
                files[i].setLastModifier(authInfo.getUserId());
                // The order is storage record, then FilePropertyPool, then XML, then
                // DataDictionaryObjectPool, so the caches follow the storage update.
                DNServer.storageManager.update(header.getTargetVolume(), files[i],
                        new Condition[] {new Condition("id", fileId)});
                FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);
                //同步更新xml
                attributes.setId(fileId);
                Properties param = new Properties();
                param.setProperty("volumename", header.getTargetVolume());
                param.setProperty("ddofilename",attributes.getName());
                DDOXmlReaderWriter.getInstance().write(attributes, param);
                if (autoRefreshPool()) {
                    DataDictionaryObjectPool.getInstance().updateBDD(header.
                            getTargetVolume(), attributes);
                }
            } else {
                logger.warn("No sufficient privilege to update file " +
                            files[i].getName() + ".");
                // A missing privilege sets an error, but the loop goes on and updates any other
                // permitted files; the error left at the end is from the last refused file.
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
            }
        }
        return response;
    }
}
