/*
 * Runs the stored query objects of the bdo package and returns their rows as OutputManager
 * results. Each run method checks the object's mode. Mode 0 builds one SQL string and fetches it
 * through fetchQueryData from a pooled dataset. Other modes run each DataSource through
 * runDataSource, which dispatches on data view type and may recurse back into runBDO, runDDO or
 * runODO. Partial results are joined by the Integrator and reshaped by the Processor named in the
 * shared BDOJetConfig, both looked up by class name on every call; field lists become
 * FilterListProcess steps that select columns.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.OldConnectionInfo;
import com.valrerio.db.OutputManager;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.FileTypeNameUtil;
import com.valrerio.util.CommonFunc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;

public class BDOJet {
    /**
     * Shared message bundle; the error texts under keys BDO_68 to BDO_72 have the failing name or
     * id appended.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
    private static Logger logger = Logger.getLogger(BDOJet.class.getName());

    /**
     * Names the Integrator and Processor implementations. It starts as the default config and is
     * replaced only by a non-null constructor argument, so it is never null.
     */
    private BDOJetConfig config = new BDOJetConfig();

    public BDOJet(BDOJetConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Returns null for a null object. Otherwise it hands everything to integrate with no outer
     * connection, so the row and time limits reach the data source only when the object has
     * exactly one data source definition.
     */
    public OutputManager runBDO(Header header, BusinessDataObject bdo,
                                String socketName,
                                ProcessDefine[] defines,
                                Parameter[] params, boolean fetchRsRowCount,
                                DNParameter[] extraParams, int maxRowCount, int maxExecTime) throws
            SQLException {
        if (bdo == null) {
            return null;
        }
        return integrate(header, bdo, socketName, params, null, fetchRsRowCount, defines, extraParams, maxRowCount, maxExecTime);
    }

    /**
     * run DDO
     */
    public OutputManager runDDO(Header header,
                                DataDictionaryObject ddo,
                                String socketName,
                                ProcessDefine[] defines, Parameter[] params,
                                boolean execPreprocess, boolean fetchRsRowCount,
                                int fetchCount) throws SQLException {
        if (ddo == null) {
            return null;
        }
        OutputManager mgr = null;
        // Mode 0 fills the DDO's SQL and fetches it on the DDO's connection for the target volume,
        // with the DDO's own field infos (with postfix) replacing the dataset's columns.
        if (ddo.getMode() == 0) { //单表模式
            String sql = ddo.constructAndFillSql(header, socketName, defines,
                    params, null, 0, null,
                    execPreprocess, null);
            logger.debug("****************BDD original query SQL:" + sql);
            mgr = this.fetchQueryData(
                    header.getTargetVolume(), ddo.getConnectionId(header.
                    getTargetVolume()), sql, ddo.
                    fetchFieldInfosWithPostfix(header), fetchRsRowCount,
                    fetchCount);
        } else { //多表模式
            // Any other mode runs the DDO's data source, flagged as a DDO source.
            mgr = this.runDataSource(header, ddo.getDataSource(),
                                     socketName,
                                     defines, params, true);
        }
        return mgr;
    }

    /**
     * run BDM
     */
    public OutputManager runODO(Header header, OperationObject odo,
                                String socketName, ProcessDefine[] defines,
                                Parameter[] params, boolean execPreprocess,
                                boolean fetchRsRowCount, Matrix matrix, int fetchCount) throws
            SQLException {
        if (odo == null) {
            return null;
        }
        OutputManager mgr = null;
        if (odo.getMode() == 0) { //单表模式
            String sql = odo.constructAndFillSql(header, socketName, defines,
                    params, null, null, false,
                    null, 0, matrix);
            logger.debug("****************BDM original query SQL:" + sql);
            // Aggregation runs against the filled SQL before the rows are fetched, and only when
            // execPreprocess is set.
            if (execPreprocess) {
                odo.execAggregate(header, sql);
            }
            // No field infos are passed, so the manager keeps the columns reported by the dataset.
            mgr = this.fetchQueryData(
                    header.getTargetVolume(), odo.getConnectionId(header.
                    getTargetVolume()), sql, null, fetchRsRowCount, fetchCount);
        } else { //多表模式
            // With several data sources, the first is the primary query. Each later source is
            // joined to it through the code fields of the DDO it names, and the partial results
            // are joined in order.
            if (odo.getDataSources().length > 1) {
                int joinIdCount=0;
                OutputManager[] mgrs = new OutputManager[odo.getDataSources().
                                             length];
                DataSourceJoin[] joins = new DataSourceJoin[odo.getDataSources().
                                                            length - 1];
                //首先从主查询对象中所有定义了DDO字段的字段列表
                HashMap map = new HashMap();
                for (int i = 0; i < odo.getDataSources().length; i++) {
                    DataSource ds = odo.getDataSources()[i];
                    if (i == 0) {
                        // An empty primary field list aborts the whole run, since no join could be
                        // derived from it.
                        if (ds.getFieldInfos() == null ||
                            ds.getFieldInfos().length == 0) {
                            throw new SQLException("业务对象主查询字段列表为空！");
                        }
                        int count = 0;
                        for (int j = 0; j < ds.getFieldInfos().length; j++) {
                            FieldInfo field = ds.getFieldInfos()[j];
                            // Only primary fields that name both a field and a non-empty DDO id
                            // take part in joins.
                            if (field != null && field.getFieldName() != null &&
                                field.getDdoId() != null &&
                                field.getDdoId().length() > 0) {
                                JoinDefine joinDf = new JoinDefine();
                                joinDf.setJoinType(0);
                                joinDf.setLeftFieldName(field.getFieldName());
                                joinDf.setRightFieldName(field.
                                        getDdoFieldName());
                                map.put(field.getDdoId() + "_" +
                                        field.getDdoFieldName(), joinDf);
                                count++;
                            }
                        }
                    } else {
                        DataDictionaryObject ddo =
                                DataDictionaryObjectPool.getInstance().
                                getBDDByName(header.
                                             getTargetVolume(),
                                             ds.getDataViewId());
                        // Each code field of the DDO is looked up under this source's view id.
                        // Code fields with no matching primary field are skipped, so a join may
                        // end up with no join defines.
                        String[] codeFields = ddo.getCodeField();
                        ArrayList list = new ArrayList();
                        for (int j = 0; j < codeFields.length; j++) {
                            JoinDefine joinDefine =
                                    (JoinDefine) CommonFunc.getMapValue(map, ds.getDataViewId() +
                                    "_" + codeFields[j]);
                            if (joinDefine != null) {
                                list.add(joinDefine);
                            }
                        }
                        DataSourceJoin join = new DataSourceJoin();
                        join.setMatchType(2);
                        join.setRightIsJoinId(false);
                        join.setRightDataSourceId(i);
                        join.setJoinDefines( (JoinDefine[]) list.toArray(new
                                JoinDefine[0]));

                        // The first join pairs source 0 with source 1, and every later join takes
                        // the previous join's result as its left side. With four sources: joins[0]
                        // = src0+src1, joins[1] = join 0+src2, joins[2] = join 1+src3, as
                        // joinIdCount runs 0, 1.
                        if (i == 1) {
                            join.setLeftIsJoinId(false);
                            join.setLeftDataSourceId(i - 1);
                        } else {
                            join.setLeftIsJoinId(true);
                            join.setLeftDataJoinId(joinIdCount);
                            joinIdCount++;
                        }
                        joins[i - 1] = join;
                    }
                    // Every source, the primary included, is run with the caller's defines and
                    // params; view type 4 marks it as a DDO source.
                    OutputManager tmpMgr =
                            this.runDataSource(header, ds, socketName, defines,
                                               params, ds.getDataViewType() == 4);
                    mgrs[i] = tmpMgr;
                }
                mgr = integrate(header, mgrs, joins);
            } else {
                // A lone data source in this mode is run directly and is not treated as a DDO
                // source.
                mgr = this.runDataSource(header, odo.getDataSources()[0],
                                         socketName, defines, params, false);
            }
        }
        return mgr;
    }

    /**
     * Runs an application object. In mode 0 its SQL is built on the connection for the target
     * volume. In other modes its data sources are run, filtered and joined in memory, and then its
     * search conditions are applied to the joined result.
     */
    public OutputManager runADO(Header header, ApplicationObject ado,
                                String socketName,
                                ProcessDefine[] defines,
                                Parameter[] params, boolean execAggregate,
                                boolean removeBDAParam, Matrix matrix,
                                String schemeId, boolean fetchRsRowCount,
                                int fetchCount) throws
            SQLException {
        if (ado == null) {
            return null;
        }
        OutputManager mgr = null;
        if (ado.getMode() == 0) { //单表模式
            String connectionId = ado.getConnectionId(header.getTargetVolume());
            String sql = ado.constructAndFillSql(header, connectionId,
                                                 socketName, defines, params,
                                                 execAggregate, removeBDAParam,
                                                 matrix, schemeId);
            logger.debug("****************BDA Query SQL:" + sql);
            DataSource ds = ado.getDataSources()[0];
            // If the first data source names an operation object whose table row count is not -1,
            // that count overrides the caller's fetchCount; e.g. a count of 500 replaces a
            // fetchCount of 100.
            OperationObject odo = BDOUtil.fetchBDMFromName(header.getTargetVolume(),
                    ds.getDataViewId());
            if (odo != null) {
                int odofetchCount = odo.fetchTableRowCount();
                if (odofetchCount != -1) {
                    fetchCount = odofetchCount;
                }
            }
            // Field infos are supplied only when aggregating, after dealGroupFieldInfo reshapes
            // them.
            mgr = this.fetchQueryData(
                    header.getTargetVolume(), connectionId, sql, execAggregate ?
                    ado.dealGroupFieldInfo(ado.fetchFieldInfos(header)) : null,
                    fetchRsRowCount, fetchCount);
        } else { //多表模式
            DataSource[] dataSources = ado.getDataSources();
            OutputManager[] mgrs = new OutputManager[dataSources.length];
            for (int i = 0; i < dataSources.length; i++) {
                DataSource ds = dataSources[i];
                // Caller defines are withheld here and applied after the column selection below,
                // so they see the added condition fields too.
                OutputManager tmpMgr =
                        this.runDataSource(header, ds, socketName, null, params,
                                           ds.getDataViewType() == 4);
                //通过结果集的各条件字段合并成新的字段，这些字段需要做过滤
                FieldInfo[] fieldInfos = dealConditionField(ds.getFieldInfos(),
                        ado.getConditions());

                // This select keeps exactly the source's fields plus the added condition fields.
                ProcessDefine[] processes = dealSelectFields(fieldInfos, false);
                if (processes != null && processes.length > 0) {
                    tmpMgr = process(header, tmpMgr, processes);
                }
                if (defines != null && defines.length > 0) {
                    tmpMgr = process(header, tmpMgr, defines);
                }
                mgrs[i] = tmpMgr;
            }
            // Without joins only the first source's result is used, and the results of any other
            // sources are dropped.
            if (dataSources.length == 1 || ado.getDataSourceJoins() == null ||
                ado.getDataSourceJoins().length == 0) {
                mgr = mgrs[0];
            } else {
                mgr = integrate(header, mgrs, ado.getDataSourceJoins());
            }
            if (ado.getConditions() != null && ado.getConditions().length > 0) { //过滤条件
                FilterListProcess process = new FilterListProcess();
                // Conditions are resolved against the params and applied as one filter that
                // selects every column ("*"), so only the rows change, not the column set.
                SearchCondition[] conditions = ado.dealConditionsParam(header,
                        params, false, null);
                process.setConditons(conditions);
                SelectField field = new SelectField();
                field.setFieldName("*");
                process.setSelects(new SelectField[] {field});
                mgr = process(header, mgr,
                              new ProcessDefine[] {process});
            }

        }
        return mgr;
    }

    /**
     * Returns the field infos extended by one new field for each condition whose field name is
     * missing; null fields or no conditions return the input array itself. E.g. fields [A,B] with
     * conditions on B and C (match type 2) give [A,B,C], with C's type set to 3. The presence
     * check covers only the incoming array, not fields appended in this loop.
     */
    private FieldInfo[] dealConditionField(FieldInfo[] fieldInfos,
                                           SearchCondition[] conditions) {
        if (fieldInfos == null || conditions == null || conditions.length == 0) {
            return fieldInfos;
        } else {
            ArrayList list = new ArrayList();
            for (int i = 0; i < fieldInfos.length; i++) {
                list.add(fieldInfos[i]);
            }
            for (int j = 0; j < conditions.length; j++) {
                boolean find = false;
                String fName = conditions[j].getFieldName();
                for (int k = 0; k < fieldInfos.length; k++) {
                    if (fName.equals(fieldInfos[k].getFieldName())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    FieldInfo fInfo = new FieldInfo();
                    fInfo.setFieldName(fName);
                    fInfo.setDisplayName(fName);
                    fInfo.setType(conditions[j].getMatchType() + 1);
                    list.add(fInfo);
                }
            }
            return (FieldInfo[]) list.toArray(new FieldInfo[0]);
        }
    }

    /**
     * Scans params in order and resolves the first __CONID__ or __CONNAME__ entry to a connection;
     * it returns null when neither is present or when params or header is null. Once either name
     * is seen the method returns or throws, so later params are never read.
     */
    private ConnectionInfo getOuterConnection(Header header, Parameter[] params) throws
            SQLException {
        if (params == null || header == null) {
            return null;
        }
        for (int i = 0; i < params.length; i++) {
            if ("__CONID__".equals(params[i].getName())) { //获取connection id
                String conRootFolderId = FileTypeNameUtil.getRootFolderId(header
                        .getTargetVolume(),
                        "con");
                String conId = params[i].getValue();
                // The id is looked up as a file property object of type "con" under the volume's
                // con root folder, and the first match's name then serves as the connection name.
                SelectDNObjectsRequest request = new SelectDNObjectsRequest();
                request.setDnObjectType(Const.ID_FILEPROPERTY);
                //设置与条件
                request.setConditionList(new com.valrerio.knowledge.storager.
                                         Condition[]
                                         {new com.valrerio.knowledge.storager.Condition(
                        "id", conId),
                        new com.valrerio.knowledge.storager.Condition(
                                "fileTypeName", "con"),
                        new com.valrerio.knowledge.storager.Condition(
                                "parentId", conRootFolderId)});
                SelectDNObjectsResponse response = DNServer.getService().
                        selectDNObjects(header, request);
                // A lookup error or zero matches throws BDO_70; a match whose name yields no
                // connection throws BDO_72.
                if (response.getError().getErrorType() == Const.ERRORTYPE_NOERROR &&
                    response.getItemCount() > 0) {
                    ConnectionInfo result = DBUtil.getConnectionInfo(
                            header.getTargetVolume(),
                            response.getItems()[0].getName(), "0");
                    if (result == null) {
                        throw new SQLException(res.getString("BDO_72") + conId);
                    }
                    return result;
                }
                throw new SQLException(res.getString("BDO_70") + conId);
            } else if ("__CONNAME__".equals(params[i].getName())) { //获取connection name
                String conName = params[i].getValue();
                // A connection name is used directly; when no connection matches, BDO_71 is
                // thrown.
                ConnectionInfo result = DBUtil.getConnectionInfo(header.
                        getTargetVolume(), conName, "0");
                if (result == null) {
                    throw new SQLException(res.getString("BDO_71") + conName);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Copies the manager's field infos into the object and writes the object back through the XML
     * writer for the target volume; a null manager changes nothing.
     */
    private void saveFieldInfos(Header header, BusinessDataObject bdo,
                                OutputManager mgr) {
        if (mgr != null) {
            bdo.setFieldInfos(mgr.getFieldInfos());

            // The writer parameters name the volume and the object file, with writefieldinfo set
            // to 1 and writebdoinfo set to 0.
            Properties param = BDOXmlReaderWriter.getInstance().getWriterParams();
            param.setProperty("volumename", header.getTargetVolume());
            param.setProperty("bdofilename", bdo.getName());
            param.setProperty("writefieldinfo", "1");
            param.setProperty("writebdoinfo", "0");
            BDOXmlReaderWriter.getInstance().write(bdo, param, header);
        }
    }

    /**
     * True only when the whole string parses as a long. "-42" is true, while "4.2", "", null and
     * values past the long range are false because parseLong throws.
     */
    private boolean isNumeric(String aValue) {
        try {
            Long.parseLong(aValue);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Returns a new list holding only the given object.
     */
    private ArrayList getAllParentBdo(Header header, BusinessDataObject bdo) {
        ArrayList bdoList = new ArrayList();
        bdoList.add(bdo);
        return bdoList;
    }

    /**
     * Chooses by the number of data source definitions. More than one goes to the configured
     * Integrator with only params and the outer connection; exactly one asks that definition for
     * its data with every argument; none returns null.
     */
    public OutputManager integrate(Header header, BusinessDataObject bdo,
                                   String socketName,
                                   Parameter[]
                                   params, ConnectionInfo outerCon,
                                   boolean fetchRsRowCount,
                                   ProcessDefine[] defines,
                                   DNParameter[] extraParams, int maxRowCount, int maxExecTime) throws SQLException {
        OutputManager mgr = null;

        if (bdo.getDataSourceDefs().length > 1) {
            Integrator integrator = IntegratorManager.getInstance().getIntegrator(
                    config.getIntegrator());
            // The integrator is looked up by the configured class name on each call, and an
            // unknown name throws BDO_68 with that name.
            if (integrator == null) {
                throw new SQLException(res.getString("BDO_68") +
                                       config.getIntegrator());
            }
            mgr = integrator.integrate(header, bdo.getDataSourceDefs(),
                                       bdo.getDataSourceJoins(), params,
                                       outerCon);
        } else if (bdo.getDataSourceDefs().length == 1) {
            DataSourceDef def = bdo.getDataSourceDefs()[0];
            mgr = def.requestDataWithMgr(header, bdo, socketName, params,
                                         outerCon, fetchRsRowCount, defines,
                                         extraParams, maxRowCount, maxExecTime);
        }
        return mgr;
    }

    /**
     * Joins partial results with the configured Integrator. Null or empty input gives null, and a
     * single result or no joins returns the first result as it is, without looking up the
     * integrator.
     */
    public OutputManager integrate(Header header, OutputManager[] mgrs,
                                   DataSourceJoin[] joins) throws SQLException {
        OutputManager mgr = null;
        if (mgrs == null || mgrs.length == 0) {
            return null;
        }

        if (mgrs.length == 1 || joins == null || joins.length == 0) {
            return mgrs[0];
        }

        Integrator integrator = IntegratorManager.getInstance().getIntegrator(
                config.getIntegrator());
        if (integrator == null) {
            throw new SQLException(res.getString("BDO_68") +
                                   config.getIntegrator());
        }
        mgr = integrator.integrate(header, mgrs, joins);
        return mgr;
    }

    /**
     * Runs the defines through the configured Processor; an unknown processor name throws BDO_69.
     */
    public OutputManager process(Header header, OutputManager mgr,
                                 ProcessDefine[] defines) throws SQLException {
        Processor processor = ProcessorManager.getInstance().getProcessor(config.
                getProcessor());
        if (processor == null) {
            throw new SQLException(res.getString("BDO_69") +
                                   config.getProcessor());
        }
        // The processor may return a different manager, so the input's fetch cursor position is
        // saved here and set on the result, letting fetching resume where it was.
        int nowCursorPos = mgr.getFetchCursorPos();

        mgr = processor.process(header, mgr, defines);

        mgr.setFetchCursorPos(nowCursorPos);
        return mgr;
    }

    /**
     * Runs one data source by its data view type and returns its rows; a null source throws. Types
     * 2 and 3 run the named BusinessDataObject from the pool with the caller's defines followed by
     * a selection of the source's fields. Types 0 and 1 query the database directly with SQL from
     * the source, type 4 runs the named DDO, and any other type runs the named operation object.
     */
    private OutputManager runDataSource(Header header, DataSource dataSource,
                                        String socketName,
                                        ProcessDefine[] defines,
                                        Parameter[] params,
                                        boolean isDDO) throws SQLException {
        if (dataSource == null) {
            throw new SQLException("数据来源对象未定义！");
        }
        OutputManager mgr = null;
        if (dataSource.getDataViewType() == 2 ||
            dataSource.getDataViewType() == 3) {
            BusinessDataObject bdo = BusinessDataObjectPool.getInstance().
                                   getBDVByName(header.getTargetVolume(),
                                                dataSource.getDataViewId());
            ProcessDefine[] processes = dealProcessDefine(dataSource.getFieldInfos(),
                    defines, isDDO);
            // Nested runs ask for no row count and pass -1 for both the row and time limits.
            mgr = this.runBDO(header, bdo, socketName,
                              processes, params, false, null, -1, -1);
        } else if (dataSource.getDataViewType() == 0 ||
                   dataSource.getDataViewType() == 1) {
            String sql = dataSource.constructQuerySQL2DB(header, null);
            if (sql == null || sql.length() == 0) {
                throw new SQLException("构建查询SQL出错！");
            }
            String connectionId = dataSource.getConnectionId();
            // No field infos and no row count are requested, and fetchCount -1 is passed to the
            // dataset.
            mgr = this.fetchQueryData(
                    header.getTargetVolume(), connectionId, sql, null, false, -1);
        } else if (dataSource.getDataViewType() == 4) {
            DataDictionaryObject ddo = DDOXmlReaderWriter.getInstance().
                                       getDDOFromName(header.getTargetVolume(),
                    dataSource.getDataViewId());
            mgr = runDDO(header, ddo, socketName, defines, params, false, false,
                         -1);
        } else {
            OperationObject odo = BDOUtil.fetchBDMFromName(header.getTargetVolume(),
                    dataSource.getDataViewId());
            mgr = runODO(header, odo, socketName, defines, params, false, false, null, -1);
        }
        return mgr;
    }

    /**
     * Appends a field-selection filter after the given defines. E.g. two defines and three field
     * infos give an array of three: both defines in order, then a filter selecting the three
     * fields with their display names and types. With no field infos the defines are returned
     * unchanged, which may be null.
     */
    private ProcessDefine[] dealProcessDefine(FieldInfo[] fieldInfos,
                                              ProcessDefine[] defines,
                                              boolean isDDO) {
        ProcessDefine[] processes = null;
        if (fieldInfos != null && fieldInfos.length > 0) {
            int definesLength = 0;
            if (defines != null && defines.length > 0) {
                definesLength = defines.length;
            }
            FilterListProcess filterProcess = new FilterListProcess();
            SelectField[] fields = new SelectField[fieldInfos.length];
            for (int i = 0; i < fieldInfos.length; i++) {
                SelectField field = new SelectField();
                field.setFieldName(fieldInfos[i].getFieldName());
                field.setDisplayName(fieldInfos[i].getDisplayName());
                field.setDataType(fieldInfos[i].getType());
                fields[i] = field;
            }
            filterProcess.setSelects(fields);

            processes = new ProcessDefine[definesLength + 1];
            if (defines != null && defines.length > 0) {
                for (int i = 0; i < defines.length; i++) {
                    processes[i] = defines[i];
                }
            }
            processes[processes.length - 1] = filterProcess;
        } else {
            processes = defines;
        }
        return processes;
    }

    /**
     * Wraps a filter that selects exactly the given fields, by name, display name and type, in a
     * one-element array; it returns null for no fields.
     */
    private ProcessDefine[] dealSelectFields(FieldInfo[] fieldInfos, boolean isDDO) {
        if (fieldInfos == null || fieldInfos.length == 0) {
            return null;
        } else {
            FilterListProcess process = new FilterListProcess();
            SelectField[] fields = new SelectField[fieldInfos.length];
            for (int i = 0; i < fieldInfos.length; i++) {
                SelectField field = new SelectField();
                field.setFieldName(fieldInfos[i].getFieldName());
                field.setDisplayName(fieldInfos[i].getDisplayName());
                field.setDataType(fieldInfos[i].getType());
                fields[i] = field;
            }
            process.setSelects(fields);

            ProcessDefine[] processes = new ProcessDefine[1];
            processes[0] = process;
            return processes;
        }
    }

    /**
     * Opens SQL on a pooled dataset for the named connection and wraps it in an OutputManager; an
     * empty connection id or SQL gives null instead.
     */
    private OutputManager fetchQueryData(String volumeName, String connectionId,
                                         String sql, FieldInfo[] fieldInfos,
                                         boolean fetchRsRowCount,
                                         int fetchCount) throws SQLException {
        if (connectionId == null || connectionId.length() == 0 ||
            sql == null || sql.length() == 0) {
            return null;
        }
        ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(volumeName, connectionId, "0");
        // This is an exact class comparison: only these three connection info classes, not their
        // subclasses, have the SQL passed through dealParam.
        if (connectionInfo.getClass().equals(JavaDbConnectionInfo.class) ||
            connectionInfo.getClass().equals(OldConnectionInfo.class) ||
            connectionInfo.getClass().equals(JdbcConnectionInfo.class)
            ) {
            sql = CommonFunc.dealParam(sql);
        }

        logger.info("bdoObjectSQL=\n" + sql);
        int rsRowCount = 0;
        // The row count is an extra query run only on request; otherwise the manager reports 0.
        if (fetchRsRowCount) {
            rsRowCount = BDOUtil.fetchRsRowCount(volumeName, connectionInfo, sql);
        }
        // The pool key combines the volume with the connection's name, not the id passed in.
        DNDataset rst = DBConnPoolManager.getInstance().
                        getDataset(DBConnPoolManager.generateBusinessPoolKey(
                                 volumeName, connectionInfo.getName()));
        try {
            rst.open(sql, fetchCount, 0, null);
        } catch (Exception e) {
            rst.close();
            throw new SQLException(e.getMessage());
        }
        OutputManager mgr = new OutputManager(rst);
        // Given field infos replace the dataset's own only when the array is non-empty.
        if (fieldInfos != null && fieldInfos.length > 0) {
            mgr.setFieldInfos(fieldInfos);
        }
        mgr.setRsRowCount(rsRowCount);
        return mgr;
    }
}
