/*
 * Keeps business data objects (BDOs) in sync across several stores: a FileProperty row in storage
 * with its FilePropertyPool entry, an XML document for the BDO body, and the
 * BusinessDataObjectPool cache. Each of select, create, delete and update first reads a
 * "memoryMode" extra parameter, and when it is true only the BDO pool is touched. Otherwise create
 * inserts the row, caches it, copies the parent folder's permissions, writes the XML under the
 * row's id, records references, and then refreshes the BDO pool. Select resolves rows and then
 * loads each BDO from the pool or XML, while delete and update act only on rows the caller has
 * delete or write permission for.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.bdo.BDOXmlReaderWriter;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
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

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

/**
 * <p>
 * Title:BusinessDataObjectStorager
 * </p>
 */
public class BusinessDataObjectStorager extends DNObjectStorager {

    /**
     * Shared bundle of localized message texts; its keys are appended to the error info of failed
     * responses.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    private static Logger logger = Logger.getLogger(BusinessDataObjectStorager.class.getName());

    /**
     * <p>
     * Title: 查询
     * </p>
     * 
     * @see com.valrerio.knowledge.storager.DNObjectStorager#select(com.valrerio.knowledge.privilege.Header,
     *      com.valrerio.knowledge.request.SelectDNObjectsRequest,
     *      com.valrerio.knowledge.storager.operation.IPersonalizedOperation)
     */
    @Override
    public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** selectBDOs");
        logger.debug("SelectDNObjectsRequest: " + request);
        // memoryMode defaults to false; when set, storage is skipped and the response holds a
        // one-element array with whatever the pool returns for the request name, with no
        // properties set.
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
        if (memoryMode) {
            BusinessDataObject bdv;
            bdv = BusinessDataObjectPool.getInstance().getBDVByName(header.getTargetVolume(), request.getName());
            SelectBDOsResponse response = new SelectBDOsResponse();
            response.setItems(new BusinessDataObject[] { bdv });
            return response;
        }

        List result = new ArrayList();
        // Metadata describing FileProperty rows, passed to every storage search below to select
        // the table being queried.
        AbstractMetadata metadata = new FileProperty().fetchMetadata();

        // option defaults to 0. The branches are tried in order, so option 1 wins over everything
        // and lists the children of the bdo root folder; after that come id, name, idList,
        // nameList, condition and conditionList, and with none of them set all bdo-type files are
        // returned.
        int option = CommonFunc.getIntValueFromParams(request.getExtraParams(), "option", 0);
        if (option == 1) {
            String bdoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "bdo");
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[] { new Condition(
                    "parentid", bdoRootFolderId) });
        } else if (StringUtils.isNotBlank(request.getId())) {
            // With option 2 the id is read as a parent folder id, so the result is that folder's
            // children rather than one file; unlike the name searches, the id searches add no file
            // type condition.
            if (option == 2) { // 作为父目录id来查询
                result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[] { new Condition("parentId",
                        request.getId()) });
            } else {
                result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[] { new Condition("id",
                        request.getId()) });
            }
        } else if (StringUtils.isNotBlank(request.getName())) {
            // Name lookups try the FilePropertyPool first and only hit storage on a miss, where
            // the search is also restricted to filetypeName "bdo".
            FileProperty file = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), request.getName());
            if (file != null) {
                result = new ArrayList();
                result.add(file);
            } else {
                result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[] {
                        new Condition("name", request.getName()), new Condition("filetypeName", "bdo") });
            }
        } else if (request.getIdList() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
                    new Condition[] { new Condition("id", request.getIdList()) });
        } else if (request.getNameList() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[] {
                    new Condition("name", request.getNameList()), new Condition("filetypeName", "bdo") });
        } else if (request.getCondition() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
                    new Condition[] { request.getCondition() });
        } else if (request.getConditionList() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, request.getConditionList());
        } else {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
                    new Condition[] { new Condition("filetypeName", "bdo") });
        }

        // Each search result is cast to FileProperty; a result of any other type throws
        // ClassCastException here.
        FileProperty[] files = new FileProperty[result.size()];
        BusinessDataObject[] bdos = new BusinessDataObject[result.size()];
        for (int i = 0; i < result.size(); i++) {
            files[i] = (FileProperty) result.get(i);
        }

        // For every row the BDO is looked up in the pool by the row's name, so files and bdos stay
        // index-aligned: bdos[i] always describes files[i].
        for (int i = 0; i < files.length; i++) {
            bdos[i] = BusinessDataObjectPool.getInstance().getBDVByName(header.getTargetVolume(),
                    files[i].getName());
            if (bdos[i] == null) { // 内存中没有时从XML读取并放入缓存
                Properties params = new Properties();
                params.setProperty("volumename", header.getTargetVolume());
                params.setProperty("bdofilename", files[i].getName());
                bdos[i] = BDOXmlReaderWriter.getInstance().read(params);
                BusinessDataObjectPool.getInstance().createBDV(header.getTargetVolume(), bdos[i]);
            }

            // If neither the pool nor the XML reader produced an object, an empty
            // BusinessDataObject stands in so the array holds no nulls and the id and alias below
            // can still be set.
            if (bdos[i] == null) {
                bdos[i] = new BusinessDataObject();
            }

            // Id and alias always come from the storage row, so the returned object carries the
            // row's values whatever the XML held.
            bdos[i].setId(files[i].getId());
            bdos[i].setAlias(files[i].getAlias());

            // fillParam defaults to true and is read once per row; when true each BDO gets
            // fillFieldAndParam with the caller's header before being returned.
            boolean fillParam = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fillParam", true);
            if (fillParam) {
                bdos[i].fillFieldAndParam(header);
            }
        }

        // items and properties are parallel arrays of equal length, both empty when the search
        // finds nothing.
        SelectBDOsResponse response = new SelectBDOsResponse();
        response.setItems(bdos);
        response.setProperties(files);
        logger.debug("SelectBDOsResponse: " + response);

        return response; // 返回实例
    }

    /**
     * <p>
     * Title: 新建BDO
     * </p>
     * 
     * @see com.valrerio.knowledge.storager.DNObjectStorager#create(com.valrerio.knowledge.privilege.Header,
     *      com.valrerio.knowledge.request.CreateDNObjectRequest,
     *      com.valrerio.knowledge.storager.operation.IPersonalizedOperation)
     */
    @Override
    public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** createBDO");
        logger.debug("CreateDNObjectRequest: " + request);
        // The request object is cast to BusinessDataObject; a different type throws
        // ClassCastException.
        CreateDNObjectResponse response = new CreateDNObjectResponse();
        BusinessDataObject bdo = (BusinessDataObject) request.getObject();
        // In memory mode the object is only cached: no duplicate check, no storage row, no XML and
        // no id assignment take place.
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
        if (memoryMode) {
            BusinessDataObjectPool.getInstance().createBDV(header.getTargetVolume(), bdo);
            response.setReturnObject(bdo);
            return response;
        }

        // The session's auth info supplies the user id recorded as owner and last modifier of the
        // new row.
        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

        StringBuffer errorInfo = new StringBuffer();

        // With a null object every storage step is skipped and the response comes back with no
        // error and no return id.
        if (bdo != null) {
            // bdo重名判断
            List files = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
                    new Condition[] { new Condition("name", bdo.getName()) });
            // The duplicate search matches the name across all file types. With ignoreDup set the
            // insert still runs, and storage's own duplicate handling decides the outcome through
            // the count below.
            if (files.size() > 0 && !request.isIgnoreDup()) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_235") + bdo.getName());
                logger.warn("插入失败：" + response.getError().getErrorInfo());
                return response;
            }

            // The bdo root folder is the fallback parent whenever the object's parentId is null or
            // only whitespace.
            String bdoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "bdo");
            FileProperty fp = new FileProperty();
            String parentId = bdo.getParentId();
            fp.setName(bdo.getName());
            fp.setAlias(bdo.getAlias());
            fp.setFileTypeName("bdo");
            fp.setDescription(bdo.getComment());
            fp.setParentId(parentId == null || parentId.trim().length() == 0 ? bdoRootFolderId : parentId);
            fp.setVersion(1);
            fp.setVersionName("1.0");
            // BDO默认设置为共享的
            fp.setAccessType("shared");
            fp.setEveryonePermissions(7 + 4);
            fp.setCategory(bdo.getCategory());
            // Only the first data source definition is consulted; for example a manually edited
            // first source gives the params string "TxtMode=true;".
            if (bdo.getDataSourceDefs() != null && bdo.getDataSourceDefs().length > 0) {
                fp.setParamsString("TxtMode=" + bdo.getDataSourceDefs()[0].isManuallyEdited() + ";");
            }
            fp.setTimeStamp(System.currentTimeMillis());
            fp.setOwner(authInfo.getUserId());
            fp.setLastModified(System.currentTimeMillis());
            fp.setLastModifier(authInfo.getUserId());

            // The insert's result chooses the branch: -1 reports a volume error, 0 a duplicate,
            // and any other count is treated as success.
            int count = DNServer.storageManager.insert(header.getTargetVolume(), fp);

            switch (count) {
            case -1:
                response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR,
                        res.getString("DNSERVER_241") + header.getTargetVolume());
                logger.warn("插入失败：" + response.getError().getErrorInfo());
                return response;
            // When ignoreDup is set a zero count returns with no error but also no return id or
            // object, so callers see an empty success.
            case 0:
                // 忽略重名时不提示错误
                if (!request.isIgnoreDup()) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT, res.getString("DNSERVER_243"));
                    logger.warn("插入失败：" + response.getError().getErrorInfo());
                }
                return response;
            default:
                // 数据库中的插入成功
                // 在FilePropertyPool中后插入新的对象[FileProperty]
                FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
                // The id is read from fp after the insert and after caching, and it is the id the
                // XML and the response will carry.
                String newId = fp.getId();
                // 未指定父目录时使用BDO根目录
                if (StringUtils.isBlank(parentId)) {
                    parentId = bdoRootFolderId;
                }
                FileProperty parent = FilePropertyOperation.getFileById(header.getTargetVolume(), parentId);
                // The parent row is needed because the new file inherits its permissions from it;
                // if it cannot be found the method returns an error before any XML is written.
                if (parent == null) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR,
                            "数据视图存放目录未找到,应用所在卷：" + header.getTargetVolume());
                    logger.warn("插入失败：数据视图存放目录未找到");
                    return response;
                }
                // 复制父目录的权限
                FilePropertyOperation.clonePermissions(header, fp, parent);
                bdo.setId(newId); // !!!XML文件中的ID要和表文件的ID相同
                Properties param = new Properties();
                param.setProperty("volumename", header.getTargetVolume());
                param.setProperty("bdofilename", bdo.getName());
                // If writing the XML fails, the row is deleted from storage and its pool entry
                // removed, so no FileProperty is left without a BDO document; a null exception
                // message becomes the text "null".
                try {
                    BDOXmlReaderWriter.getInstance().write(bdo, param, header);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DNServer.storageManager.delete(header.getTargetVolume(), fp.fetchMetadata(),
                            new Condition[] { new Condition("id", newId) });
                    FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), newId);
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR, String.valueOf(ex.getMessage()));
                    logger.warn("插入失败：" + response.getError().getErrorInfo());
                    return response;
                }

                // References made by the new BDO are recorded so relation queries and the delete
                // path can find them.
                KnowledgeRelationsOperation.create(header.getTargetVolume(), bdo, 1, bdo
                        .fetchReferencedObjects(header.getTargetVolume()), 0);

                response.setReturnId(bdo.getId());
                response.setReturnObject(bdo);

                // This check only logs when the ids differ; the response still returns
                // bdo.getId().
                if (!newId.equals(bdo.getId())) {
                    logger.error("property id " + newId + " is not equal to bdoid " + bdo.getId());
                }
                break;
            }
        }
        logger.debug("CreateDNObjectResponse: " + response);

        // Only a successful insert reaches this point with a non-null object, because every
        // failure branch returns earlier.
        if (bdo != null && this.autoRefreshPool()) {
            if (bdo.getDataSourceDefs() != null && bdo.getDataSourceDefs().length > 0) {
                // Connection info is built for the first data source only, before the BDO is put
                // into the pool.
                bdo.getDataSourceDefs()[0].createConnInfo(header.getTargetVolume()); // 创建了数据源的连接信息
            }
            BusinessDataObjectPool.getInstance().createBDV(header.getTargetVolume(), bdo);
        }
        return response;
    }

    /**
     * <p>
     * Title: 删除BDO
     * </p>
     * 
     * @see com.valrerio.knowledge.storager.DNObjectStorager#delete(com.valrerio.knowledge.privilege.Header,
     *      com.valrerio.knowledge.request.DeleteDNObjectRequest,
     *      com.valrerio.knowledge.storager.operation.IPersonalizedOperation)
     */
    @Override
    public OperationResponse delete(Header header, DeleteDNObjectRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** deleteBDO");
        logger.debug("DeleteDNObjectRequest: " + request);
        OperationResponse response = new OperationResponse();
        // In memory mode the pool entry for the request name is removed and the count is reported
        // as 1 whatever the pool held.
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
        if (memoryMode) {
            BusinessDataObjectPool.getInstance().deleteBDV(header.getTargetVolume(), request.getName());
            response.setOperateCount(1);
            return response;
        }

        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

        // The rows to delete are resolved by the shared file selection from the same request
        // criteria as other file operations.
        SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header, request, personOp);
        FileProperty[] files = (FileProperty[]) sfResponse.getItems();
        // Only a null items array is reported as "no object"; an empty array yields an operate
        // count of 0 with no error.
        if (files == null) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_255"));
            return response;
        }

        AbstractMetadata metaFile = new FileProperty().fetchMetadata();
        int deleteCount = 0;

        // Files the caller may not delete are skipped with a warning only; they add nothing to the
        // count and set no error on the response.
        for (int i = 0; i < files.length; i++) {
            String fileId = files[i].getId();
            String fileName = files[i].getName();
            if (FilePropertyOperation.hasFileDeletablePermission(header.getTargetVolume(), fileId, authInfo)) {
                // The count sums what storage reports per id. Knowledge data, the file pool entry
                // and relations are then removed for that same file.
                deleteCount += DNServer.storageManager.delete(header.getTargetVolume(), metaFile,
                        new Condition[] { new Condition("id", files[i].getId()) });
                KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), fileName);
                FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), fileId);
                KnowledgeRelationsOperation.delete(header.getTargetVolume(), files[i]);
                // The BDO pool is keyed by name, so the entry is removed using the file's name
                // rather than its id.
                if (this.autoRefreshPool()) {
                    BusinessDataObjectPool.getInstance().deleteBDV(header.getTargetVolume(), fileName);
                }
            } else {
                logger.warn("No sufficient privilege to delete file " + fileName + ".");
            }
        }
        response.setOperateCount(deleteCount);
        return response;
    }

    /**
     * <p>
     * Title: 更新BDO
     * </p>
     * 
     * @see com.valrerio.knowledge.storager.DNObjectStorager#update(com.valrerio.knowledge.privilege.Header,
     *      com.valrerio.knowledge.request.UpdateDNObjectRequest,
     *      com.valrerio.knowledge.storager.operation.IPersonalizedOperation)
     */
    @Override
    public OperationResponse update(Header header, UpdateDNObjectRequest request, IPersonalizedOperation personOp) {

        logger.info("**************** updateBDO");
        logger.debug("UpdateBDORequest: " + request);
        OperationResponse response = new OperationResponse();

        // The attributes object holds the complete new state: name, alias, comment, category and
        // parent are copied to each row whether or not they are set.
        BusinessDataObject attributes = (BusinessDataObject) request.getAttributes();
        boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
        // In memory mode only the pool entry is replaced; the response carries no count.
        if (memoryMode) {
            BusinessDataObjectPool.getInstance().updateBDV(header.getTargetVolume(), attributes);
            return response;
        }

        AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

        // 判断重名
        if (attributes != null && attributes.getName() != null) {
            // A rename cannot apply to several objects at once, so an idList or nameList longer
            // than one is rejected up front (&& binds tighter than || here).
            if (request.getIdList() != null && request.getIdList().length > 1 || request.getNameList() != null
                    && request.getNameList().length > 1) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_263"));
                logger.warn("can't update the name of more than one bdo");
                return response;
            }
            // The search looks for existing bdo files that already use the new name.
            List list = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
                    new Condition[] { new Condition("name", attributes.getName()),
                            new Condition("filetypeName", "bdo") });
            // Two or more holders of the name are always a conflict. A single holder is allowed
            // only when it matches the request's id, name, idList or nameList; for example,
            // renaming "a" to "b" while another "b" with a different id exists is rejected.
            if (list.size() > 1) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_268"));
                logger.warn("This bdo name already exist");
                return response;
            } else if (list.size() == 1 && !CommonFunc.isIdEqual(((FileProperty) list.get(0)).getId(), request.getId())
                    && !CommonFunc.isNameEqual(attributes.getName(), request.getName())
                    && !CommonFunc.isIdEqual(((FileProperty) list.get(0)).getId(), request.getIdList())
                    && !CommonFunc.isNameEqual(attributes.getName(), request.getNameList())) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_268"));
                logger.warn("This bdo name already exist");
                return response;
            }
        }

        SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOp);
        FileProperty[] files = (FileProperty[]) result.getItems();

        // This second check catches a rename whose id, name or condition resolved to more than one
        // file, such as a condition matching two rows.
        if (attributes != null && attributes.getName() != null && files.length > 1) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_272"));
            logger.warn("can't update the name of more than one bdo");
            return response;
        }

        // With attributes that carry no name, each file keeps its own name; because attributes is
        // reused across iterations, its name is reset from each file before use.
        boolean keepName = attributes != null && attributes.getName() == null;
        for (int i = 0; i < files.length; i++) {
            String fileId = files[i].getId();

            // A file without write permission sets an error on the response but the loop goes on,
            // so other files can still be updated in the same call.
            if (!FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(), fileId, authInfo)) {
                logger.warn("No sufficient privilege to update file " + files[i].getName() + ".");
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
                continue;
            }

            String bdoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "bdo");
            if (keepName) {
                attributes.setName(files[i].getName());
            }
            files[i].setName(attributes.getName());
            files[i].setAlias(attributes.getAlias());
            files[i].setDescription(attributes.getComment());
            files[i].setCategory(attributes.getCategory());
            // A blank parentId in the attributes moves the file into the bdo root folder rather
            // than leaving it where it was.
            files[i].setParentId(attributes.getParentId() != null && attributes.getParentId().trim().length() != 0 ? attributes
                    .getParentId() : bdoRootFolderId);
            files[i].setLastModified(System.currentTimeMillis());
            files[i].setLastModifier(authInfo.getUserId());
            // Each update bumps the stored version by one, e.g. from 3 to 4.
            files[i].setVersion(files[i].getVersion() + 1);

            // The row is written to storage first, and the pool entry below is then replaced with
            // the same FileProperty.
            DNServer.storageManager.update(header.getTargetVolume(), files[i], new Condition[] {
                    new Condition("id", fileId) });

            // 在FilePropertyPool中必须有更新操作
            FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);

            // The XML must carry the same id as the row, the same rule the create path follows.
            attributes.setId(fileId);
            Properties param = new Properties();
            param.setProperty("volumename", header.getTargetVolume());
            param.setProperty("bdofilename", attributes.getName());
            // The writefieldinfo flag is passed only on update; create writes without it.
            param.setProperty("writefieldinfo", "1");
            // Unlike create, the write has no catch here, so an exception from the writer
            // propagates after the row and its pool entry have already been updated.
            BDOXmlReaderWriter.getInstance().write(attributes, param, header);
            KnowledgeRelationsOperation.create(header.getTargetVolume(), attributes, 1, attributes
                    .fetchReferencedObjects(header.getTargetVolume()), 0);

            if (this.autoRefreshPool()) {
                if (attributes.getDataSourceDefs() != null && attributes.getDataSourceDefs().length > 0) {
                    attributes.getDataSourceDefs()[0].createConnInfo(header.getTargetVolume()); // 创建了数据源的连接信息
                }

                // The SQL on the object is cleared before it replaces the cached entry in the BDO
                // pool.
                attributes.setSql(null);
                BusinessDataObjectPool.getInstance().updateBDV(header.getTargetVolume(), attributes);
            }
        }
        // The response carries only the error, if any; no operate count is set on this path.
        return response;
    }

}
