/*
 * Hooks the Volume lifecycle. Before a volume is created, it checks the creator's volume count
 * against the tenant's licence limit and stamps the new volume as online with the creator's
 * identity. After creation, it prepares the volume's knowledge connection pool (outside related-DB
 * mode), stores a tenant-to-volume mapping in the system volume and runs the built-in data
 * initialization. After each update, it closes or refreshes the volume's pools according to its
 * online flag. After each delete, it brings the volume back online and cascades deletes of linked
 * object types through the service, each filtered by the volume's id. SessionPool supplies the
 * creator and tenant from the header's auth id, and VolumePool maps volume names to ids.
 */
package com.valrerio.knowledge.storager.operation;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.VerifierImpl;
import com.valrerio.cache.CacheManagerGather;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ServerUtil;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.dts.DTSIdResolveContainer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;
import com.valrerio.knowledge.object.MapTenantVolume;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.DNMacroPool;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.sql.KnowledgeInitBaseActionProvider;
import com.valrerio.knowledge.sql.KnowledgeInitException;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.VolumeStorager;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;
import com.google.common.base.Strings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * 专门为Volume对象而写的Extra
 */
public class VolumeExtra extends BasePersonalizedOperation {
    /**
     * 日志记录器对象
     */
    private static Logger logger = Logger.getLogger(VolumeExtra.class.getName());

    /**
     * Returns a response carrying error -10506 when the limit check throws, and null otherwise,
     * after filling in the new volume's creator fields. The count is taken per creator for the
     * system volume.
     */
    public CreateDNObjectResponse beforeCreate(Header header, CreateDNObjectRequest request) {
        // Creator id comes from the session bound to the header's auth id, so the limit is counted
        // per session user.
        String creatorId = SessionPool.getInstance().getCreatorId(header.getAuthId());
        //动态校验能否创建volume
        int volumeNum = ServerUtil.getCreatorObjectTotalCount(Const.SYSTEM_VOLUME, 27, creatorId);
        try {
            String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
            AuthConfig auth = DNServer.getAuth(tenantId);
            // Adds one so the check covers the volume being created: with 4 existing volumes, the
            // value checked against the tenant maximum is 5.
            VerifierImpl.verifyVolumes(volumeNum + 1, auth.getMaxVolumes());
        } catch (Exception e) {
            // Any exception lands here, including failures to resolve the tenant or its auth
            // config, and its message becomes the error text.
            CreateDNObjectResponse response = new CreateDNObjectResponse();
            response.getError().fillErrorInfo(-10506, e.getMessage());
            return response;
        }

        // A request with no object passes the limit check only; nothing is stamped.
        if (request.getObject() != null) {
            String creatorAlias = SessionPool.getInstance().getCreatorAlias(header.getAuthId());
            Volume volume = (Volume) request.getObject();
            // New volumes always start online, and creator id and alias are overwritten with the
            // session's values, whatever the request carried.
            volume.setOnline(true);
            volume.setCreatorId(creatorId);
            volume.setCreatorAlias(creatorAlias);
        }

        return null;
    }

    /**
     * 从全局库中彻底删除标识为volumeNameToDelete的volume记录
     *
     * @param volumeNameToDelete 标识为要删除的volume的volumeName
     */
    private void deleteVolumeDataFromGlobalKnowledgeTable(String curVolumeName, String volumeNameToDelete) {
        // The volume being removed is located by name in the pool, while the delete itself runs
        // against curVolumeName.
        String volumeId = VolumePool.getInstance().getVolumeId(volumeNameToDelete);

        Condition[] conds = new Condition[]{
                new Condition("volumeId", volumeId), new Condition("deleteAbsolutely", "true")
        };
        // The first condition is retargeted to the id property, so the delete matches the volume
        // record by its id; the second condition carries the deleteAbsolutely flag.
        conds[0].setPropertyName("id");
        conds[0].setMatch(volumeId);
        DNServer.storageManager.delete(curVolumeName, new Volume().fetchMetadata(), conds);
    }

    /**
     * 从知识库各表中删除volumeName相关数据
     */
    private void deleteVolumeDataFromKnowledgeTable(String volumeName) {
        // Walks the metadata set used for new volumes; only tables whose metadata reports a
        // volumeId field are cleared.
        AbstractMetadata[] metadatas = VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance());
        String volumeId = VolumePool.getInstance().getVolumeId(volumeName);
        if (metadatas != null && metadatas.length > 0) {
            StringBuffer delBuf = new StringBuffer();
            ConstructSQLBaseAction action = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
            DNFieldDef fieldDef = null;
            Statement sm = null;
            DNJDBCConnector connector = null;

            try {
                try {
                    // The connector is for the volume's own knowledge store, opened by its name.
                    connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
                    Connection conn = connector.getCon();
                    try {
                        // Asks for an updatable scrollable statement first and falls back to
                        // read-only if the driver rejects it; executeUpdate is still used for the
                        // DELETEs either way.
                        sm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    } catch (SQLException e) {
                        sm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    for (int i = 0; i < metadatas.length; i++) {
                        if (metadatas[i] != null && metadatas[i].isVolumeIdExists()) {
                            fieldDef = metadatas[i].getFieldDefByFieldName("volumeId");
                            if (fieldDef != null) {
                                // One buffer is reused across tables, so it is reset before each
                                // statement is built.
                                delBuf.setLength(0);
                                delBuf.append("delete from ").append(action.addPrefix()).append(
                                        action.formatTableName(metadatas[i]));
                                delBuf.append(" where ");
                                delBuf.append(action.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadatas[i],
                                        "volumeId"))).append("=");
                                // 字符串类型的字段需要加引号
                                if (fieldDef.getFieldType() == 2) {
                                    // For a volumeId of v1, a string-typed column yields ='v1',
                                    // while other types get the bare value appended.
                                    delBuf.append("'").append(volumeId).append("'");
                                } else {
                                    delBuf.append(volumeId);
                                }
                                try {
                                    // A failing table is printed and skipped, and the loop goes on
                                    // to the remaining tables.
                                    sm.executeUpdate(delBuf.toString());
                                    System.out.println("delete table data:" + delBuf.toString());
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } finally {
                    // The statement is closed in the inner finally and the connector in the outer
                    // one, so the connector is released even when closing the statement throws.
                    try {
                        sm.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                if (connector != null) {
                    try {
                        connector.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 从对象池中删除volumeName相关的数据
     */
    private void removeVolumeDataFromDNObjectPool(String volumeName) {
        AbstractMetadata[] metadatas = VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance());
        if (metadatas != null && metadatas.length > 0) {
            IDNObjectPool manager = null;
            for (int i = 0; i < metadatas.length; i++) {
                if (metadatas[i] != null) {
                    manager = metadatas[i].getObjectPool();
                    if (manager != null) {
                        // Clears the volume's whole object cache each time a metadata entry has an
                        // object pool, rather than clearing per metadata.
                        CacheManagerGather.getInstance().getDNObjectCacheManager(volumeName).removeAllCaches();
                    }
                }
            }
        }
        // Variant and macro entries for the volume are dropped regardless of the metadata list.
        DNVariantPool.getInstance().removeAll(volumeName);
        DNMacroPool.getInstance().removeAll(volumeName);
    }

    @Override
    public void afterDeleteEach(Header header, DeleteDNObjectRequest request, DNObject object) {
        // The deleted object's name is the volume name; it serves as the target volume and as the
        // pool lookup key.
        String targetVolume = object.getName();
        String volumeId = VolumePool.getInstance().getVolumeId(targetVolume);
        // The volume is marked online again before the cascade, so the delete requests below,
        // which run with this volume as target, still find it usable; a volume with its own
        // database also gets back the pool that going offline closed.
        VolumePool.getInstance().getVolumeById(volumeId).setOnline(true);
        // The pool is rebuilt only in non-related-DB mode, where each volume has its own knowledge
        // database.
        if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {
            ConnectionInfo info = ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, targetVolume);
            DBConnPoolManager.getInstance().refreshPool(DBConnPoolUtil.generateKnowledgePoolKey(info.getName()), DBConnPoolUtil.createKnowledgePool(info), true);
        }
        // Sets the target on the shared header so every cascade request below runs against the
        // deleted volume; the header keeps this value after the method returns.
        header.setTargetVolume(targetVolume);
        // Each linked type is deleted by a separate request in this fixed order. The responses are
        // ignored, so a failure for one type does not stop the later ones. Types given Condition
        // type=1 are narrowed to those records.
        deleteVolumeLinkedData(header, 150, volumeId, null, new Condition("type", "1"));
        deleteVolumeLinkedData(header, 140, volumeId, null, new Condition("type", "1"));
        deleteVolumeLinkedData(header, 111, volumeId, null);
        deleteVolumeLinkedData(header, 120, volumeId, null);
        deleteVolumeLinkedData(header, 76, volumeId, null);
        deleteVolumeLinkedData(header, 84, volumeId, null);
        deleteVolumeLinkedData(header, 77, volumeId, null);
        // This type also gets the recursive=true extra parameter.
        deleteVolumeLinkedData(header, 21, volumeId, new DNParameter[]{new DNParameter("recursive", "true")});
        deleteVolumeLinkedData(header, 46, volumeId, null);
        deleteVolumeLinkedData(header, 29, volumeId, null);
        deleteVolumeLinkedData(header, 80, volumeId, null);
        deleteVolumeLinkedData(header, 81, volumeId, null);
        deleteVolumeLinkedData(header, 83, volumeId, null);
        deleteVolumeLinkedData(header, 121, volumeId, null);
        deleteVolumeLinkedData(header, 130, volumeId, null, new Condition("type", "1"));
        deleteVolumeLinkedData(header, 144, volumeId, null);
        deleteVolumeLinkedData(header, 143, volumeId, null);
    }

    /**
     * 根据dnObjectType删除Volume数据库相关数据
     *
     * @param header          header
     * @param dnObjectType    对象类型
     * @param volumeId        volume的id
     * @param addConds        添加的条件
     * @param extraParameters 附加参数
     * @return 删除的应答 OperationResponse
     */
    private OperationResponse deleteVolumeLinkedData(Header header, int dnObjectType, String volumeId, DNParameter[] extraParameters, Condition... addConds) {
        // Builds one delete request per type, whose condition list always starts with
        // volumeId=volumeId and then appends any extra conditions in order.
        DeleteDNObjectRequest request = new DeleteDNObjectRequest();
        request.setDnObjectType(dnObjectType);
        request.setExtraParams(extraParameters);
        ArrayList<Condition> conditions = new ArrayList<Condition>();
        Condition condition = new Condition("volumeId", volumeId);
        conditions.add(condition);
        // addConds is an empty array when the caller passes none, and null only if null is passed
        // explicitly.
        if (addConds != null) {
            Collections.addAll(conditions, addConds);
        }
        request.setConditionList(conditions.toArray(new Condition[0]));
        // Runs through the full service deleteDNObject path with the caller's header, and its
        // response is returned unchanged.
        return DNServer.getService().deleteDNObject(header, request);
    }

    @Override
    public void afterCreate(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {
        // The pool is keyed by the name of the volume in the create response, so it reflects the
        // stored object rather than the request.
        if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()) {
            //关联数据库方式无需动态建库
            ConnectionInfo info = ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, ((Volume) response.getReturnObject()).getName());
            DBConnPoolManager.getInstance().refreshPool(DBConnPoolUtil.generateKnowledgePoolKey(info.getName()), DBConnPoolUtil.createKnowledgePool(info), true);
        }
        //建立租户和Volume的映射关系
        MapTenantVolume map = new MapTenantVolume();
        // Tenant id from the session; the volume id is the id returned by the create.
        map.setTenantId(SessionPool.getInstance().getTenantId(header.getAuthId()));//租户ID
        map.setVolumeId(response.getReturnId());//Volume ID

        // An id is generated only when the mapping has none and a DTS resolver is registered for
        // the mapping table's id column; otherwise insert proceeds with the mapping's current id.
        if(Strings.isNullOrEmpty(map.getId()) && null != DTSIdResolveContainer.getInstance()
                .getResolver(map.fetchMetadata().getTableName(),
                        "id")){
            String tenantId = null;
            // Prefers the session tenant and falls back to the mapping's tenant id, which was
            // itself taken from the session above.
            if(!Strings.isNullOrEmpty(header.getAuthId())){
                tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
            }else {
                tenantId = map.getTenantId();
            }
            if(!Strings.isNullOrEmpty(tenantId)) {
                // The seed is the first 20 characters of a random UUID, hyphens included:
                // 3f1c2a9e-7b4d-4e11-a8c0-... gives 3f1c2a9e-7b4d-4e11-a.
                map.setId(DTSIdResolveContainer.getInstance()
                        .resolveId(map.fetchMetadata().getTableName(),
                                "id",
                                tenantId,
                                UUID.randomUUID().toString().substring(0, 20)));
            }
        }

        // The mapping row is stored in the system volume through the HSQLDB storage manager.
        HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, map);

        // Volume内置数据初始化
        String volumeName = response.getReturnObject().getName();
        // Initialization errors are only logged as warnings, so the volume and its mapping stay in
        // place even if built-in data is missing.
        try {
            KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(volumeName).
                    userVolumeInit(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()), HSqldbStorageManager.isConvertCharset());
        } catch (KnowledgeInitException kle) {
            logger.warn("Failed to initialize Volume " + volumeName + ":" + kle.getMessage());
        } catch (SQLException sqle) {
            logger.warn("Failed to initialize Volume " + volumeName + ":" + sqle.getMessage());
        }
    }

    @Override
    public void afterUpdateEach(Header header, UpdateDNObjectRequest request, Object[] objs) {
        // Only the first updated object is inspected, and it is cast to Volume.
        Volume volume = (Volume) objs[0];
        // The volume pool is refilled from the target volume before pool handling, so later
        // lookups see the updated online flag.
        VolumePool.getInstance().fillAll(header.getTargetVolume());
        // 非关联数据库方式下，volume离线则关闭对应的连接池，在线则刷新对应的连接池
        if (!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB() &&
                volume != null && !DNUtil.isNullOrBlanks(volume.getName())) {
            // When offline, the business pools are removed, the knowledge pool is shut down using
            // its connection info, and its key is dropped from the pool manager.
            if (!volume.getOnline()) {
                DBConnPoolUtil.removeBusinessVolumePools(volume.getName());
                ConnectionInfo info = ConnectionInfoProvider.getInstance().
                        getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, volume.getName());
                try {
                    DBConnPoolManager.getInstance().shutDown(
                            DBConnPoolManager.getInstance().getPool(DBConnPoolUtil.
                                    generateKnowledgePoolKey(info.getName())), info);
                } catch (Exception e1) {
                    // A failed shutdown is printed, and the pool key is still removed afterwards.
                    e1.printStackTrace();
                }
                DBConnPoolManager.getInstance().remove(DBConnPoolUtil.generateKnowledgePoolKey(volume.getName()));
            } else {
                ConnectionInfo info = ConnectionInfoProvider.getInstance().
                        getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, volume.getName());
                // When online, the knowledge pool is rebuilt with the flag false, unlike the
                // create and delete paths, which pass true.
                DBConnPoolManager.getInstance().refreshPool(DBConnPoolUtil.
                        generateKnowledgePoolKey(info.getName()), DBConnPoolUtil.createKnowledgePool(info), false);
                //将对应的业务数据库连接池也一起刷新
                try {
                    // Business pool refresh failures are printed and do not undo the knowledge
                    // pool refresh.
                    DBConnPoolUtil.refreshBusinessVolumePools(volume.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
