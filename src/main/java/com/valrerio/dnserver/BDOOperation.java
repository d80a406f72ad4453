/*
 * Runs business data objects and related object kinds, pages their rows back to callers, and
 * answers metadata questions about them: query SQL, parameters and writeback targets. executeBDO
 * resolves the object and dispatches on its type code to an executor. The executor runs a BDOJet
 * and stores the resulting OutputManager in the shared BDOResultPool under an integer cache id.
 * Later requests that carry that id fetch further rows, apply extra processes to the cached
 * result, or release it. Dictionary lookups, URL placeholder handling and SQL-based field checks
 * reuse the same query path or open pooled database connections directly.
 */
package com.valrerio.dnserver;

import com.valrerio.auth.VersionConfig;
import com.valrerio.bdo.ApplicationObject;
import com.valrerio.bdo.BDOExeException;
import com.valrerio.bdo.BDOJet;
import com.valrerio.bdo.BDOJetConfig;
import com.valrerio.bdo.BDOResultInfo;
import com.valrerio.bdo.BDOResultPool;
import com.valrerio.bdo.BDOUtil;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.DataDictionaryObject;
import com.valrerio.bdo.DataSource;
import com.valrerio.bdo.DataSourceDef;
import com.valrerio.bdo.FilterListProcess;
import com.valrerio.bdo.FilterProcess;
import com.valrerio.bdo.Matrix;
import com.valrerio.bdo.OperationObject;
import com.valrerio.bdo.Parameter;
import com.valrerio.bdo.ProcessDefine;
import com.valrerio.bdo.SearchCondition;
import com.valrerio.bdo.SelectField;
import com.valrerio.bdo.data.DynamicData;
import com.valrerio.common.collection.DNArray;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DefaultDataOutputer;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.OutputManager;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.excel.common.ParamUtil;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.BusinessDataObjectDep;
import com.valrerio.knowledge.object.ConnectionInfoDep;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FilterCondition;
import com.valrerio.knowledge.object.StaticDataSet;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CheckBDOFieldsRequest;
import com.valrerio.knowledge.request.CheckBDOWritableRequest;
import com.valrerio.knowledge.request.ExecuteBDO4ParamRequest;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.request.ExecuteBDORequestDep;
import com.valrerio.knowledge.request.GetBDOParameterRequest;
import com.valrerio.knowledge.request.GetBDOQuerySqlRequest;
import com.valrerio.knowledge.request.GetBDOWriteTableInfoRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.CheckBDOFieldsResponse;
import com.valrerio.knowledge.response.CheckBDOWritableResponse;
import com.valrerio.knowledge.response.ExecuteBDO4ParamResponse;
import com.valrerio.knowledge.response.ExecuteBDOResponse;
import com.valrerio.knowledge.response.ExecuteBDOResponseDep;
import com.valrerio.knowledge.response.GetBDOParameterResponse;
import com.valrerio.knowledge.response.GetBDOQuerySqlResponse;
import com.valrerio.knowledge.response.GetBDOWriteTableInfoResponse;
import com.valrerio.knowledge.response.SelectBDOsResponse;
import com.valrerio.knowledge.response.SelectBDOsResponseDep;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.set.DNServerHelper;
import com.valrerio.sqlparser.SQLOperator;
import com.valrerio.sqlparser.operation.CheckResult;
import com.valrerio.sqlparser.operation.WriteInfo;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.CompressedData;
import com.valrerio.util.DNUtil;
import com.valrerio.util.SetUtil;

import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

/**
 * All operations are static. They share state only through the static fields below and through the
 * singleton pools and DNServer services they call, so concurrent requests meet only inside those
 * pools.
 */
public class BDOOperation
{
    /** 宏，业务数据字典名称 */
    private static final String MACRO_BDD_NAME = "bdd_name";

    /** 宏，业务数据字典代码 */
    private static final String MACRO_BDD_CODE = "bdd_code";

    /**
     * Message bundle; most error texts below are looked up here by key and then have the offending
     * name, id or exception message appended.
     */
    static ResourceBundle res = ResourceBundle
            .getBundle("com.valrerio.knowledge.Res");

    private static Logger logger = Logger.getLogger(BDOOperation.class
            .getName());

    
    /**
     * 查询 DN对象信息, 返回业务数据对象列表。
     * <p/>
     * note:
     * extraParams:
     * "option" : 查询方式,0是名称或ID来查询的，1是获取树形节点的方式，2是获取根或某个父点下的子点的方式		
     * 返回值说明：
     * fileName : BDO
     *
     * @param header  身份验证信息
     * @param request 查询请求
     * @return <ul>
     * <li> BusinessDataObject[]    业务数据对象列表
     * </ul>
     */
    public static SelectBDOsResponseDep selectBDOsDep(Header header, SelectDNObjectsRequest request) {
        // Answers a storage search over the metadata of BusinessDataObjectDep and wraps every hit
        // in one response, with no paging.
        logger.info("**************** selectBDOsDEP");
        logger.debug("SelectDNObjectsRequest: " + request);

        // The metadata obtained from a blank instance tells the storage manager which stored
        // object kind to search.
        BusinessDataObjectDep bdo = new BusinessDataObjectDep();
        AbstractMetadata metadata = bdo.fetchMetadata();

        //默认标准查询
        int option = CommonFunc.getIntValueFromParams(request.getExtraParams(), "option", 0);

        // Replaced by whichever search branch below runs; exactly one branch always runs, so the
        // initial empty list is never returned as is.
        List result = new ArrayList();
        // Criteria are tried in a fixed order and only the first one present is used: option 1,
        // then id, name, id list, name list, one condition, a condition list, and finally no
        // condition. For example, a request that carries both a name and an id is searched by id
        // only.
        if (option == 1) {
            // Option 1 passes a Condition built from the field name alone; which records it
            // selects is decided by the storage manager.
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
                    new Condition[]{new Condition("parentid")});
        } else if (request.getId() != null) {
            // With an id, option 2 searches for records whose parent is that id, and any other
            // option searches for the id itself.
            if (option == 2)
                result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
                        new Condition[]{new Condition("parentId", request.getId())});
            else
                result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
                        new Condition[]{new Condition("id", request.getId())});

        } else if (request.getName() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
                    new Condition[]{new Condition("name", request.getName())});
        } else if (request.getIdList() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[]{new Condition("id",
                    request.getIdList())});
        } else if (request.getNameList() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[]{new Condition("name",
                    request.getNameList())});
        } else if (request.getCondition() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, new Condition[]{request.getCondition()});
        } else if (request.getConditionList() != null) {
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, request.getConditionList());
        } else {
            // With nothing to filter on, a null condition array goes to the storage manager.
            result = DNServer.storageManager.search(header.getTargetVolume(), metadata, null);
        }

        // Each stored item is cast to BusinessDataObjectDep in storage order.
        BusinessDataObjectDep[] bdos = new BusinessDataObjectDep[result.size()];
        for (int i = 0; i < result.size(); i++) {
            bdos[i] = (BusinessDataObjectDep) result.get(i);
        }

        SelectBDOsResponseDep response = new SelectBDOsResponseDep();
        response.setItems(bdos);
        // The total count is simply the number of items found, since everything is returned in one
        // response.
        response.setTotalCount(bdos.length);
        logger.debug("SelectBDOsResponse: " + response);

        return response;
    }
    
    /**
     * 执行 BDO 对象所对应的业务数据查询，返回查询的记录数据指定条数及数据结构。
     * <p/>
     * note:
     * 请求中限定识别符：以下有效的识别符，任意一个能唯一确定一个业务数据对象即可。
     * <ol>
     * <li>业务数据对象ID</li>
     * <li>业务数据对象名称</li>
     * <li>缓存查询结果的ID</li>
     * </ol>
     *
     * @param header  身份验证信息
     * @param request 执行请求
     * @return <ul>        
     * <li>FieldInfo[]                               数据结构信息</li>
     * <li>Object[][]/String[][]/DNArray[]           记录数据</li>
     * </ul>
     */
    public static ExecuteBDOResponse executeBDO(Header header, ExecuteBDORequest request) {
        // exeBdo does all resolving, executing and paging; this wrapper only applies optional
        // compression afterwards.
        ExecuteBDOResponse resp = exeBdo(header, request);

        // Only the String[][] row data is compressed, and both the string and DNArray forms are
        // then cleared. For a C++ client getRowData is null, so compressData returns null and the
        // DNArray rows are dropped. Rows passed with putDatas for receiveBaseData callers are left
        // in place.
        if (request.isNeedCompress()) {
            CompressedData data = compressData(resp.getRowData());

            resp.setRowData((String[][]) null);
            resp.setDnDatas(null);
            resp.setCompedData(data);
        }
        return resp;
    }

    /**
     * Resolves the object to run from a supplied object, a name or an id. It then runs the object
     * or reuses a cached result and pages rows out of the OutputManager into the response. The
     * cache id selects the mode: below zero starts a fresh run, above zero with releaseCache frees
     * a result, and zero or above without releaseCache works on an existing result. Failures come
     * back as a filled error in the response; only RuntimeExceptions escape.
     */
    private static ExecuteBDOResponse exeBdo(Header header, ExecuteBDORequest request) {
        // Holds the set parameters parsed from the request; it is handed to SetUtil.cleanSet in
        // the finally block on every exit, even when it is still null.
        SetUtil setUtil = null;
        ExecuteBDOResponse response = new ExecuteBDOResponse();
        try {
            logger.info("**************** executeBDO");
            logger.debug("ExecuteBDORequest: " + request);

            // 开始执行的时间
            long executeStartTime = System.currentTimeMillis();

            // Local copy of the incoming id; it is later overwritten with the id of any new
            // result, so the paging step reads from whatever result this call produced.
            int cacheId = request.getCacheId();
            String bdoName = request.getBdoName();
            //数据对象配置的最大执行时间
            int maxExecTime = 0;
            //数据对象查询的最大记录数
            int maxRowCount = 0;

            // An object supplied in the request takes priority over a name. With neither, bdoConId
            // stays null and the object lookup below relies on the id.
            DNObject bdoObject = request.getBdo();

            String bdoConId = null;
            int bdoType = request.getDnObjectType();
            boolean hasBdoObject = (bdoObject != null);
            if (hasBdoObject) {
                // bdoConId is only used to build the SetUtil that parses set parameters.
                bdoConId = BDOUtil.getBdoConId(bdoObject, header.getTargetVolume());
            } else if (bdoName != null && bdoName.length() > 0) {
                // A name is first resolved through the file-property pool, so that its stored
                // parameter string can cap the row count and run time before anything executes.
                FileProperty obj = (FileProperty) FilePropertyPool.getInstance()
                        .getDNObjectByName(header.getTargetVolume(), bdoName);
                if (null == obj) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NOBDO,
                            res.getString("DNSERVER_44") + bdoName);
                    return response;
                } else {
                    // A type of 0 in the request means unspecified, and the type is then derived
                    // from the stored file type name.
                    if (bdoType == 0) {
                        bdoType = DNUtil.getDNObjectTypeFromTypeName(obj
                                .getFileTypeName());
                    }
                    bdoConId = BDOUtil.getBdoConId(header.getTargetVolume(), bdoType, bdoName);
                    {// 查询条数进行过滤
                        // MaxRowCount caps the rows requested. With MaxRowCount=100, a fetchCount
                        // of 500 or -1 (all rows) becomes 100, while a fetchCount of 20 stays 20.
                        // A positive cap is also reported as the original row count and later set
                        // as the manager's limit. A non-numeric value throws
                        // NumberFormatException, which the final catch rethrows because it is a
                        // RuntimeException.
                        String value = getParamValue(obj.getParamsString(), "MaxRowCount");
                        if (value != null) {
                            int fetchCount = request.getFetchCount();
                            maxRowCount = Integer.parseInt(value);
                            if (maxRowCount > 0) {
                                response.setOriginalRowCount(maxRowCount);
                                if (maxRowCount < fetchCount || fetchCount == -1) {
                                    request.setFetchCount(maxRowCount);
                                }
                            }
                        }
                        // MaxExecTimes is copied into the request as the maximum execution time;
                        // only the business data object path passes it on, through runBDO.
                        value = getParamValue(obj.getParamsString(), "MaxExecTimes");
                        if (value != null) {
                            maxExecTime = Integer.parseInt(value);
                            request.setMaxExecTime(maxExecTime);
                        }

                        // Only an explicit false, in any letter case, is forwarded, as an extra
                        // request parameter named sqlParserEnabled that is appended to any
                        // existing parameters. Other values are ignored.
                        String sqlParserEnabled = getParamValue(obj.getParamsString(), "sqlParserEnabled");
                        if (StringUtils.isNotBlank(sqlParserEnabled) && sqlParserEnabled.equalsIgnoreCase("false")) {
                            Parameter pParser = new Parameter("sqlParserEnabled", sqlParserEnabled);
                            if (request.getParameters() == null) {
                                request.setParameters(new Parameter[]{pParser});
                            } else {
                                request.setParameters((Parameter[]) ArrayUtils.add(request.getParameters(), pParser));
                            }
                        }
                    }
                }
            }

            // Set parameters are parsed before execution. A failure here is only logged, so the
            // query still runs without them.
            try {
                setUtil = processSetInRequest(header, request, bdoConId);
            } catch (Exception e) {
                logger.warn("处理请求的集合出错:" + e.getMessage());
                e.printStackTrace();
            }

            // reportCache is an opaque key; it is handed to the OutputManager through setCacheId
            // and, for external objects, to the dynamic data reader.
            String reportCache = CommonFunc.getStringValueFromParams(request.getExtraParams(), "reportCache", null);

            // 只要数据结构（包括加工信息等）//
            boolean onlyStruct = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "onlyStruct", false);
            boolean fetchRsRowCount = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fetchRsRowCount", false);

            // Struct-only requests change fetchCount to -5 and turn off the extra total-row-count
            // query, since no rows are wanted.
            if (onlyStruct) {
                // -5：只取结构
                request.setFetchCount(-5);
                fetchRsRowCount = false;
            }

            // 执行结果释放 //
            if (request.isReleaseCache() && cacheId > 0) {
                // Releasing needs a positive cache id. The method returns right after this block
                // without fetching any data, whether or not the result was found.
                BDOResultInfo result = BDOResultPool.getInstance().getResult(
                        request.getCacheId());
                if (result != null) {
                    // The manager is finished before the result is flagged, and manual release is
                    // cleared on the result.
                    result.getMgr().finishUse();
                    result.setManuRelease(false);
                    result.setFinishUse(true);
                } else {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NOCACHE,
                            res.getString("DNSERVER_41") + request.getCacheId());
                }
                return response;
            }

            {
                String bdoId = request.getBdoId();
                // Either identifier is enough to trigger a lookup; an empty string counts as
                // absent.
                boolean hasBdoIdOrName =
                        (bdoName != null && bdoName.length() > 0)
                                || (bdoId != null && bdoId.length() > 0);
                // 查询业务数据对象 //
                if (cacheId < 0 && !request.isReleaseCache()
                        && (hasBdoIdOrName || hasBdoObject)) {
                    // 业务数据对象 //
                    if (!hasBdoObject) {
                        // The object is fetched by name when one is given, otherwise by id,
                        // through the generic object service.
                        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
                        req.setDnObjectType(bdoType);
                        if (bdoName != null && bdoName.length() > 0) {
                            req.setName(bdoName);
                        } else {
                            req.setId(bdoId);
                        }
                        // memoryMode is passed through unchanged. The other extra parameters
                        // request option 0 lookup, set the notNeedVerifyAuthId flag and turn off
                        // fetching of BDA parameters.
                        boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
                        req.setExtraParams(new DNParameter[]{
                                new DNParameter("option", "0"),
                                new DNParameter("notNeedVerifyAuthId", "1"),
                                new DNParameter("fetchBDAParams", "false"),
                                new DNParameter("memoryMode", Boolean.toString(memoryMode))
                        });

                        SelectDNObjectsResponse rep = DNServer.getService().selectDNObjects(header, req);

                        // An empty result is reported as a missing object using the name, even
                        // when the lookup was by id.
                        if (rep.getItems() == null || rep.getItems().length == 0) {
                            response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NOBDO,
                                    res.getString("DNSERVER_44") + bdoName);
                            return response;
                        }

                        // Only the first match is used.
                        bdoObject = rep.getItems()[0];

                        // An unspecified type defaults to 8, the business data object case in the
                        // switch below.
                        if (bdoType == 0)
                            bdoType = 8;
                    } else {
                        // For a supplied object the type code comes from the object itself,
                        // overriding the request's type.
                        bdoType = BDOUtil.getBdoType(bdoObject);
                    }

                    // Each executor returns a cache id or a negative value. A negative value means
                    // the executor has already written everything into the response (an error, or
                    // static or external data), so the method returns at once. Type 78 bypasses
                    // the pool entirely. An unlisted type code leaves cacheId negative and reaches
                    // the pool lookup further down.
                    switch (bdoType) {
                        case 8: {
                            BusinessDataObject bdo = (BusinessDataObject) bdoObject;
                            cacheId = executeBDO(bdo, request.getSocketName(),
                                    bdo.getId(), header, request, response,
                                    onlyStruct, null, fetchRsRowCount, reportCache);
                            if (cacheId < 0) {
                                return response;
                            }
                        }
                        break;
                        case 47: {
                            cacheId = executeDDO((DataDictionaryObject) bdoObject,
                                    request.getSocketName(), header, request,
                                    response, onlyStruct, null, fetchRsRowCount, request.getFetchCount());
                            if (cacheId < 0) {
                                return response;
                            }
                        }
                        break;
                        case 48: {
                            cacheId = executeODO((OperationObject) bdoObject,
                                    request.getSocketName(), header, request,
                                    response, onlyStruct, null, fetchRsRowCount, request.getFetchCount());
                            if (cacheId < 0) {
                                return response;
                            }
                        }
                        break;
                        case 49:
                            // For type 49 runs, execAggregate defaults to true and removeBDAParam
                            // to false unless the extra parameters say otherwise.
                            boolean execAggregate = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "execAggregate", true);
                            boolean removeBDAParam = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "removeBDAParam", false);

                            cacheId = executeADO((ApplicationObject) bdoObject,
                                    request.getSocketName(), header, request,
                                    response, onlyStruct, execAggregate, removeBDAParam, null, fetchRsRowCount, request.getFetchCount());
                            if (cacheId < 0) {
                                return response;
                            }
                            break;
                        // Static data sets are answered directly from the object, without a cache
                        // id.
                        case 78:
                            return executeSDO(request, response, bdoObject);
                    }
                } else if (request.isReleaseCache() || request.getCacheId() < 0
                        || request.getProcesses() != null) {
                    // 针对已获取的bdo数据作数据过滤 //
                    if (request.isReleaseCache() || request.getCacheId() < 0
                            || request.getProcesses() == null) {
                        // Only a non-negative cache id that carries processes and no release flag
                        // gets past this check. A non-negative id without processes skips both
                        // branches entirely and simply pages more rows out of the existing cached
                        // result below.
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_UNKOWNTYPE, res.getString("DNSERVER_52") +
                                request);
                        return response;
                    }

                    // The source result must still hold its OutputManager and its BDOJet, because
                    // the new processing reads from the old manager through the old jet.
                    BDOResultInfo result = BDOResultPool.getInstance().getResult(
                            cacheId);
                    if (result == null) {
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NORESULT,
                                res.getString("DNSERVER_47") + cacheId);
                        return response;
                    }

                    if (result.getMgr() == null) {
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NORESULT,
                                res.getString("DNSERVER_48") + cacheId);
                        return response;
                    }

                    BDOJet bdoJet = result.getBodJet();
                    if (bdoJet == null) {
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NOBDOJET,
                                res.getString("DNSERVER_49") + cacheId);
                        return response;
                    }

                    // A separate BDOResultInfo is built around the manager returned by process,
                    // and cacheId switches to its new pool id. The paging below therefore reads
                    // the processed data, and the response returns the new id.
                    try {
                        // 已经产生过查询结果，表示已经执行过了，如果再发送数据处理请求
                        // 则新建执行结果。
                        BDOResultInfo resultNew = new BDOResultInfo();

                        // 开始执行的时间
                        resultNew.setExecuteStartTime(System.currentTimeMillis());
                        OutputManager mgr = bdoJet.process(header, result.getMgr(),
                                request.getProcesses());

                        // 产生执行结果
                        resultNew.setExecuteFinishTime(System.currentTimeMillis());
                        resultNew.setBodJet(bdoJet);
                        resultNew.setManuRelease(request.isManuReleaseCache());
                        resultNew.setMgr(mgr);

                        cacheId = BDOResultPool.getInstance()
                                .addNewResult(resultNew);
                    } catch (SQLException ex) {
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR,
                                res.getString("DNSERVER_50") + ex.getMessage());
                        return response;
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                        response.getError().fillErrorInfo(3, -30001,
                                res.getString("DNSERVER_51") + ex1.getMessage(),
                                CommonFunc.getLogFromError(ex1));
                        return response;
                    }
                }
            }

            // Every mode converges here: the result for cacheId, whether fresh, processed or
            // existing, is fetched and paged.
            BDOResultInfo result = BDOResultPool.getInstance().getResult(
                    cacheId);
            if (result == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NORESULT,
                        res.getString("DNSERVER_53") + cacheId);
                return response;
            }

            //处理请求属性文件信息
            boolean fetchFile = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fetchFile", false);
            // The file property is looked up by the request's bdoName only, so objects given by id
            // or passed directly are looked up with whatever that field holds.
            if (fetchFile) {
                response.setFile(FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), bdoName));
            }

            // A result without an OutputManager comes from a struct-only path, such as
            // createStructResult or executeBDO's stored-structure shortcut, which is why
            // struct-only requests succeed here with zero rows.
            if (result.getMgr() == null) {
                // The field infos were already placed in the response by the executor; only the
                // counts and the finished flag are set here.
                if (onlyStruct) {
                    response.setCacheId(cacheId);
                    response.setFinishData(true);
                    response.setRowCount(0);
                    response.setOriginalRowCount(0);
                    // 处理的时间
                    long executeTime = System.currentTimeMillis() - executeStartTime;
                    logger.debug("Execute Time: " + executeTime);
                    if (bdoType == 8) {
                        response.setFieldInfos(dealBDOFieldInfos(response.getFieldInfos()));
                    }
                    return response;
                } else {
                    // Outside struct-only mode a missing manager is an error, and every structure
                    // and row part of the response is cleared so the caller sees no partial data.
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NORESULT,
                            res.getString("DNSERVER_54") + cacheId);
                    response.setCacheId(cacheId);
                    response.setFieldInfos(null);
                    response.setHeadInfo(null);
                    response.setColumnInfo(null);
                    response.setFinishData(true);
                    response.setRowCount(0);
                    response.setOriginalRowCount(0);
                    response.setRowData((String[][]) null);
                    return response;
                }
            }

            // The flag is passed to requestData together with the fetch count.
            boolean exceptBinaryData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "exceptBinaryData", false);

            // The outputer is taken before requestData and read after it, for field infos, head
            // and column info, the page size and the rows.
            DefaultDataOutputer out = result.getMgr().getDefaultOutputer();
            result.getMgr().setCacheId(reportCache);
            // The MaxRowCount cap reaches the manager only when the object was looked up by name,
            // because maxRowCount is set nowhere else.
            if (maxRowCount > 0) {
                result.getMgr().setLimitNumber(maxRowCount);
            }

            // Fetches the next fetchCount rows; -1 requests all remaining rows and -5 is the
            // struct-only value set above.
            result.getMgr().requestData(request.getFetchCount(), exceptBinaryData);
            response.setCacheId(cacheId);
            
            //获取查询SQL语句,便于报表处理SQL语句获取
            response.setSql(result.getMgr().getSqlInfo());
            
            // Status 5 marks a result over the limit set above. No field infos or rows are copied,
            // and an out-of-limit error carrying that limit is reported instead.
            if(result.getMgr().getStatus() != 5){//正常数据
            	FieldInfo[] fieldInfos = null;
            	// The manager's own field infos win when non-empty; the outputer's are the
            	// fallback.
            	if(result.getMgr().getFieldInfos()!=null&&result.getMgr().getFieldInfos().length>0) {
            		fieldInfos=result.getMgr().getFieldInfos();
            	}else {
            		fieldInfos=out.getFieldInfos();
            	}
                // Structure parts are sent only when the caller asked for field info; counts and
                // rows are sent regardless in this branch.
                response.setFieldInfos(request.isNeedFieldInfo() ? fieldInfos : null);
                response.setHeadInfo(request.isNeedFieldInfo() ? out.getHeadInfo() : null);
                response.setColumnInfo(request.isNeedFieldInfo() ? out.getColumnInfo() : null);
                // Struct-only responses always report finished data.
                response.setFinishData(onlyStruct ? true : result.getMgr().isFinishData());
                // rowCount is this page's size, while originalRowCount is the manager's count for
                // the whole result set.
                response.setRowCount(out.getDataCount());
                int count = result.getMgr().getRsRowCount();
                response.setOriginalRowCount(count);
                // Rows travel in exactly one of three forms chosen by the client: DNArray for C++
                // clients, typed Object rows for receiveBaseData callers, and String rows
                // otherwise. The other forms are nulled.
                String clientLang = CommonFunc.getStringValueFromParams(request
                        .getExtraParams(), "clientLang", "");
                if (clientLang.equalsIgnoreCase("C++")) {
                    response.putDatas((Object[][]) null);
                    response.setRowData((String[][]) null);
                    response.setDnDatas(DNArray.arrayTrans(out.getStrDatas()));
                } else {
                    boolean receiveBaseData = CommonFunc.getBooleanValueFromParams(request
                            .getExtraParams(), "receiveBaseData", false);
                    if (receiveBaseData) {
                        response.putDatas(out.getDatas());
                        response.setRowData((String[][]) null);
                    } else {
                        response.putDatas((Object[][]) null);
                        response.setRowData(out.getStrDatas());
                    }
                    response.setDnDatas(null);
                }
            }else{//超过了最大记录数
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_OUTLIMIT,"最大记录数限制【"+result.getMgr().getLimitNumber()+"】");
            }
            // Status 4 still returns the data but attaches a type 1 warning log. The log tells the
            // user that the total exceeded the limit and how to narrow the query.
            if (result.getMgr().getStatus() == 4) {
                response.setLogInfo("当前查询结果总记录数["+result.getMgr().getRsRowCount()
                        +"]超过最大记录数["+result.getMgr().getLimitNumber()
                        +"]限制，为提高系统执行效率，请检查以下内容并优化：\r\n"
                        +"1、请检查确认查询过滤条件是否完整？\r\n"
                        +"2、请分析查询结果是否可进一步聚合？\r\n"
                        +"提醒：\r\n"
                        +"1、在报表中引用当前查询时，请确认当前查询必要条件中引用的报表参数不允许为空！\r\n"
                        +"2、如果报表中引用当前查询，并且报表的数据模式为“海量模式”，可忽略上述警告！\r\n"
                        );
                response.setLogType(1);
            }

            // The result is finished after this page unless the caller set notFinishUse and more
            // data remains. A kept result stays in the pool, so a later call with the returned
            // cacheId can fetch the next page.
            if (!request.isNotFinishUse()
                    || (result.getMgr() != null && result.getMgr()
                    .isFinishData())) {
                result.setFinishUse(true);
                result.getMgr().finishUse();
                result = null;
            }

            // Only type 8 responses get the original-name backfill from dealBDOFieldInfos.
            if (bdoType == 8) {
                response.setFieldInfos(dealBDOFieldInfos(response.getFieldInfos()));
            }

            logger.debug("ExecuteBDOResponse: " + response);
            return response;
        } catch (Throwable e) {
            // RuntimeException 抛给Server，其他情况要捕获
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                // Anything that is not a RuntimeException, including Errors, becomes an error
                // response carrying only its message.
                e.printStackTrace();
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_UNKOWNTYPE, e.getMessage());
                return response;
            }
        } finally {
            // Runs on every exit, including the many early returns above, so parsed set data is
            // cleaned up whatever path was taken.
            SetUtil.cleanSet(setUtil);
        }
    }

    /**
     * Static data sets keep their fields and rows on the object, so they are answered without a
     * jet or the result pool, and no cache id is set.
     */
    private static ExecuteBDOResponse executeSDO(ExecuteBDORequest request, ExecuteBDOResponse response, DNObject bdoObject) {
        StaticDataSet sdo = (StaticDataSet) (Object) bdoObject;
        response.setFieldInfos(sdo.getFields());
        int fCount = request.getFetchCount();
        DNArray[] datas = sdo.getDatas();
        //对数据进行裁剪
        if (datas != null && fCount < datas.length && fCount != -1) {
            // With 10 stored rows, fetchCount 3 returns rows 0 to 2 with rowCount 3 and
            // originalRowCount 10. A fetchCount of -1, or any value of 10 or more, returns all 10
            // rows with both counts 10.
            List list = new ArrayList();
            for (int i = 0; i < fCount; i++) {
                list.add(datas[i]);
            }
            response.setDnDatas((DNArray[]) list.toArray(new DNArray[0]));
            response.setRowCount(fCount);
            response.setOriginalRowCount(datas.length);
        } else {
            response.setDnDatas(datas);
            response.setRowCount(datas == null ? 0 : datas.length);
            response.setOriginalRowCount(response.getRowCount());
        }

        return response;
    }

    /**
     * Returns null only when SetUtil cannot be constructed. A SetUtil whose parsing failed is
     * still returned, so exeBdo can clean up whatever was built.
     */
    private static SetUtil processSetInRequest(Header header, ExecuteBDORequest request, String bdoConId) {
        SetUtil setUtil = null;
        try {
            setUtil = new SetUtil(header, bdoConId);
            //解析请求中集合参数并缓存
            setUtil.parsrSet(request);
        } catch (Exception e) {
            logger.error("解析请求中包含的集合参数出现异常");
            e.printStackTrace();
        }
        return setUtil;
    }

    /**
     * Works in place on the given array and returns that same array; null input gives null.
     */
    private static FieldInfo[] dealBDOFieldInfos(FieldInfo[] fields) {
        //如果原始字段名称为null或为空，那么设置为字段名称,便于前台报错处理过滤
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                // A blank original name counts as missing. For example, field AMT with original
                // name "  " gets AMT as its original name.
                if (fields[i].getOriginalName() == null
                        || fields[i].getOriginalName().trim().length() == 0) {
                    fields[i].setOriginalName(fields[i].getFieldName());
                }
            }
        }
        return fields;
    }

    /**
     * Returns a new cache id on success, or -1 once the response is already filled. That covers a
     * null object, static data (type 1), external data (type 2) and every execution failure. Any
     * other object type runs through a BDOJet, and its OutputManager is pooled.
     */
    private static int executeBDO(BusinessDataObject bdo, String socketName, String objectId, Header header, ExecuteBDORequest request, ExecuteBDOResponse response,
                                  boolean onlyStruct, FileParameter[] fileParams, boolean fetchRsRowCount, String reportCache) {
        if (bdo == null) {
            return -1;
        }

        // 静态业务对象 //
        if (bdo.getType() == 1) {
            // Static rows are written straight into the response, so -1 tells exeBdo to return
            // without paging.
            executeBDO4Static(bdo, request, response, onlyStruct);
            return -1;
        }
        //外部数据源业务对象
        else if (bdo.getType() == 2) {
            //调用接口判断是否支持外部数据源
            String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
            // External data needs the FUN_EXTDATASOURCE function in the auth of the session's
            // tenant; otherwise an error is returned instead of reading the source.
            boolean bSupport = VersionConfig.getInstance().isSupportFun("FUN_EXTDATASOURCE", DNServer.getAuth(tenantId));
            if (!bSupport) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR, "目前版本不支持外部数据源功能!");
                return -1;
            } else {
                // 动态业务对象
                try {
                    // Exceptions escaping the external read are only printed; executeBDO4Dynamic
                    // fills the error itself for the failures it catches.
                    executeBDO4Dynamic(bdo, request, response, onlyStruct, header, reportCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -1;
            }
        }

        int cacheId = BDOResultPool.getInstance().findResult(
                bdo.getId());
        BDOResultInfo result = new BDOResultInfo();
        result.setExecuteStartTime(System.currentTimeMillis());
        result.setBdoId(objectId);

        // With onlyStruct and field infos already stored on the object, nothing executes. A
        // finished result without a manager is pooled, and the stored field infos go to the
        // response; exeBdo then answers through its no-manager struct branch.
        if (onlyStruct && bdo.getFieldInfos() != null) {
            // 不需要执行BDO对象，直接回传数据结构 //
            result.setFinishUse(true);
            result.setExecuteFinishTime(System.currentTimeMillis());
            result.setBodJet(null);
            result.setMgr(null);
            result.setManuRelease(request.isManuReleaseCache());
            response.setFieldInfos(bdo.getFieldInfos());
        } else {
            OutputManager mgr;
            try {
                BDOJet jet = new BDOJet(new BDOJetConfig((DNParameter[]) (Object) fileParams));
                result.setBodJet(jet);
                // Global variables from the session are merged into the request parameters before
                // the run.
                Parameter[] mergeParams = BDOUtil.mergeGlobalVarParams(header, request.getParameters());

                // Struct-only runs also append the object's own declared parameters, skipping null
                // entries.
                if (onlyStruct) {
                    Parameter[] bdoParams = bdo.getParameters();
                    if (!ArrayUtils.isEmpty(bdoParams)) {
                        for (int i = 0; i < bdoParams.length; i++) {
                            if (bdoParams[i] != null) {
                                mergeParams = (Parameter[]) ArrayUtils.add(mergeParams, bdoParams[i]);
                            }
                        }
                    }
                }

                // runBDO receives the processes, the extra parameters, and the fetch count and
                // maximum execution time, both of which exeBdo may have capped from MaxRowCount
                // and MaxExecTimes.
                mgr = jet
                        .runBDO(header, bdo, socketName,
                                request.getProcesses(),
                                mergeParams,
                                fetchRsRowCount,
                                request.getExtraParams(),
                                request.getFetchCount(), request.getMaxExecTime());
            } catch (BDOExeException ex) {
                // A BDOExeException carries the SQL that failed; that SQL is returned to the
                // caller together with the error.
                response.setSql(ex.getSql());
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR,
                        res.getString("DNSERVER_45") + ex.getMessage());
                return -1;
            } catch (SQLException ex) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR,
                        res.getString("DNSERVER_45") + ex.getMessage());
                return -1;
            } catch (Exception ex1) {
                ex1.printStackTrace();
                response.getError().fillErrorInfo(3, -30001,
                        res.getString("DNSERVER_46") + ex1.getMessage(),
                        CommonFunc.getLogFromError(ex1));
                return -1;
            }

            result.setExecuteFinishTime(System.currentTimeMillis());
            result.setMgr(mgr);
            result.setManuRelease(request.isManuReleaseCache());
        }

        // The id returned by addNewResult is what exeBdo pages from and sends back to the client.
        cacheId = BDOResultPool.getInstance().addNewResult(result);

        return cacheId;
    }

    /**
     * Renames the fields by any select aliases in the processes, then delivers the stored rows in
     * one of three client formats without pooling anything.
     */
    private static void executeBDO4Static(BusinessDataObject bdo, ExecuteBDORequest request, ExecuteBDOResponse response, boolean onlyStruct) {
        response.setFieldInfos(
                proStaticBDOFields(bdo.getFieldInfos(), request.getProcesses()));
        // Struct-only returns only the renamed fields, with zero counts.
        if (onlyStruct) {
            response.setRowCount(0);
            response.setOriginalRowCount(0);
        } else {
            String clientLang = CommonFunc.getStringValueFromParams(request.getExtraParams(), "clientLang", "");
            if (clientLang.equalsIgnoreCase("C++")) {
                // C++ clients get the stored DNArray rows, trimmed by fetchCount with the same
                // rule and counts as executeSDO.
                int fCount = request.getFetchCount();
                DNArray[] datas = bdo.getDatas();
                //对数据进行裁剪
                if (datas != null && fCount < datas.length && fCount != -1) {
                    List list = new ArrayList();
                    for (int i = 0; i < fCount; i++) {
                        list.add(datas[i]);
                    }
                    response.setDnDatas((DNArray[]) list.toArray(new DNArray[0]));
                    response.setRowCount(fCount);
                    response.setOriginalRowCount(datas.length);
                } else {
                    response.setDnDatas(datas);
                    response.setRowCount(datas == null ? 0 : datas.length);
                    response.setOriginalRowCount(response.getRowCount());
                }
            } else {
                // Only the typed-row form applies the first process's filter conditions. The C++
                // form is trimmed by fetchCount but not filtered. The string form is neither
                // filtered nor trimmed.
                boolean receiveBaseData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "receiveBaseData", false);
                if (receiveBaseData) {
                    Object[][] datas = BDOOperation.filterStaticBDO(response.getFieldInfos(), bdo.fetchDatas(), request.getProcesses());
                    response.putDatas(datas);
                    response.setRowCount(datas == null ? 0 : datas.length);
                    response.setOriginalRowCount(response.getRowCount());
                } else {
                    String[][] datas = bdo.fetchStrDatas();
                    response.setRowData(datas);
                    response.setRowCount(datas == null ? 0 : datas.length);
                    response.setOriginalRowCount(response.getRowCount());
                }
            }
        }
    }
    
    /**
     * Keeps the rows for which every condition of the first process matches by equals between the
     * condition's string value and the cell object. Only a FilterListProcess in position 0 is
     * considered, and operator types are not consulted. For example, DEPT=A and YEAR=2020 keep
     * only rows whose DEPT cell equals "A" and whose YEAR cell equals the string "2020"; a numeric
     * 2020 cell does not match.
     */
    private static Object[][] filterStaticBDO(FieldInfo[] fields, Object[][] datas, ProcessDefine[] process) {
    	if (ArrayUtils.isEmpty(process)) {
    		return datas;
    	}
		// Any other first process, or none, leaves the rows unfiltered.
		if (!(process[0] instanceof FilterListProcess)) {
			return datas;
		}
		FilterListProcess pro = (FilterListProcess)process[0];
		SearchCondition[] conds = pro.getConditons();
    	if (ArrayUtils.isEmpty(conds)) {
    		return datas;
    	}
    	if (ArrayUtils.isNotEmpty(datas)) {
    		List<Object[]> rows = new ArrayList<>();
    		int count = datas.length;
    		for (int i = 0; i < count; i++) {
    			boolean allMatch = true;
    			for (int j = 0; j < conds.length; j++) {
    				String fName = conds[j].getFieldName();
    				String value = conds[j].getMatchValue();
    				// A condition without a value makes the whole filter return null, not the
    				// unfiltered rows.
    				if (value == null) {
    					return null;
    				}
    				// Columns are found by the field names passed in, which are the alias-renamed
    				// ones, so conditions must use those names. An unknown name reads as null and
    				// rejects the row.
    				Object dataValue = getDataValue(fields, datas, i, fName);
    				if (dataValue == null || !value.equals(dataValue)) {
    					allMatch = false;
    					break;
    				}
    			}
    			if (allMatch) {
    				Object[] row = datas[i];
    				rows.add(row);
    			}
    		}
    		// No surviving rows, or no input rows, gives null rather than an empty array; callers
    		// report a row count of 0 for null.
    		if (rows.size() > 0) {
    			Object[][] objs = rows.toArray(new Object[0][0]);
    			if (objs != null) {
    				return objs;
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Linear search for the first field whose name equals fName; its index is the column read from
     * the given row. A null or empty field list also gives null.
     */
    private static Object getDataValue(FieldInfo[] fields, Object[][] datas, int row, String fName) {
    	if (ArrayUtils.isNotEmpty(fields)) {
    		int col = -1;
    		for (int i = 0; i < fields.length; i++) {
    			if (fields[i].getFieldName().equals(fName)) {
    				col = i;
    				break;
    			}
    		}
    		if (col != -1) {
    			return datas[row][col];
    		} else {
    			return null;
	    	}
    	} else {
    		return null;
    	}
    }
    
    /**
     * Treats the first inner list as a header row. Its values become the field names set on the
     * response, and each later list becomes a string row. Example: [[ID,NAME],[1,A],[2,null]]
     * gives fields ID and NAME and rows {1,A} and {2,"null"}, because each cell is concatenated
     * with "". A header alone gives zero rows; null or empty input gives null and leaves the field
     * infos untouched.
     */
    private static DNArray[] list4DNArray(List<List<String>> data, BusinessDataObject bdo, ExecuteBDOResponse response) {
    	if (data != null && data.size() > 0) {
    		String[][] result = new String[data.size() - 1][data.get(0).size()];
    		FieldInfo[] fis = new FieldInfo[data.get(0).size()];
    		for (int i = 0; i < data.size(); i++) {
    			for (int j = 0; j < data.get(i).size(); j++) {
    				if (i == 0) {
    					FieldInfo fi = new FieldInfo();
    					fi.setFieldName(data.get(0).get(j) + "");
    					fis[j] = fi;
    					continue;
    				}
    				result[i - 1][j] = data.get(i).get(j) + "";
    			}
    		}
    		response.setFieldInfos(fis);
    		return DNArray.arrayTrans(result);
    	}
		return null;
    }
    
    /**
     * Reads an external object's rows at request time. Placeholders in the data URL are replaced
     * with request parameter values and auth details are appended. The reader's rows, header
     * first, are then converted to the client's format.
     */
    private static void executeBDO4Dynamic(BusinessDataObject bdo, ExecuteBDORequest request, ExecuteBDOResponse response, boolean onlyStruct, Header header, String cacheId) {
        response.setFieldInfos(
                proStaticBDOFields(bdo.getFieldInfos(), request.getProcesses()));
        if (onlyStruct) {
            response.setRowCount(0);
            response.setOriginalRowCount(0);
        } else {
            DynamicData dd = null;
            // Without dynamic data the response carries only the field infos set above.
            if (null == bdo.getDynamicData())
                return;
            else {
                dd = (DynamicData) bdo.getDynamicData().clone();
            }
            List dat = new ArrayList();
            String url = dd.getDataURL();
            try {
                //转发接口加入authId和targetVolume参数
                String newURL = dd.getDataURL();
                // A URL containing /executeBDO gets the caller's auth id and target volume
                // appended, URL-encoded as UTF-8, before placeholders are replaced.
                if (newURL.indexOf("/executeBDO") >= 0) {
                    newURL += "&authId=" + URLEncoder.encode(header.getAuthId(), "UTF-8") + "&targetVolume=" + URLEncoder.encode(header.getTargetVolume(), "UTF-8");
                    dd.setDataURL(newURL);
                }

                //将设置的参数，放进URL中
                String repurl = replaceUrlParams(dd.getDataURL(), request);

                //链接 + authID + targetVolume
                int dataSourceType = dd.getDataSourceType();
                DynamicData data = dd;
                // For data source type 1 the auth id and target volume are appended after
                // placeholder replacement, and without encoding.
                if (dataSourceType == 1) {
                    repurl += "&authId=" + header.getAuthId() + "&targetVolume=" + header.getTargetVolume();
                }
                dd.setDataURL(repurl);

                // The reportCache key from exeBdo arrives as cacheId and goes to the reader
                // together with the header.
                dat = dd.readData(header, cacheId);
            } catch (Exception e) {
                e.printStackTrace();
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR,
                        res.getString("DNSERVER_45") + e.getMessage());
                return;
            } finally {
                dd.setDataURL(url);
            }
            String clientLang = CommonFunc.getStringValueFromParams(request.getExtraParams(), "clientLang", "");
            // For C++ clients, list4DNArray consumes the header row itself and replaces the
            // response field infos with names taken from it. The rows are then trimmed by
            // fetchCount, as in executeSDO.
            if (clientLang.equalsIgnoreCase("C++")) {
                int fCount = request.getFetchCount();
                DNArray[] datas = BDOOperation.list4DNArray(dat, bdo, response);
                //对数据进行裁剪
                if (datas != null && fCount < datas.length && fCount != -1) {
                    List list = new ArrayList();
                    for (int i = 0; i < fCount; i++) {
                        list.add(datas[i]);
                    }
                    response.setDnDatas((DNArray[]) list.toArray(new DNArray[0]));
                    response.setRowCount(fCount);
                    response.setOriginalRowCount(datas.length);
                } else {
                    response.setDnDatas(datas);
                    response.setRowCount(datas == null ? 0 : datas.length);
                    response.setOriginalRowCount(response.getRowCount());
                }
            } else {
                boolean receiveBaseData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "receiveBaseData", false);
                //去掉字段行
                if (dat != null && dat.size() > 0) {
                    // Other clients have the header row dropped here, so list2Object and
                    // list2String see only data rows; no fetchCount trimming is applied on this
                    // path.
                    dat.remove(0);
                }
                if (receiveBaseData) {
                    Object[][] datas = BDOOperation.list2Object(dat);
                    response.putDatas(datas);
                    response.setRowCount(datas == null ? 0 : datas.length);
                    response.setOriginalRowCount(response.getRowCount());
                } else {
                    String[][] datas = BDOOperation.list2String(dat);
                    response.setRowData(datas);
                    response.setRowCount(datas == null ? 0 : datas.length);
                    response.setOriginalRowCount(response.getRowCount());
                }
            }
        }
    }

    /**
     * Every row is sized by the first row's width and cells are copied as they are, so a shorter
     * later row leaves trailing nulls. Null or empty input gives null.
     */
    public static Object[][] list2Object(List<List<String>> list) {
        Object[][] datas = null;
        if (list != null && list.size() > 0) {
            datas = new Object[list.size()][list.get(0).size()];
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).size(); j++) {
                    datas[i][j] = list.get(i).get(j);
                }
            }
        }
        return datas;
    }

    /**
     * Same shape as list2Object, but toString is called on every cell, so every cell must be
     * non-null.
     */
    public static String[][] list2String(List<List<String>> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String[][] datas = new String[list.size()][list.get(0).size()];
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                datas[i][j] = list.get(i).get(j).toString();
            }
        }
        return datas;
    }

    /**
     * Returns copies of the fields renamed to their select aliases. With no processes the original
     * array itself is returned, and with no fields the result is null. Example: a
     * FilterListProcess that selects AMT as TOTAL turns AMT into a clone named TOTAL, while fields
     * it does not select keep their names.
     */
    private static FieldInfo[] proStaticBDOFields(FieldInfo[] fields, ProcessDefine[] processes) {
        if (ArrayUtils.isEmpty(processes)) {
            return fields;
        }
        if(ArrayUtils.isEmpty(fields)) return null;
        //需要对加工进行处理
        ArrayList list = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            FieldInfo newField = (FieldInfo) fields[i].clone();
            for (int j = 0; j < processes.length; j++) {
                if (processes[j] instanceof FilterListProcess) {
                    FilterListProcess filter = (FilterListProcess) processes[j];
                    SelectField[] selects = filter.getSelects();
                    if (!ArrayUtils.isEmpty(selects)) {
                        for (int k = 0; k < selects.length; k++) {
                            //根据字段名称或取字段的别名
                            if (selects[k].getFieldName().equals(fields[i].getFieldName())) {
                                // Matching uses the original field name. An empty alias keeps the
                                // name, and when several processes alias the same field the last
                                // one wins.
                                String asName = selects[k].getAsName();
                                if (!StringUtils.isEmpty(asName)) {
                                    newField.setFieldName(asName);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            list.add(newField);
        }
        return (FieldInfo[]) list.toArray(new FieldInfo[0]);
    }

    /**
     * Struct-only requests read the dictionary source's field infos with their postfix, sort them
     * and pool a manager-less result. If no field infos come back, -1 is returned with no error
     * set. Full runs go through executeBDOJet, and the SQLException text from there becomes the
     * error.
     */
    private static int executeDDO(DataDictionaryObject ddo, String socketName,
                                  Header header, ExecuteBDORequest request, ExecuteBDOResponse response,
                                  boolean onlyStruct, FileParameter[] fileParams, boolean fetchRsRowCount,
                                  int fetchCount) {
        if (ddo == null) {
            return -1;
        }

        int cacheId = -1;

        if (ddo.getDataSource() != null) {
            // A struct-only request never executes the dictionary query.
            if (onlyStruct) {
                FieldInfo[] fieldInfos = ddo.getDataSource().getFieldInfosWithPostfix(header);
                if (fieldInfos != null) {
                    fieldInfos = FieldInfo.sort(fieldInfos);
                    response.setFieldInfos(fieldInfos);
                    cacheId = createStructResult(ddo.getId(), request.isManuReleaseCache());
                }
            } else {
                // 执行DDO，执行期间若产生异常，表示不能执行业务数据对象， //
                try {
                    // Processes, parameters, the preprocess flag and fetchCount reach runDDO;
                    // aggregation, matrix and scheme do not apply to dictionaries.
                    cacheId = executeBDOJet(header, ddo, socketName, fileParams,
                            request.getProcesses(), request.getParameters(),
                            request.isManuReleaseCache(), false, false, null, null, request.isExecPreprocess(), fetchRsRowCount, fetchCount);
                } catch (SQLException ex) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR, ex.getMessage());
                    return -1;
                }
            }
        } else {
            // A dictionary without a data source cannot run, structure included.
            response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR,
                    "信息字典的数据来源未定义！");
            return -1;
        }

        return cacheId;
    }

    /**
     * 对于需要执行查询，但不需要取回查询结果的情况（如只返回了结构信息，或只是测试执行），封装成一个对象
     * 只存入执行时间和查询的DNObject ID
     *
     * @param id DNObject ID
     * @param manuRelease 是否手动释放
     * @return cacheId
     */
    private static int createStructResult(String id, boolean manuRelease) {
        BDOResultInfo result = new BDOResultInfo();
        result.setExecuteStartTime(System.currentTimeMillis());
        result.setBdoId(id);
        // Pooled already finished and without a manager, so exeBdo answers it from its struct-only
        // branch.
        result.setFinishUse(true);
        result.setExecuteFinishTime(System.currentTimeMillis());
        result.setBodJet(null);
        result.setMgr(null);
        result.setManuRelease(manuRelease);

        int cacheId = BDOResultPool.getInstance().addNewResult(result);
        return cacheId;
    }

    /**
     * Runs any of the four object kinds through one BDOJet and pools the resulting OutputManager.
     * Dispatch is on the exact runtime class, so a subclass of any of them matches nothing and is
     * pooled with a null manager. Business data objects run with a fetch count and maximum
     * execution time of -1 here, whatever the request asked.
     */
    private static int executeBDOJet(Header header, DNObject object,
                                     String socketName, FileParameter[] fileParams, ProcessDefine[] processes,
                                     Parameter[] params, boolean manuRelease, boolean execAggregate, boolean removeBDAParam,
                                     Matrix matrix, String schemeId, boolean execPreprocess,
                                     boolean fetchRsRowCount, int fetchCount) throws SQLException {
        if (object == null) {
            return -1;
        }

        int cacheId = -1;

        OutputManager mgr = null;

        BDOResultInfo result = new BDOResultInfo();
        // 开始执行的时间
        result.setExecuteStartTime(System.currentTimeMillis());
        result.setBdoId(object.getId());
        try {
            BDOJet jet = new BDOJet(new BDOJetConfig((DNParameter[]) (Object) fileParams));
            result.setBodJet(jet);
            // Global variables are merged into the parameters in each branch before the run.
            if (object.getClass().equals(BusinessDataObject.class)) {
                mgr = jet.runBDO(header, (BusinessDataObject) object, socketName,
                        processes,
                        BDOUtil.mergeGlobalVarParams(header, params), fetchRsRowCount, null, -1, -1);
            } else if (object.getClass().equals(DataDictionaryObject.class)) {
                mgr = jet.runDDO(header, (DataDictionaryObject) object, socketName,
                        processes,
                        BDOUtil.mergeGlobalVarParams(header, params), execPreprocess, fetchRsRowCount, fetchCount);
            } else if (object.getClass().equals(OperationObject.class)) {
                mgr = jet.runODO(header, (OperationObject) object, socketName,
                        processes,
                        BDOUtil.mergeGlobalVarParams(header, params), execPreprocess, fetchRsRowCount, matrix, fetchCount);
            } else if (object.getClass().equals(ApplicationObject.class)) {
                mgr = jet.runADO(header, (ApplicationObject) object, socketName,
                        processes,
                        BDOUtil.mergeGlobalVarParams(header, params), execAggregate, removeBDAParam,
                        matrix, schemeId, fetchRsRowCount, fetchCount);
            }
        } catch (SQLException ex) {
            // Both catches rethrow as SQLException with a bundle prefix, so each caller needs only
            // one catch and can show the message as is.
            throw new SQLException(res.getString("DNSERVER_45") + ex.getMessage());
        } catch (Exception ex1) {
            ex1.printStackTrace();
            throw new SQLException(res.getString("DNSERVER_46") + ex1.getMessage());
        }

        result.setExecuteFinishTime(System.currentTimeMillis());
        result.setMgr(mgr);
        result.setManuRelease(manuRelease);

        cacheId = BDOResultPool.getInstance().addNewResult(result);

        return cacheId;
    }

    /**
     * Needs at least one data source. Struct-only requests gather field infos from all sources and
     * pool a manager-less result; full runs go through executeBDOJet with the request's processes,
     * parameters and fetch count.
     */
    private static int executeODO(OperationObject odo, String socketName,
                                  Header header, ExecuteBDORequest request, ExecuteBDOResponse response,
                                  boolean onlyStruct, FileParameter[] fileParams, boolean fetchRsRowCount,
                                  int fetchCount) {
        if (odo == null) {
            return -1;
        }

        int cacheId = -1;

        // An empty source list is an error even for struct-only requests.
        if (odo.getDataSources() != null && odo.getDataSources().length > 0) {

            if (onlyStruct) {
                ArrayList list = new ArrayList();
                for (int i = 0; i < odo.getDataSources().length; i++) {
                    // 4：数据来源为信息字典
                    if (odo.getDataSources()[i].getDataViewType() != 4) {
                        // Non-dictionary sources contribute their field infos unchanged, in source
                        // order.
                        FieldInfo[] fieldInfos = odo.getDataSources()[i].getFieldInfos();
                        if (fieldInfos != null && fieldInfos.length > 0) {
                            for (int j = 0; j < fieldInfos.length; j++) {
                                list.add(fieldInfos[j]);
                            }
                        }
                    } else {
                        // Dictionary sources are looked up through DataDictionaryObjectPool by
                        // their view id. Their code fields are left out, and every other field is
                        // renamed with the dictionary name as prefix, so dictionary DEPT's field
                        // NAME becomes DEPT_NAME.
                        String ddoId = odo.getDataSources()[i].getDataViewId();
                        DataDictionaryObject ddo = DataDictionaryObjectPool.getInstance()
                                .getBDDByName(header.getTargetVolume(), ddoId);
                        // A source whose dictionary is not found contributes no fields.
                        if (ddo != null) {
                            FieldInfo[] fieldInfos = ddo.getDataSource().getFieldInfos();
                            if (fieldInfos != null && fieldInfos.length != 0) {
                                for (int j = 0; j < fieldInfos.length; j++) {
                                    //编码字段不处理
                                    boolean isCodeField = false;
                                    for (int k = 0; k < ddo.getCodeField().length; k++) {
                                        if (fieldInfos[j].getFieldName().equals(ddo.getCodeField()[k])) {
                                            isCodeField = true;
                                            break;
                                        }
                                    }
                                    if (!isCodeField) {
                                        //名称加前缀
                                        fieldInfos[j].setFieldName(ddo.getName() + "_" + fieldInfos[j].getFieldName());
                                        list.add(fieldInfos[j]);
                                    }
                                }
                            }
                        }
                    }

                }
                response.setFieldInfos((FieldInfo[]) list.toArray(new FieldInfo[0]));
                cacheId = createStructResult(odo.getId(), request.isManuReleaseCache());
            } else {
                try {
                    cacheId = executeBDOJet(header, odo, socketName, fileParams,
                            request.getProcesses(), request.getParameters(),
                            request.isManuReleaseCache(), false, false, null, null, request.isExecPreprocess(), fetchRsRowCount, fetchCount);
                } catch (SQLException ex) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR, ex.getMessage());
                    return -1;
                }
            }
        } else {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR,
                    "业务模型的数据来源未定义！");
            return -1;
        }
        return cacheId;
    }

    /**
     * Struct-only requests build structure without running the query. Full runs pass the request's
     * matrix and its paramsSchemeId extra parameter on to executeBDOJet.
     */
    private static int executeADO(ApplicationObject ado, String socketName,
                                  Header header, ExecuteBDORequest request,
                                  ExecuteBDOResponse response, boolean onlyStruct, boolean execAggregate, boolean removeBDAParam,
                                  FileParameter[] fileParams, boolean fetchRsRowCount, int fetchCount) {
        if (ado == null) {
            return -1;
        }

        int cacheId = -1;

        if (ado.getDataSources() != null && ado.getDataSources().length > 0) {

            if (onlyStruct) {
                // Type 0 applications take their fields from fetchFieldInfos, grouped by
                // dealGroupFieldInfo when execAggregate is true.
                if (ado.getType() == 0) {
                    FieldInfo[] fieldInfos = ado.fetchFieldInfos(header);
                    if (execAggregate) {
                        fieldInfos = ado.dealGroupFieldInfo(fieldInfos);
                    }
                    response.setFieldInfos(fieldInfos);
                } else {
                    //业务模型查询的对象为业务数据矩阵的
                    DataSource mainDS = ado.getDataSources()[0];
                    // Other types produce structure only when the first data source has view type
                    // 5. Head, column, field and extra field infos then come from the operation
                    // object named by that source's view id; otherwise the response stays without
                    // structure.
                    if (mainDS != null && mainDS.getDataViewType() == 5) {
                        OperationObject odo = BDOUtil.fetchBDMFromName(header.getTargetVolume(), mainDS.getDataViewId());
                        if (odo != null) {
                            response.setHeadInfo(odo.fetchHeadInfo(header));
                            response.setColumnInfo(odo.fetchColumnInfo(header));
                            response.setFieldInfos(ado.fetchFieldInfos(header));
                            response.setExtraFieldInfos(odo.fetchExtraFieldInfos(header));
                        }
                    }
                }
                cacheId = createStructResult(ado.getId(), request.isManuReleaseCache());
            } else {
                try {
                    // A missing paramsSchemeId passes null as the scheme.
                    String schemeId = CommonFunc.getStringValueFromParams(request.getExtraParams(), "paramsSchemeId", null);
                    cacheId = executeBDOJet(header, ado, socketName, fileParams,
                            request.getProcesses(), request.getParameters(),
                            request.isManuReleaseCache(), execAggregate, removeBDAParam, request.getMatrix(), schemeId,
                            request.isExecPreprocess(), fetchRsRowCount, fetchCount);
                } catch (SQLException ex) {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR, ex.getMessage());
                    return -1;
                }
            }
        } else {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_JETERROR,
                    "查询应用的数据来源未定义！");
            return -1;
        }
        return cacheId;
    }

    /**
     * Returns connection details and ready-made SQL instead of data. The business data object is
     * loaded by id, and its generated SQL has {name} placeholders filled from the request. When no
     * object is found the empty response is returned.
     */
    public static ExecuteBDOResponseDep executeBDODep(Header header, ExecuteBDORequestDep request) {
        logger.info("**************** executeBDODep");
        logger.debug("ExecuteBDORequestDep: " + request);

        ExecuteBDOResponseDep response = new ExecuteBDOResponseDep();

        //先取回BDO
        SelectDNObjectsRequest reqBDO = new SelectDNObjectsRequest();
        reqBDO.setId(request.getBdoId());
        reqBDO.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
        SelectBDOsResponse repBDO = (SelectBDOsResponse) DNServer.getService().selectDNObjects(header, reqBDO);
        BusinessDataObject bdo = repBDO.getItems() == null || repBDO.getItems().length <= 0 ? null : (BusinessDataObject) repBDO.getItems()[0];
        if (bdo == null) {
            return response;
        }

        //设置连接信息
        if (bdo.getDataSourceDefs()[0].fetchConnectionInfo().getClass().equals(JavaDbConnectionInfo.class)) {
            // Only the first data source's connection is described, even when the object has
            // several. A non-JDBC connection yields an empty ConnectionInfoDep.
            JavaDbConnectionInfo info = (JavaDbConnectionInfo) bdo.getDataSourceDefs()[0].fetchConnectionInfo();
            ConnectionInfoDep conInfo = new ConnectionInfoDep();
            conInfo.setJConnectionString(info.getJConnectionString());
            conInfo.setJDatabase(info.getJDatabase());
            conInfo.setJPassword(info.getJPassword());
            conInfo.setJServer(info.getJServer());
            conInfo.setJType(info.getJType());
            conInfo.setJUser(info.getJUser());

            response.setConnectionInfo(conInfo);
        } else {
            response.setConnectionInfo(new ConnectionInfoDep());
        }
        // The SQL is built with no extra filter conditions.
        String sql = constructQuerySQL(header, bdo);
        Parameter[] params = request.getParams();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                // The pattern matches the literal text {name}, and replaceAll replaces every
                // occurrence. quoteReplacement keeps $ and backslashes in the values literal.
                // Example: parameter year=2021 turns "WHERE y={year}" into "WHERE y=2021".
                sql = sql.replaceAll("\\x7B" + params[i].getName() + "\\x7D", Matcher.quoteReplacement(params[i].getValue()));
            }
        }
        response.setSql(sql);
        logger.debug("ExecuteBDOResponseDep: " + response);

        return response;
    }

    /**
     * Builds the object's SQL with no extra filter conditions; the header is not used.
     */
    public static String constructQuerySQL(Header header, BusinessDataObject bdo) {
        List conditionList = new ArrayList();
        FilterCondition[] extraCondition = new FilterCondition[0];
        return constructQuerySQL(bdo, (FilterCondition[]) conditionList
                .toArray(extraCondition));
    }
    
    private static String dealSelect(SelectField column, int dbType) {
        String tableName = (column.getTableName() == null || (column.getTableName()
                .trim()).length() == 0) ? ""
                : (column.getTableName() + ".");
        String asName;
        if (dbType == 1) {
            asName = (column.getAsName() == null || column.getAsName().trim().length() == 0 || column.getFieldName().equals(column.getAsName())) ? ""
                    : " " + column.getAsName();
        } else {
            asName = (column.getAsName() == null || column.getAsName().trim().length() == 0 || column.getFieldName().equals(column.getAsName())) ? ""
                    : " AS " + column.getAsName();
        }

        if (dbType == 1) {
            // ORACLE 别名前不加 AS
            switch (column.getAggregateType()) {
                case 1:
                    return "COUNT(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? "  COUNT_" + column.getTableName() + "_" + column.getFieldName() : asName);
                case 2:
                    return "SUM(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? "  SUM" + column.getTableName() + "_" + column.getFieldName() : asName);
                case 3:
                    return "AVG(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? "  AVG" + column.getTableName() + "_" + column.getFieldName() : asName);
                case 4:
                    return "MIN(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? "  MIN" + column.getTableName() + "_" + column.getFieldName() : asName);
                case 5:
                    return "MAX(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? "  MAX" + column.getTableName() + "_" + column.getFieldName() : asName);
                default:
                    return tableName + column.getFieldName() + asName;
            }
        }

        switch (column.getAggregateType()) {
            case 1:
                return "COUNT(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? " AS COUNT_" + column.getTableName() + "_" + column.getFieldName() : asName);
            case 2:
                return "SUM(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? " AS SUM" + column.getTableName() + "_" + column.getFieldName() : asName);
            case 3:
                return "AVG(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? " AS AVG" + column.getTableName() + "_" + column.getFieldName() : asName);
            case 4:
                return "MIN(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? " AS MIN" + column.getTableName() + "_" + column.getFieldName() : asName);
            case 5:
                return "MAX(" + tableName + column.getFieldName() + ")" + (asName.length() == 0 ? " AS MAX" + column.getTableName() + "_" + column.getFieldName() : asName);
            default:
                return tableName + column.getFieldName() + asName;
        }
    }

    /**
     * Concatenates one statement per data source. A source with manually edited or stored SQL
     * contributes that text plus a newline; any other source builds its own SQL from the
     * conditions.
     */
    private static String constructQuerySQL(BusinessDataObject bdo, FilterCondition[] extraConditions) {
        logger.debug("Begin generate sql...");
        StringBuffer sqls = new StringBuffer();
        for (int dsIndex = 0; dsIndex < bdo.getDataSourceDefs().length; dsIndex++) {
            logger.debug("Begin generate sql for datasource " + dsIndex);
            // With more than one source, each statement is preceded by a bundle label that holds
            // its 1-based number.
            if (bdo.getDataSourceDefs().length > 1) {
                sqls.append(res.getString("DNSERVER_109")
                        + (dsIndex + 1) + res.getString("DNSERVER_110"));
            }

            // Stored SQL is used as written whenever it is non-blank, even when the
            // manually-edited flag is off.
            if (bdo.getDataSourceDefs()[dsIndex].isManuallyEdited() || StringUtils.isNotBlank(bdo.getDataSourceDefs()[dsIndex].getSql())) {
                sqls.append(bdo.getDataSourceDefs()[dsIndex].getSql()).append("\n");
                StringBuffer sqlConditions = new StringBuffer();
                if (extraConditions != null) {
                    for (int i = 0; i < extraConditions.length; i++) {
                        if (sqlConditions.length() > 0) {
                            sqlConditions.append("\r\n  AND ");
                        }
                        // Conditions are joined with AND. An operator containing LIKE gives field
                        // LIKE 'value'; otherwise the field and operator are followed by a quoted
                        // value for match type 0 or the raw value for other types. Example: AMT >
                        // 100 gives AMT > '100' with match type 0 and AMT > 100 with match type 1.
                        if (extraConditions[i].getOperatorType().indexOf("LIKE") > -1) {
                            sqlConditions.append(
                                    extraConditions[i]
                                    .getFieldName())
                                    .append(" ")
                                    .append("LIKE")
                                    .append(" ")
                                    .append("'")
                                    .append(extraConditions[i].getMatchValue())
                                    .append("'");
                        } else {
                            sqlConditions.append(
                                    extraConditions[i]
                                    .getFieldName())
                                    .append(" ").append(
                                    extraConditions[i].getOperatorType())
                                    .append(" ");
                            if (extraConditions[i]
                                    .getMatchType() == 0) {
                                sqlConditions.append("'").append(
                                        extraConditions[i]
                                        .getMatchValue())
                                        .append("'");
                            } else {
                                sqlConditions.append(extraConditions[i]
                                        .getMatchValue());
                            }
                        }
                    }
                }
                logger.debug("AllWhere: " + sqlConditions);
                // A non-empty condition list wraps the SQL collected in sqls so far as a derived
                // table named alias_ttt and filters it. The public overload passes no conditions,
                // so its SQL is never wrapped.
                if (sqlConditions.length() > 0) {
                    StringBuffer tmpSqls = new StringBuffer();
                    tmpSqls.append("SELECT * FROM ( \r\n");
                    tmpSqls.append(sqls);
                    tmpSqls.append(" \r\n")
                            .append(") alias_ttt \r\n WHERE \r\n")
                            .append(sqlConditions);
                    sqls.delete(0, sqls.length());
                    sqls.append(tmpSqls);
                }
            } else {
                // The data source builds this SQL itself from the same conditions, with a true
                // flag and a null final argument.
                sqls.append(bdo.getDataSourceDefs()[dsIndex].constructQuerySQL(extraConditions, true, null));
            }
        }
        return sqls.toString();
    }
    
    /**
     * Returns the SQL and connection info for a named object without running it. The object is
     * fetched with option 0 and the notNeedVerifyAuthId flag.
     */
    public static GetBDOQuerySqlResponse getBDOQuerySql(Header header, GetBDOQuerySqlRequest request) {
        logger.info("**************** getBDOQuerySql");
        logger.debug("GetBDOQuerySqlRequest: " + request);

        GetBDOQuerySqlResponse response = new GetBDOQuerySqlResponse();

        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
        req.setDnObjectType(request.getDnObjectType());
        req.setName(request.getBdoName());
        req.setExtraParams(new DNParameter[]{
                new DNParameter("option", "0"),
                new DNParameter("notNeedVerifyAuthId", "1")
        });

        SelectDNObjectsResponse rep = DNServer.getService().selectDNObjects(header, req);

        if (rep.getItems() == null || rep.getItems().length == 0) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NOBDO,
                    res.getString("DNSERVER_44") + request.getBdoName());
            return response;
        } else {
            // A type of 0 is treated as 8 from here on; the lookup above has already run with the
            // original type.
            if (request.getDnObjectType() == 0) {
                request.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
            }

            String sql = "";
            String connectionId = "";
            
            switch (request.getDnObjectType()) {
                case 8:
                    BusinessDataObject bdo = (BusinessDataObject) rep.getItems()[0];
                    // Static and external business objects have no SQL, so an empty string is
                    // returned with no connection info.
                    if (bdo.getType() == 1 || bdo.getType() == 2) {
                        response.setSql("");
                        return response;
                    }
                    
                    // The connection comes from the first data source only.
                    connectionId = bdo.getDataSourceDefs()[0].getConnectionInfoId();
                    // SQL stored on the object is preferred. Otherwise it is generated and written
                    // back onto the object with setSql, so a later call on the same instance finds
                    // it.
                    if (StringUtils.isNotBlank(bdo.getSql())) {
                        sql = bdo.getSql();
                    } else {
                        sql = constructQuerySQL(header, bdo);
                        bdo.setSql(sql);
                    }
                    break;

                case 47:
                    DataDictionaryObject ddo = (DataDictionaryObject) rep.getItems()[0];
                    connectionId = ddo.getConnectionId(header.getTargetVolume());
                    sql = ddo.constructAndFillSql(header, request.getSocketName(), null,
                            request.getParams(), null, 0, null, false, null);
                    break;
                case 48:
                    OperationObject odo = (OperationObject) rep.getItems()[0];
                    connectionId = odo.getConnectionId(header.getTargetVolume());
                    sql = odo.constructAndFillSql(header, request.getSocketName(), null,
                            request.getParams(), null, null, false, null, 0, null);
                    break;
                case 49:
                    ApplicationObject ado = (ApplicationObject) rep.getItems()[0];
                    connectionId = ado.getConnectionId(header.getTargetVolume());
                    String schemeId = null;
                    // The first scheme flagged as default supplies the scheme id; with none, null
                    // is passed.
                    for (int i = 0; ado.getSchemes() != null && i < ado.getSchemes().length; i++) {
                        if (ado.getSchemes()[i].isIsDefault()) {
                            schemeId = ado.getSchemes()[i].getId();
                            break;
                        }
                    }
                    sql = ado.constructAndFillSql(header, connectionId, request.getSocketName(), null,
                            request.getParams(), true, false, null, schemeId);
                    break;
                // Other type codes leave the SQL and the connection id empty, and the connection
                // lookup below still runs with the empty id.
                default:
                    break;
            }
            // The connection id collected above is resolved within the target volume; the third
            // argument is always "0".
            ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(header.getTargetVolume(), connectionId, "0");
            response.setConnectionInfo(connectionInfo);
            response.setSql(sql);

            logger.debug("GetBDOQuerySqlResponse: " + response);

            return response;
        }
    }

    /**
     * Lists the parameters a caller must supply. Only type 8 yields any: static objects give none,
     * external objects give the placeholders in their data URL, and all others give their declared
     * parameters. Other type codes return an empty response.
     */
    public static GetBDOParameterResponse getBDOParameter(Header header, GetBDOParameterRequest request) {
        logger.info("**************** getBDOParameter");
        logger.debug("GetBDOParameterRequest: " + request);

        GetBDOParameterResponse response = new GetBDOParameterResponse();
        DNObject obj = null;
        // With a name, the object is looked up and a type of 0 is treated as 8. Without a name,
        // the object in the request is used and its type code is taken as given.
        if (StringUtils.isNotBlank(request.getBdoName())) {
            SelectDNObjectsRequest req = new SelectDNObjectsRequest();
            req.setDnObjectType(request.getDnObjectType());
            req.setName(request.getBdoName());
            req.setExtraParams(new DNParameter[]{
                    new DNParameter("option", "0")
            });
            SelectDNObjectsResponse rep = DNServer.getService().selectDNObjects(header, req);

            if (rep.getItems() == null || rep.getItems().length == 0) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NOBDO,
                        res.getString("DNSERVER_44") + request.getBdoName());
                return response;
            }
            if (request.getDnObjectType() == 0) {
                request.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
            }
            obj = rep.getItems()[0];
        } else {
            obj = request.getBdo();
        }

        if (null == obj) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_BDO_NOBDO,
                    res.getString("DNSERVER_44") + request.getBdoName());
            return response;
        }
        switch (request.getDnObjectType()) {
            case 8:
                BusinessDataObject bdo = (BusinessDataObject) obj;
                if (bdo.getType() == 1) {
                    return response;
                }
                if (bdo.getType() == 2) {
                    // For an external object the parameters are derived by parsing its URL; a
                    // blank URL leaves them unset.
                    DynamicData dynamicData = bdo.getDynamicData();
                    String url = dynamicData.getDataURL();
                    if (StringUtils.isNotEmpty(url)) {
                        response.setParams(returntUrlParams(url));
                    }
                } else if (bdo.getType() == 0) {
                    if (bdo.getParameters() != null) {
                        response.setParams(bdo.getParameters());
                    }
                } else {
                    response.setParams(bdo.getParameters());
                }
                break;
        }

        logger.debug("GetBDOParameterResponse: " + response);
        return response;
    }

    //将URL中设置的参数进行返填
    public static Parameter[] returntUrlParams(String url) {
        // Each {…} group in the URL becomes one Parameter of type 0. The text before the first '|'
        // is its name and the text after it is its default. Example: "q={key|abc}&n={num}" gives
        // key with default abc and num without a default. A URL without placeholders gives null,
        // not an empty array.
        Parameter[] parameters = null;
        Pattern reg = Pattern.compile("(\\{[^\\}]+})");
        Matcher mat = reg.matcher(url);
        String matContext;

        List<Parameter> list = new LinkedList<Parameter>();
        while (mat.find()) {
            matContext = mat.group(1).toString();
            // Strips the braces. The pattern needs at least one character inside them, so {} is
            // not a placeholder.
            matContext = matContext.substring(1, matContext.length() - 1);
            String[] params = matContext.split("\\|");
            Parameter p = new Parameter();
            String name = params[0];
            if (params.length > 1) {
                p.setDefaultValue(params[1]);
            }
            p.setName(name);
            p.setType(0);
            list.add(p);
        }

        if (list.size() > 0) {
            parameters = new Parameter[list.size()];
            list.toArray(parameters);
        }
        return parameters;
    }

    //解析URL，将请求中的参数值替换进去
    public static String replaceUrlParams(String url, ExecuteBDORequest request) {
        // Replaces each {name} or {name|default} group with the value of the request parameter of
        // the same name; String.replace swaps every copy of that exact group. A group with no
        // matching parameter stays in the URL and its default is not used. Example: "id={id|1}"
        // with parameter id=7 becomes "id=7". The request must carry non-null parameters whenever
        // the URL has a placeholder.
        String[] params = null;
        Pattern reg = Pattern.compile("(\\{[^\\}]+})");
        Matcher mat = reg.matcher(url);
        String matContext;
        String matHandelContext;
        while (mat.find()) {
            matContext = mat.group(1).toString();
            matHandelContext = matContext.substring(1, matContext.length() - 1);
            params = matHandelContext.split("\\|");
            String name = params[0];
            // When several parameters share the name, the first one replaces the group and later
            // ones find nothing left to replace.
            for (Parameter p : request.getParameters()) {
                if (p.getName().equals(name)) {
                    url = url.replace(matContext, p.getValue());
                }
            }
        }
        return url;
    }

    /**
     * Name: BDD_Ref
     * Summary:获取指定的业务数据项储存的数据
     *
     * @param header
     * @param bddName
     * @param where 查询条件
     * @return
     */
    public static String[][] BDD_Ref(Header header, String bddName, String where) {
        // Returns every column of the dictionary rows that pass the where clause. A missing
        // dictionary or a failure gives {{""}}, as explained in fetchBDDData.
        DataDictionaryObject bdd = BDOUtil.getBDDFromName(header, bddName);
        return fetchBDDData(header, bdd, where, null);
    }

    /**
     * Name: BDD_Name_Ref
     * Summary:获取指定的业务数据项储存数据指定的名称
     *
     * @param header
     * @param bddName
     * @param where
     * @return
     */
    public static String[] BDD_Name_Ref(Header header, String bddName, String where) {
        // Keeps only the name-field column. The dictionary must exist, because its name field is
        // read before fetchBDDData checks for null.
        DataDictionaryObject bdd = BDOUtil.getBDDFromName(header, bddName);
        String[][] datas = fetchBDDData(header, bdd, where,
                new String[]{bdd.getNameField()});
        String[] result = new String[datas.length];

        for (int i = 0; i < datas.length; i++) {
            result[i] = datas[i][0];
        }

        return result;
    }

    /**
     * Name: BDD_ToName_Ref
     * Summary:将数据编码转换为中文名称
     */
    public static String BDD_ToName_Ref(Header header, String bddName,
                                        String codeValue) {
        DataDictionaryObject bdd = BDOUtil.getBDDFromName(header, bddName);
        // Converts a code using the dictionary's own name field.
        return BDD_ToName_Ref_ByName(header, bddName, bdd.getNameField(), codeValue);
    }

    public static String BDD_ToName_Ref_ByName(Header header, String bddName,
                                               String fieldName, String codeValue) {
        // Fetches the code and requested columns for all rows and returns the requested value from
        // the first row whose code equals codeValue. When that value is null, the code itself is
        // returned, and when no row matches the result is "". Example: rows {01,Sales} and
        // {02,null} give Sales for 01, 02 for 02 and "" for 03.
        DataDictionaryObject bdd = BDOUtil.getBDDFromName(header, bddName);
        String[][] datas = fetchBDDData(header, bdd, "", new String[]{
                bdd.getCodeField()[0], fieldName});

        for (int i = 0; i < datas.length; i++) {
            if (datas[i][0].equals(codeValue)) {
                if (datas[i].length > 1 && datas[i][1] != null) {
                    return datas[i][1];
                } else {
                    return datas[i][0];
                }
            }
        }

        return "";
    }

    public static String BDD_ToName_Ref_ByIndex(Header header, String bddName,
                                                int index, String codeValue) {
        DataDictionaryObject bdd = BDOUtil.getBDDFromName(header, bddName);

        // A missing dictionary or an out-of-range index leaves the field name empty before
        // delegating.
        String fieldName = "";
        if (bdd != null && bdd.fetchFieldInfos() != null
                && bdd.fetchFieldInfos().length > index) {
            fieldName = bdd.fetchFieldInfos()[index].getFieldName();
        }

        return BDD_ToName_Ref_ByName(header, bddName, fieldName, codeValue);
    }

    /**
     * Name: BDD_Code_Ref
     * Summary:获取指定的业务数据项储存数据指定的编码
     */
    public static String[] BDD_Code_Ref(Header header, String bddName,
                                        String where) {
        DataDictionaryObject bdd = BDOUtil.getBDDFromName(header, bddName);
        // Every code field is requested, but only the first column, which holds the first code
        // field, is returned.
        String[][] datas = fetchBDDData(header, bdd, where, bdd.getCodeField());
        String[] result = new String[datas.length];

        for (int i = 0; i < datas.length; i++) {
            result[i] = datas[i][0];
        }

        return result;
    }

    /**
     * fetch bdd data
     */
    private static String[][] fetchBDDData(Header header, DataDictionaryObject bdd, String where, String[] fieldNames) {
        // Runs the dictionary once and returns its rows as strings. A non-blank where clause is
        // passed through a single FilterProcess that carries the whole clause as its field name,
        // with an empty operator and value. A null dictionary, a null manager or an SQLException
        // gives {{""}}: one row with one empty cell.
        if (bdd != null) {
            OutputManager mgr = null;

            try {
                ProcessDefine[] defines = null;
                if (where != null && where.trim().length() > 0) {
                    // 替换宏
                    where = where.replaceAll(MACRO_BDD_CODE, bdd.getCodeField()[0]);
                    if (bdd.getNameField() != null && bdd.getNameField().trim().length() > 0) {
                        where = where.replaceAll(MACRO_BDD_NAME, bdd.getNameField());
                    }
                    FilterProcess process = new FilterProcess();
                    process.setFieldName(where);
                    process.setOperator("");
                    process.setMatchValue("");
                    defines = new ProcessDefine[]{process};
                }

                BDOJet jet = new BDOJet(new BDOJetConfig());
                mgr = jet.runDDO(header, bdd, null, defines, null, false, false, -1);
                // A null manager gets the same one-empty-cell answer as a failure.
                if (mgr == null) {
                    return new String[][]{{""}};
                }
                DefaultDataOutputer out = mgr.getDefaultOutputer();
                // -1 asks for all rows in one call.
                mgr.requestData(-1);

                // Requested columns are located by name plus the data source's field postfix and
                // copied in request order. A name that matches nothing does not advance index, so
                // later columns shift left and the last columns stay null. Example: fields {CODE,
                // MISSING, NAME} fill column 0 with CODE and column 1 with NAME, and leave column
                // 2 null.
                if (fieldNames != null && fieldNames.length > 0) {
                    String[][] result = new String[out.getDatas().length][fieldNames.length];
                    int index = 0;
                    for (int j = 0; j < fieldNames.length; j++) {
                        for (int i = 0; i < out.getFieldInfos().length; i++) {
                            if (out.getFieldInfos()[i].getFieldName().equals(fieldNames[j] + bdd.getDataSource().fetchFieldPostfix(header))) {

                                for (int k = 0; k < out.getDatas().length; k++) {
                                    result[k][index] = out.getStrDatas()[k][i];
                                }
                                index++;
                                break;
                            }
                        }
                    }
                    return result;
                }
                return out.getStrDatas();
            } catch (SQLException ex) {
                return new String[][]{{""}};
            } finally {
                // The manager is finished on every exit from the try, including the early return
                // for a null manager.
                if (mgr != null) {
                    mgr.finishUse();
                }
            }
        } else {
            return new String[][]{{""}};
        }
    }

    /**
     * Fetches rows for parameter pick lists. Sets come from DNServerHelper with fixed id, name,
     * parent and type fields. Other objects run through executeBDO with a FilterListProcess whose
     * selects and relation conditions are built here, and all rows are fetched. Rows then go back
     * as strings, as DNArray for C++ clients, or compressed.
     */
    public static ExecuteBDO4ParamResponse executeBDO4Param(Header header, ExecuteBDO4ParamRequest request) {
        ExecuteBDO4ParamResponse response = new ExecuteBDO4ParamResponse();
        String fileTypeName = null;
        //如果传递的是集合类型，那么设置为虚拟参数类型“-”，便于后台截取本地的集合类型
        if (StringUtils.equals("set", request.getBdoId())) {
            // The literal id "set" is treated as a set only when no file property with that name
            // exists, because a found property overwrites the type name.
            fileTypeName = "-";
        }
        FileProperty obj = (FileProperty) FilePropertyPool.getInstance()
                .getDNObjectByName(header.getTargetVolume(), request.getBdoId());
        fileTypeName = obj == null ? fileTypeName : obj.getFileTypeName();
        // A missing file property gives type -1, which takes the executeBDO path below unless the
        // id was "set".
        int type = obj == null ? -1 : DNUtil
                .getDNObjectTypeFromTypeName(fileTypeName);

        // 最终取得的数据
        String[][] datas = null;
        int count = 0;
        FieldInfo[] fieldInfos = null;
        //增加集合类型处理
        if (type == 64 || StringUtils.equals(fileTypeName, "-")) {
            // A null set result leaves the fields unset and the count at zero.
            datas = DNServerHelper.getSets(request.getBdoId(), header);
            if (datas != null) {
                fieldInfos = new FieldInfo[4];
                int i = 0;
                fieldInfos[i++] = createField("id");
                fieldInfos[i++] = createField("name");
                fieldInfos[i++] = createField("parent");
                fieldInfos[i++] = createField("type");

                count = datas.length;
            }
        } else {
            FilterListProcess process = new FilterListProcess();
            FieldInfo[] infos = null;

            // Dictionaries select code, name, parent and add-on fields. Type 8 objects first run a
            // struct-only query for their field infos and select from those. Other types get a
            // process with no selects.
            if (type == 47) {
                DataDictionaryObject bdd = DataDictionaryObjectPool.getInstance()
                        .getBDDByName(header.getTargetVolume(), obj.getName());
                if (bdd != null) {
                    infos = bdd.fetchFieldInfos();
                    List selects = setSelectedField(request, bdd);
                    process.setSelects((SelectField[]) selects.toArray(new SelectField[0]));
                }
            } else if (type == 8) {
                BusinessDataObject bdv = BusinessDataObjectPool.getInstance()
                        .getBDVByName(header.getTargetVolume(), obj.getName());
                if (bdv != null) {
                	//简单的BDO对象来获取业务字典字段信息
                	infos = fetchBDOFieldInfo(header, request.getBdoId());
                    List selects = setSelectedField(request, infos);
                    process.setSelects((SelectField[]) selects.toArray(new SelectField[0]));
                }
            }

            //增加relationFields数据过滤处理
            if (request.getRelationFields() != null && request.getRelationFields().length > 0) {
                List conds = new ArrayList();
                List fetchRelationConds = request.fetchRelationConds();
                // Only relation conditions whose field exists in the field infos are kept. A field
                // of type 1 gets match type 0 and any other type gets 1, and an empty operator
                // becomes "=".
                for (int i = 0; i < fetchRelationConds.size(); i++) {
                    SearchCondition cond = (SearchCondition) fetchRelationConds.get(i);
                    String name = cond.getFieldName();
                    int matchType = 0;
                    FieldInfo field = BDOUtil.findFieldInfo(infos, name);
                    // 取得字段的类型
                    if (field != null) {
                        matchType = field.getType() == 1 ? 0 : 1;
                        // 根据字段类型设置 MatchType
                        cond.setMatchType(matchType);
                        if (StringUtils.isEmpty(cond.getOperatorType())) {
                            //设置默认值为等号
                            cond.setOperatorType("=");
                        }
                        conds.add(cond);
                    }
                }
                process.setConditons((SearchCondition[]) conds.toArray(new SearchCondition[0]));
            }

            ExecuteBDORequest bdoReq = new ExecuteBDORequest();
            bdoReq.setCacheId(-1);
            bdoReq.setBdoName(request.getBdoId());
            bdoReq.setSocketName(request.getSocketName());
            bdoReq.setDnObjectType(type);
            bdoReq.setFetchCount(-1); // 获取所查询到的记录数据条数
            bdoReq.setNeedFieldInfo(true); // 无论查询是否支持摘要，都返回结构，一般第一次调用时，该属性设为true
            bdoReq.setManuReleaseCache(false); // 是否查询出cacheId后，自动释放查询的数据资源，

            // The request's extra parameters double as query parameters after conversion.
            bdoReq.setParameters(BDOUtil.transDNParam2Param(request.getExtraParams()));
            if (process != null) {
                bdoReq.setProcesses(new ProcessDefine[]{process});
            }
            // The run goes through the public executeBDO, so MaxRowCount and MaxExecTimes stored
            // on the object still apply. An error there is copied into this response with its id
            // and text.
            ExecuteBDOResponse bdoResp = executeBDO(header, bdoReq);
            if (bdoResp.getError() != null && bdoResp.getError().getErrorId() != 0) {
                response.getError().fillErrorInfo(bdoResp.getError().getErrorId(), bdoResp.getError()
                        .getErrorInfo());
                return response;
            }
            datas = bdoResp.getRowData();
            count = bdoResp.getRowCount();
            fieldInfos = bdoResp.getFieldInfos();

            // DN_Debug returns the SQL that executeBDO reported.
            if (CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "DN_Debug", false)) {
                response.setSql(bdoResp.getSql());
            }
        }

        response.setRowCount(count);
        response.setFields(fieldInfos);
        String clientLang = CommonFunc.getStringValueFromParams(request.getExtraParams(), "clientLang", "");
        // C++ clients get the rows as DNArray and the string form is cleared.
        if (clientLang.equalsIgnoreCase("C++")) {
            response.setDatas((String[][]) null);
            response.setDnDatas(DNArray.arrayTrans(datas));
        } else {
            response.setDatas(datas);
            response.setDnDatas(null);
        }
        // Compression replaces both uncompressed forms. The same string rows feed compressData, so
        // null rows give null compressed data.
        if (request.isNeedCompress()) {
            response.setDatas((String[][]) null);
            response.setDnDatas(null);
            CompressedData data = compressData(datas);
            response.setCompedData(data);
        }
        return response;
    }

    //从简单的BDO里面来获取字段信息
    private static FieldInfo[] fetchBDOFieldInfo(Header header, String name) {
        // Runs the named object in struct-only mode, which exeBdo turns into fetchCount -5, and
        // returns just its field infos, or null when the run reported an error.
        ExecuteBDORequest bdoReq = new ExecuteBDORequest();
        bdoReq.setCacheId(-1);
        bdoReq.setBdoName(name);
        bdoReq.setFetchCount(0); // 获取所查询到的记录数据条数
        bdoReq.setNeedFieldInfo(true); // 无论查询是否支持摘要，都返回结构，一般第一次调用时，该属性设为true
        bdoReq.setManuReleaseCache(false); // 是否查询出cacheId后，自动释放查询的数据资源，
        bdoReq.setExtraParams(new DNParameter[]{
                new DNParameter("onlyStruct", "true")
        });
        ExecuteBDOResponse bdoResp = executeBDO(header, bdoReq);
        if (bdoResp.getError() != null && bdoResp.getError().getErrorId() != 0) {
            return null;
        }
        
        return bdoResp.getFieldInfos();
    }
    
    /**
     * 获取二维数组的压缩数据
     *
     * @param datas
     * @return
     */
    public static CompressedData compressData(String[][] datas) {
        // Serialises the rows into one string with CompHelper, encodes it as UTF-8 and compresses
        // it. origLength records the byte count before compression. Null rows, or a null byte
        // conversion, give null.
        CompressedData data = null;
        if (datas != null) {
            String dataStr = CompHelper.toString(datas);
            byte[] bytes = CompHelper.getBytes(dataStr, "utf-8");
            if (bytes != null) {
                byte[] compressedBytes = CompHelper.compress(bytes);
                data = new CompressedData();
                data.setOrigLength(bytes.length);
                data.setCompedText(compressedBytes);
            }
        }
        return data;
    }

    private static FieldInfo createField(String fieldName) {
        FieldInfo typeField = new FieldInfo();
        typeField.setFieldName(fieldName);
        return typeField;
    }

    private static List setSelectedField(ExecuteBDO4ParamRequest request,
    														DataDictionaryObject bdd) {
    	// Selects the code field first, then the name field, or the code again when the dictionary
    	// has no name field, then a parent field and then any add-ons. Example: code C, no name
    	// field, dictionary fields C, N, P and no parent in the request select C, C, P.
    	String code = bdd.getCodeField()[0];
    	String name = (bdd.getNameField() != null && bdd.getNameField().trim()
                .length() > 0) ? bdd.getNameField() : code;
    	List selects = new ArrayList();
    	selects.add(new SelectField(code));
    	selects.add(new SelectField(name));

		// A parent field from the request wins; otherwise the dictionary's third field is used,
		// and only when it has more than two fields.
		if (request.getParentField() != null
				&& request.getParentField().trim().length() > 0) {
			selects.add(new SelectField(request.getParentField()));
		} else {
			// 获取上级字段
			FieldInfo[] fields = bdd.fetchFieldInfos();
			if (fields != null && fields.length > 2) {
				selects.add(new SelectField(fields[2].getFieldName()));
			}
		}
		
		String[] addons = request.getAddonsFields();
		if (!ArrayUtils.isEmpty(addons)) {
			for (int i = 0; i < addons.length; i++) {
				String field = addons[i];
				if (field != null) {
					selects.add(new SelectField(field));
				}
			}
		}

        return selects;
    }

    // 对于模型而言
    private static List setSelectedField(ExecuteBDO4ParamRequest request, FieldInfo[] fields) {
    	// Variant for business objects, which draws field names from the request rather than from
    	// a dictionary.
    	List selects = new ArrayList();
    	String code = request.getCodeField();
		// Without a code field in the request, every column is selected with "*" and the other
		// request fields are ignored.
		if (StringUtils.isEmpty(code)) {
			selects.add(new SelectField("*"));
			return selects;
		}
        String name = StringUtils.isEmpty(request.getNameField()) ? 
        				code : request.getNameField();
    	selects.add(new SelectField(code));
    	selects.add(new SelectField(name));
    	if (!StringUtils.isEmpty(request.getParentField())) {
    		selects.add(new SelectField(request.getParentField()));
		} else {
			// 获取上级字段
			if (fields != null && fields.length > 2) {
				selects.add(new SelectField(fields[2].getFieldName()));
			}
		}

    	// After code, name (defaulting to code) and parent (the request's, or the third field
    	// info), an optional value field is selected before any add-ons.
    	String value = request.getValueField();
    	if (!StringUtils.isEmpty(value)) {
    		selects.add(new SelectField(value));
    	}
    	
    	String[] addons = request.getAddonsFields();
		if (!ArrayUtils.isEmpty(addons)) {
			for (int i = 0; i < addons.length; i++) {
				String field = addons[i];
				if (field != null) {
					selects.add(new SelectField(field));
				}
			}
		}
		
    	return selects;
    }
    
    /**
	 * 从字符串中获取某个参数的值
	 *
	 * @param params
	 *            参数字符串
	 * @param name
	 *            参数名称
	 * @return 参数值
	 */
	private static String getParamValue(String params, String name) {
		// Parses "k1=v1;k2=v2" text. The first entry whose key exactly equals name returns the
		// piece after its first '='. Example: "MaxRowCount=100;MaxExecTimes=30" with MaxExecTimes
		// gives "30". An entry "k=" has no second piece and is skipped. Absent names give null.
		if (!StringUtils.isEmpty(params)) {
			String[] ps = params.split(";");
			if (!ArrayUtils.isEmpty(ps)) {
				for (int i = 0; i < ps.length; i++) {
					if (!StringUtils.isEmpty(ps[i])) {
						String[] p = ps[i].split("=");
						if (!ArrayUtils.isEmpty(p) && p.length > 1
								&& p[0].equals(name)) {
							return p[1];
						}
					}
				}
			}
		}
		return null;
	}
    
    /**
     * 判断BDO对象是否可以回写<br/>
     */
    public static CheckBDOWritableResponse checkBDOWritable(Header header, CheckBDOWritableRequest request) {
    	// Decides whether a named business object can be written back. External objects whose
    	// dynamic data allows writing are accepted at once as external interfaces. All others have
    	// their SQL fetched through getBDOQuerySql and checked by the SQL parser for the
    	// connection's dialect. An empty SQL counts as not writable, with a reason given, rather
    	// than as an error.
    	CheckBDOWritableResponse response = new CheckBDOWritableResponse();
    	
    	String bdoName = request.getBdoName();
    	if (StringUtils.isEmpty(bdoName)) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "BDO对象名称为空！");
    		return response;
    	}
    	
    	BusinessDataObject bdo = BusinessDataObjectPool.getInstance().getBDVByName(header.getTargetVolume(), bdoName);
    	// 如果是外部接口
    	if (bdo != null && bdo.getType() == 2) {
    		// An external object without write permission falls through to the SQL check, where
    		// getBDOQuerySql yields empty SQL for it.
    		DynamicData dyData = bdo.getDynamicData();
    		if (dyData != null && dyData.isWrite()) {
    			response.setWritable(true);
        		response.setExtInterface(true); // 是外部接口
        		return response;
    		}
    	}
    	
    	// 获取BDO的SQL语句
    	String socketName = request.getSocketName();
    	GetBDOQuerySqlRequest sqlReq = new GetBDOQuerySqlRequest();
    	sqlReq.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
    	sqlReq.setBdoName(bdoName);
    	sqlReq.setSocketName(socketName);
    	
    	// The lookup is by name with type 8, so the object is fetched again from the object
    	// service rather than reused from the pool lookup above.
    	GetBDOQuerySqlResponse sqlResp = getBDOQuerySql(header, sqlReq);
    	if (sqlResp != null && sqlResp.getError() != null
    			&& sqlResp.getError().getErrorId() != 0) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, 
    				"获取BDO对象的SQL失败，错误信息：" + sqlResp.getError().getErrorInfo());
    		return response;
    	}
    	
    	String sql = sqlResp.getSql();
    	// Static and external objects end here, because getBDOQuerySql returns "" for them.
    	if (StringUtils.isEmpty(sql)) {
    		response.setWritable(false);
    		response.setCheckResults(new String[]{"BDO对象构建SQL为空！"});
    		return response;
    	}
    	
    	ConnectionInfo connInfo = sqlResp.getConnectionInfo();
    	// A null connection info still yields a dialect, because fetchDbType falls back to oracle.
    	SQLOperator sqlOp = new SQLOperator(fetchDbType(connInfo));
    	// 调用SQL解析器的检查接口
    	CheckResult result = sqlOp.checkWritable(sql);
    	if (result == null) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "调用SQL解析器的检查接口失败！");
    		return response;
    	}
    	
    	// The writable verdict and its reasons come entirely from the parser. The procedure flag
    	// only records whether the trimmed SQL starts with EXEC or CALL in any letter case.
    	response.setWritable(result.isWritable());
    	response.setCheckResults(result.getCheckResults());
    	response.setProcedure(sql.trim().toUpperCase().startsWith("EXEC ") || sql.trim().toUpperCase().startsWith("CALL "));
    	return response;
    	
    }
    
    /**
     * Maps the JDBC connection type code to a dialect name for SQLOperator. Codes 2 and 3 both map
     * to sqlserver; unknown codes, non-JDBC connection infos and null all fall back to oracle.
     */
    private static String fetchDbType(ConnectionInfo connInfo) {
    	if (connInfo != null && connInfo instanceof JavaDbConnectionInfo) {
    		int type = ((JavaDbConnectionInfo) connInfo).getJType();
    		switch (type) {
    		case 1:
    			return "oracle";
    		case 2:
    			return "sqlserver";
    		case 3:
    			return "sqlserver";
    		case 4:
    			return "db2";
    		case 5:
    			return "mysql";
    		default:
    			return "oracle";
    		}
    	}
    	
    	return "oracle";
    }
    
    /**
     * 获取字段列表的结构<br/>
     * 从已解析出的Select字段和连接信息中执行脚本返回结构
     * 
     * @param header
     * @param sql
     * @param connectionInfoId
     * @param selFields
     * @return
     * @throws Exception 
     */
    public static FieldInfo[] getFieldInfos(Header header, String sql, 
    		String connectionInfoId, SelectField[] selFields) throws Exception {
    	
    	// 去除多余回车符
    	sql = sql.replaceAll("\r\n", " ");
    	// Cuts the tail so a never-true filter can be appended. The text is cut at the first "
    	// WHERE ", or failing that at " GROUP ", " ORDER " or " LIMIT " in that order. Keywords
    	// are found on an upper-cased copy after CRLF pairs became spaces. Example: "select a,b
    	// from t where x=1 order by a" becomes "select a,b from t where 1=2".
    	String sqlUpper = sql.toUpperCase();
    	// 处理掉后面的Group By,Order By,Limit之类多余的
    	int index = sqlUpper.indexOf(" WHERE ");
    	if (index > 0) {
    		sql = new String(sql.substring(0, index));
    	} else {
    		index = sqlUpper.indexOf(" GROUP ");
    		if (index < 0) {
    			index = sqlUpper.indexOf(" ORDER ");
    			
    			if (index < 0) {
					index = sqlUpper.indexOf(" LIMIT ");
				}
    			
    		}
    		if (index > 0) {
    			sql = new String(sql.substring(0, index));
    		}
    	}
    	sql = sql + " where 1=2"; // 设置成永远不成立的条件
    	
    	StringBuffer bufSql = new StringBuffer();
		bufSql.append("select ");
		SelectField selField = null;
		// Each field must pass isValidFieldName before being qualified with pro_table, and an
		// invalid name aborts with SQLException. The example becomes "select pro_table.a from
		// (select a,b from t where 1=2) pro_table".
		for (int i = 0; i < selFields.length; i++) {
			if (i != 0) {
				bufSql.append(",");
			}
			selField = selFields[i];
			if (!isValidFieldName(selField.getFieldName())) {
				throw new SQLException("字段名称无效(" + selField.getFieldName() + ")");
			}
			
			bufSql.append("pro_table." + selField.getFieldName());
		}
		
		bufSql.append(" from (");
		bufSql.append(sql);
		bufSql.append(") pro_table");
		sql = bufSql.toString();
    	
		DNDataset rst = null;
		try {
			// The dataset comes from the business connection pool keyed by target volume and
			// connection id. The query yields no rows, only its column metadata.
			String connPoolKey = DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), connectionInfoId);
			rst = DBConnPoolManager.getInstance().getDataset(connPoolKey);
		} catch (Exception ex) {
			throw new SQLException("获取连接失败(" + ex.getMessage() + ")");
		}
		FieldInfo[] fieldInfos = null;
		try {
			rst.open(sql, 0, -1,null);
			fieldInfos = rst.getFieldInfos();
		} catch (Exception ex) {
			throw new SQLException("执行SQL失败(" + ex.getMessage() + ")");
		} finally {
			// The dataset is closed even when open fails, after which the failure is rethrown as
			// SQLException.
			rst.close();
		}
    	
    	return fieldInfos;
    }
    
    /**
     * 获取BDO对象需回写的某些字段<br/>
     * 
     * 判断字段对应的表字段
     * 
     * @param header
     * @param request
     * @return
     */
    public static GetBDOWriteTableInfoResponse getBDOWriteTableInfo(Header header, 
    		GetBDOWriteTableInfoRequest request) {
    	
    	// Resolves where the requested fields are written back. It fetches the object's SQL, fills
    	// its parameters, reads field types with a zero-row query over the fields, and asks the
    	// SQL parser for the target table and column names. Each field info is renamed to the
    	// parser's column at the same position, so the parser's list must line up with the
    	// requested fields.
    	GetBDOWriteTableInfoResponse response = new GetBDOWriteTableInfoResponse();
    	
    	String bdoName = request.getBdoName();
    	String socketName = request.getSocketName();
    	if (StringUtils.isEmpty(bdoName)) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "BDO对象名称为空！");
    		return response;
    	}
    	String[] fields = request.getFields();
    	if (ArrayUtils.isEmpty(fields)) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "回写字段列表为空！");
    		return response;
    	}
    	
    	GetBDOQuerySqlRequest sqlReq = new GetBDOQuerySqlRequest();
    	sqlReq.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
    	sqlReq.setBdoName(bdoName);
    	sqlReq.setSocketName(socketName);
    	GetBDOQuerySqlResponse sqlResp = getBDOQuerySql(header, sqlReq);
    	
    	if (sqlResp != null && sqlResp.getError() != null
    			&& sqlResp.getError().getErrorId() != 0) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, 
    				"获取BDO对象的SQL失败，详细信息：" + sqlResp.getError().getErrorInfo());
    		return response;
    	}
    	
    	String sql = sqlResp.getSql();
    	if (StringUtils.isEmpty(sql)) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "BDO对象构建SQL为空！");
    		return response;
    	}
    	
    	ConnectionInfo connInfo = sqlResp.getConnectionInfo();
    	if (null == connInfo) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "数据连接对象为空！");
    		return response;
    	}
    	// The requested names become plain SelectFields with no table or alias, so getFieldInfos
    	// can validate and qualify them.
    	SelectField[] selFields = new SelectField[fields.length];

    	for (int i = 0; i < fields.length; i++) {
    		SelectField field = new SelectField();
    		field.setFieldName(fields[i]);
    		selFields[i] = field;
    	}

    	FieldInfo[] fieldInfos = null;
    	// Placeholders are filled before the probe query, so the SQL can run, and the same filled
    	// SQL goes to the parser.
    	sql = dealParam(sql, request.getParams());
    	try {
    		// The connection's name serves as the pool's connection id.
    		fieldInfos = getFieldInfos(header, sql, connInfo.getName(), selFields);
		} catch (Exception e) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, 
					"获取BDO对象字段信息失败，详细信息：" + e.getMessage());
			return response;
		}
		if (ArrayUtils.isEmpty(fieldInfos)) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, "获取BDO对象的字段列表为空！");
    		return response;
		}
		SQLOperator sqlOp = new SQLOperator(fetchDbType(connInfo));
		WriteInfo writeInfo = sqlOp.getWriteInfo(sql, fields);
		if (writeInfo == null) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_WRITEBDODATA, 
					"调用Sql解析器获取回写信息接口失败！");
    		return response;
		}
		// An empty field list from the parser falls back to the requested names, which keeps the
		// renaming below aligned.
		if (ArrayUtils.isEmpty(writeInfo.getFields())) {
		    // 没有做任何处理，直接写原来的名称
		    writeInfo.setFields(fields);
        }
		response.setConnInfo(connInfo);
		// Field types come from the database probe, while names come from the parser.
		for (int i = 0; i < fieldInfos.length; i++) {
		    fieldInfos[i].setFieldName(writeInfo.getFields()[i]);
		}
		response.setTableName(writeInfo.getTableName());
		response.setFields(fieldInfos);

    	return response;
    }
    
    /**
     * 
     * 检查Bdo对象的字段是否有效
     * 
     * @param header
     * @param request
     * @return
     */
    public static CheckBDOFieldsResponse checkBDOFields(Header header, CheckBDOFieldsRequest request) {
    	// Checks that the names exist as columns of the object's write table by running "SELECT
    	// f1,f2 FROM table WHERE 1=2" on a pooled connection. Any database error becomes the error
    	// response, and success leaves the response empty.
    	CheckBDOFieldsResponse response = new CheckBDOFieldsResponse();
    	
    	String[] fNames = request.getFieldNames();
    	// No names to check returns at once without error.
    	if (ArrayUtils.isEmpty(fNames)) {
    		return response;
    	}
    	String bdoName = request.getBdoName();
    	if (StringUtils.isEmpty(bdoName)) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_CHECKBDOFIELDS, "BDO对象名称为空！");
    		return response;
    	}
    	
    	// 获取BDO的SQL语句
    	GetBDOQuerySqlRequest sqlReq = new GetBDOQuerySqlRequest();
    	sqlReq.setDnObjectType(Const.ID_BUSINESSDATAOBJECT);
    	sqlReq.setBdoName(bdoName);
    	
    	GetBDOQuerySqlResponse sqlResp = getBDOQuerySql(header, sqlReq);
    	if (sqlResp != null && sqlResp.getError() != null
    			&& sqlResp.getError().getErrorId() != 0) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_CHECKBDOFIELDS, 
    				"获取BDO对象的SQL失败，详细信息：" + sqlResp.getError().getErrorInfo());
    		return response;
    	}
    	
    	String sql = sqlResp.getSql();
    	if (StringUtils.isEmpty(sql)) {
    		response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_CHECKBDOFIELDS, "BDO对象构建的SQL为空！");
    		return response;
    	}
    	
    	ConnectionInfo conInfo = sqlResp.getConnectionInfo();
    	
    	SQLOperator sqlOp = new SQLOperator(fetchDbType(conInfo));
    	
    	// Called without fields, so only the parser's table name is used.
    	WriteInfo writeInfo = sqlOp.getWriteInfo(sql, null);
		if (writeInfo == null) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_CHECKBDOFIELDS, "调用Sql解析器获取表名失败！");
			return response;
		}
    	
    	StringBuffer buf = new StringBuffer();
    	buf.append("SELECT ");
    	String fName = null;
    	// Every name must pass isValidFieldName before joining the comma-separated list; the first
    	// invalid one stops the check with an error.
    	for (int i = 0; i < fNames.length; i++) {
    		fName = fNames[i];
    		if (!isValidFieldName(fName)) {
    			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_CHECKBDOFIELDS, "BDO字段检查失败！字段名称无效：" + fName);
    			return response;
    		}
    		buf.append(fName);
    		if (i != fNames.length - 1) {
				buf.append(",");
			}
    	}
    	// The never-true filter makes the statement check the columns without returning rows.
    	buf.append(" FROM ").append(writeInfo.getTableName()).append(" WHERE 1=2");
    	
    	DNJDBCConnector conn = null;
    	try {
    		String connPoolKey = DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), conInfo.getName());
    		// The pool key is built from the target volume and the connection's name, as in
    		// getFieldInfos.
    		conn = (DNJDBCConnector)DBConnPoolManager.getInstance().getConnection(connPoolKey);
			conn.execQuerySql(buf.toString());
		} catch (Exception e) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_CHECKBDOFIELDS, 
					"BDO字段检查失败！错误原因：" + e.getMessage());
			return response;
		} finally {
			// The connection is closed on every path, and a failure while closing is only printed.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
    	return response;
    }
    
    /**
     * Accepts one or more dot-separated parts. Each part is a run of letters, digits, _, $, # or
     * @, or a double-quoted, square-bracketed or backquoted identifier without its closing
     * delimiter inside. Matches: amount, t.amount, [Sales Amt], "a b".c. Rejected: a+b, a b, t.
     * and the empty string.
     */
    private static final Pattern FIELD_NAME_PATTERN = Pattern.compile(
            "(?:[\\p{L}\\p{N}_$#@]+|\"[^\"]+\"|\\[[^\\]]+\\]|`[^`]+`)"
            + "(?:\\.(?:[\\p{L}\\p{N}_$#@]+|\"[^\"]+\"|\\[[^\\]]+\\]|`[^`]+`))*");

    /**
     * Leading and trailing spaces are trimmed before matching, and null is rejected.
     */
    private static boolean isValidFieldName(String name) {
        return name != null && FIELD_NAME_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * Fills placeholders in two passes. First, each non-null value from the parsed params string
     * replaces the placeholders for its key, including forms with spaces or a |default part. Then
     * every remaining {...} gets its default or a value guessed from the preceding character.
     * Example: "d='{day}' and n>{num|5}" with no params becomes "d='1900-01-01' and n>5".
     */
    private static String dealParam(String aSql, String params) {
		if (StringUtils.isNotBlank(params)) {
			// Blank params skip the first pass, so every placeholder falls to the defaults below.
			Map paramMap = ParamUtil.getParmMap(params);
			Set set = paramMap.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (paramMap.get(key) != null) {
					String value = (String) paramMap.get(key);
					aSql = DataSourceDef.fillParam(aSql, "\\{[\\s]*" + key
							+ "[\\s]*(\\|[^\\}]*)?\\}", value.trim());
				}
			}
		}
		StringBuffer sqlStr = new StringBuffer(aSql);
		StringBuffer result = new StringBuffer();
		int posLeft = sqlStr.indexOf("{");
		// The buffer is consumed from the front. Text before '{' moves to the result, the
		// placeholder is replaced, and everything through its '}' is deleted before the next
		// search. A '{' with no later '}' ends the loop, and the rest is copied unchanged.
		while (posLeft != -1) {
			int posRight = sqlStr.indexOf("}");
			while (posRight != -1 && posRight < posLeft) {
				posRight = sqlStr.indexOf("}", posRight + 1);
			}
			// 没有配对的右括号时，剩余部分原样保留
			if (posRight == -1) {
				break;
			}
			result.append(sqlStr.substring(0, posLeft));
			if (posRight != -1) {
				// A brace at the very start always becomes 0, even when the placeholder has its
				// own default.
				if (posLeft != 0) {
					char c = sqlStr.charAt(posLeft - 1);
					String defValue = null;
					String pName = sqlStr.substring(posLeft + 1, posRight);
					if (StringUtils.isNotEmpty(pName) && pName.indexOf("|") > -1) {
						String[] param = pName.split("\\|");
						if (!ArrayUtils.isEmpty(param) && param.length > 1) {
							defValue = param[1];
						}
					}
					// 参数前面是引号或#时，按日期默认值处理
					if (c == '\'' || c == '"' || c == '#') {
						// Example: "'{d|2020-01-31}'" keeps its default 2020-01-31, while "'{d}'"
						// gets 1900-01-01. Without a quote or # before the brace, "{n}" becomes 0.
						if (defValue == null) {
							result.append("1900-01-01");
						} else {
							result.append(defValue);
						}
					} else {
						if (defValue == null) {
							result.append("0");
						} else {
							result.append(defValue);
						}
					}

				} else {
					// 开始位置是0时，默认填0
					result.append("0");
				}
			}
			// Deleting through the matched '}' makes the next indexOf search start in the
			// unprocessed text.
			sqlStr.delete(0, posRight + 1);
			posLeft = sqlStr.indexOf("{");
		}
		result.append(sqlStr);
		return result.toString();
	}
}
