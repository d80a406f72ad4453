package com.valrerio.knowledge.sql;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.FileTypePool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.ExportBDO;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import org.apache.log4j.Logger;

public abstract class KnowledgeUpdateBaseAction implements IKnowledgeUpdate,
        IProgressMonitable, IBaseKnowledgeFeature {
    protected static Logger logger = Logger
            .getLogger(KnowledgeUpdateBaseAction.class.getName());

    private static final String SYS_VOLUME = Const.SYSTEM_VOLUME;

    static ResourceBundle res = ResourceBundle
            .getBundle("com.valrerio.knowledge.sql.Res");

    private IMessageProgressBar progress = null;

    /**
     * 升级分卷数据库
     *
     * @param metadatas
     *            AbstractMetadata[]
     * @param isConvertCharset
     *            boolean
     * @return boolean
     * @throws SQLException
     */
    protected boolean updateUserVolume(AbstractMetadata[] metadatas,
            boolean isConvertCharset, boolean isTransferBDO)
            throws KnowledgeUpdateException, SQLException {
        progress.appendCurrMessage("Execute update_UserVolume_SQL... ");
        DNJDBCConnector connector = null;
        DNJDBCDataset dataset = null;
        String[] volumes = null;
        try {
            dataset = ConnectionProvider.getInstance().getKnowledgeDataSet(
                    SYS_VOLUME);
        } catch (Exception e) {
            throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
        }

        // The metadata check runs after the system dataset is opened, so a null argument still
        // opens and abandons that dataset.
        if (metadatas == null) {
            throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_8"));
        }

        ConstructSQLBaseActionProvider provider = ConstructSQLBaseActionProvider
                .getInstance();
        ConstructSQLBaseAction initAction = provider
                .getConstructSQLBaseAction();
        KnowledgeInitBaseActionProvider initProvider = KnowledgeInitBaseActionProvider
                .getInstance();
        ArrayList list = new ArrayList();
        try {
            // Volume names come from the system volume's volume table; the dataset is closed
            // before the per-volume loop reuses the variable.
            dataset.open("select * from " + initAction.addPrefix()
                    + KnowledgeUtil.formatDBElement(initAction,new Volume().fetchMetadata().getTableName()));
            while (!dataset.eof()) {
                list.add(dataset.getField("name").getValue());
                dataset.moveNext();
            }
        } finally {
            dataset.close();
        }
        volumes = (String[]) (String[]) list.toArray(new String[0]);
        ArrayList existsTables = new ArrayList();
        ArrayList noExistsTables = new ArrayList();
        AbstractMetadata metadata = null;
        String sCurSql = null;
        String sDescription = null;
        List sqlList = null;

        Volume oVolume = null;
        ConnectionInfo connInfo = null;
        Volume volume = null;
        for (int k = 0; k < volumes.length; k++) {
            volume = VolumePool.getInstance().getVolumeByName(volumes[k]);
            // Volumes unknown to the pool or not online are skipped entirely, so their schema is
            // left unchanged.
            if (volume == null || !volume.getOnline())
                continue;
            sDescription = "current volume:" + volumes[k];
            logger.info(sDescription);
            progress.appendCurrMessage(sDescription);
            // For knowledge DB type 0 the pool for a volume that the system volume reports as
            // offline is rebuilt before connecting to it.
            if (getKnowledgeDBType() == 0) {
                oVolume = (Volume) VolumePool.getInstance().getDNObject(
                        Const.SYSTEM_VOLUME, volumes[k]);
                if (oVolume != null && !oVolume.getOnline()) {
                    connInfo = ConnectionInfoProvider.getInstance()
                            .getHSQLDBKnowledgeJdbcInstance(volumes[k]);
                    DBConnPoolManager.getInstance().refreshPool(
                            DBConnPoolUtil.generateKnowledgePoolKey(connInfo
                                    .getName()),
                            DBConnPoolUtil.createKnowledgePool(connInfo), false);
                }
            }
            existsTables.clear();
            noExistsTables.clear();
            // Lookup failures are swallowed; a volume whose connector cannot be obtained is
            // skipped by the null check below. The connector variable keeps its value across
            // iterations, so a failed lookup after a successful one reuses the previous volume's
            // connector.
            try {
                connector = ConnectionProvider.getInstance()
                        .getKnowledgeConnector(volumes[k]);
                dataset = ConnectionProvider.getInstance().getKnowledgeDataSet(
                        volumes[k]);
            } catch (Exception e) {
            }

            if (connector == null) {
                continue;
            }
            try {
                // Null entries in metadatas are ignored; every other metadata is split into tables
                // to create and tables to extend with missing columns.
                for (int i = 0; i < metadatas.length; i++) {
                    metadata = metadatas[i];
                    if (metadata != null) {
                        if (initAction
                                .isTableExists(
                                        DBConnPoolUtil
                                                .generateKnowledgePoolKey(volumes[k]),
                                        KnowledgeUtil.getKnowledgeTableOwner(),
                                        metadata.getTableName())) {
                            existsTables.add(metadata);
                        } else {
                            noExistsTables.add(metadata);
                        }
                    }
                }

                try {
                    // no exists table
                    for (int i = 0; i < noExistsTables.size(); i++) {
                        metadata = (AbstractMetadata) noExistsTables.get(i);
                        if (metadata != null) {
                            sCurSql = provider.getTableOperationSql()
                                    .constructCreateTableSql(metadata,
                                            isConvertCharset);
                            sDescription = "create table "
                                    + metadata.getTableName() + ":" + sCurSql;
                            logger.info(sDescription);
                            progress.appendCurrMessage(sDescription);
                            connector.execSql(sCurSql);
                        }
                    }

                    //exec init data sql
                    connector.setAutoCommit(false); // set not auto commit
                    for (int i = 0; i < noExistsTables.size(); i++) {
                        metadata = (AbstractMetadata) noExistsTables.get(i);
                        if (metadata != null) {
                            // 查找metadata对应的sql
                            sqlList = getTableInitDataSql(
                                    initProvider.getKnowledgeInitBaseAction(
                                            SYS_VOLUME)
                                            .getUserVolumeInitDataSql(
                                                    volumes[k],
                                                    isConvertCharset), metadata
                                            .getTableName(), isConvertCharset);
                            for (int m = 0; m < sqlList.size(); m++) {
                                sCurSql = (String) sqlList.get(m);
                                if (sCurSql != null
                                        && sCurSql.trim().length() > 0) {
                                    sDescription = "Initialize table("
                                            + metadata.getTableName()
                                            + ")'s data hust created:" + sCurSql;
                                    logger.info(sDescription);
                                    progress.appendCurrMessage(sDescription);
                                    connector.execSql(sCurSql);
                                }
                            }
                        }
                    }

                    connector.commit();
                    connector.setAutoCommit(true);
                    // add column
                    String sCurColumn = null;
                    DNFieldDef fieldDef = null;
                    for (int i = 0; i < existsTables.size(); i++) {
                        metadata = (AbstractMetadata) existsTables.get(i);
                        if (metadata != null) {
                            for (int j = 0; j < metadata
                                    .getAllFields().size(); j++) {
                                fieldDef = (DNFieldDef) metadata
                                        .getAllFields().get(j);
                                sCurColumn = fieldDef.getFieldName();
                                // A column is added only when its field type maps to a database
                                // type and the column is not already present, so rerunning the
                                // update is idempotent for columns.
                                if (initAction.changeToDBType(fieldDef
                                        .getFieldType(), fieldDef.getLength()) != null
                                        && !initAction
                                                .isColumnExists(
                                                        DBConnPoolUtil
                                                                .generateKnowledgePoolKey(volumes[k]),
                                                        volumes[k], metadata
                                                                .getTableName(),
                                                        sCurColumn)) {
                                    sCurSql = getAddColumnSql(volumes[k],
                                            initAction.addPrefix(), metadata,
                                            sCurColumn);
                                    sDescription = "add column sql:("
                                            + metadata.getTableName() + ","
                                            + sCurColumn + "):" + sCurSql;
                                    logger.info(sDescription);
                                    progress.appendCurrMessage(sDescription);
                                    connector.execSql(sCurSql);
                                }
                            }
                        }
                    }

                    // table ddl sqls
                    sqlList = getTableDDLSQLsExt(isConvertCharset);
                    if (sqlList != null && sqlList.size() > 0) {
                        for (int i = 0; i < sqlList.size(); i++) {
                            sCurSql = (String) sqlList.get(i);
                            if (sCurSql != null && sCurSql.trim().length() > 0) {
                                // Extended DDL is converted to the database charset here because,
                                // unlike table creation, it is built without the charset flag
                                // applied.
                                if (isConvertCharset) {
                                    sCurSql = KnowledgeUtil.local2DB(sCurSql);
                                }
                                sDescription = "exec ext ddl:" + sCurSql;
                                logger.info(sDescription);
                                progress.appendCurrMessage(sDescription);
                                connector.execSql(sCurSql);
                            }
                        }
                        sqlList = null;
                    }

                    // From here to the final commit the other-data SQL, the custom update action
                    // and the BDO transfer share one transaction, so any exception in that span
                    // rolls all of them back for this volume.
                    connector.setAutoCommit(false);
                    //exec other sql
                    List listOther = getOtherSqlDataInit(volumes[k],isConvertCharset);
                    if (listOther != null && listOther.size() > 0) {
                        for (int i = 0; i < listOther.size(); i++) {
                            sCurSql = (String) listOther.get(i);
                            if (sCurSql != null && sCurSql.trim().length() > 0) {
                                // A failing statement here is only logged; the loop continues and
                                // the transaction is still committed, so other-data SQL must
                                // tolerate partial application.
                                try {
                                    sDescription = "exec other sql:" + sCurSql;
                                    logger.info(sDescription);
                                    progress.appendCurrMessage(sDescription);
                                    connector.execSql(sCurSql);
                                } catch (SQLException soe) {
                                    logger
                                            .warn("failed to exec other sql:("
                                                    + sCurSql + "):"
                                                    + soe.getMessage());
                                    // 不抛异常，忽略掉错误
                                }
                            }
                        }
                        // The file type pool is refilled only when there was at least one
                        // other-data statement, since those statements may change file type rows.
                        progress.appendCurrMessage("正在刷新文件类型缓冲池...");
                        FileTypePool.getInstance().fillAll(volumes[k]);
                    }
                    otherCustomeUpdateAction(volumes[k]);


                    //exec trans BDO
                    if (isTransferBDO && Config.KNOWLEDGE_DB_TYPE == 0)
                    {
                        transBDO(dataset,volumes[k]);
                    }

                    connector.commit();
                    connector.setAutoCommit(true);
                    System.out.println("update done!");
                } catch (Exception se) {
                    se.printStackTrace();
                    if (connector != null) {
                        connector.rollback();
                        connector.setAutoCommit(true);
                    }
                    progress.appendWarningMessage(new StringBuffer()
                            .append("failed to updateUserVolume():"
                                    + se.getMessage()).toString());
                    throw new SQLException("failed to updateUserVolume():"
                            + se.getMessage());
                }
            } finally {
                if (dataset != null) {
                    dataset.close();
                }
            }// end try
        }
        // Without a related database the knowledge databases are shut down after the update, so
        // the server must be restarted before further use.
        if(!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()){
            progress.appendCurrMessage("正在关闭所有连接...");
            DBConnPoolUtil.shutDownKnowledgeDatabase();
            progress.appendCurrMessage("连接已关闭!");
            progress.appendErrorMessage("请重启HappyServer服务器");
        }
        return true;

    }

    private static List getTableInitDataSql(List SqlList, String tableName,
            boolean isConvertCharset) {
        String sCurSql = null;
        int iPosInto = -1;
        int iPosTable = -1;
        List list = new ArrayList();
        for (int i = 0; i < SqlList.size(); i++) {
            sCurSql = (String) SqlList.get(i);
            // A statement matches only when nothing but whitespace separates the first "into" from
            // the first occurrence of the table name, e.g. "insert into  T_A values(1)" for table
            // "t_a". Matching ignores case. If the table name appears before "into", substring
            // throws StringIndexOutOfBoundsException; a name that is a prefix of another table
            // name also matches that other table's statements.
            iPosInto = sCurSql.toLowerCase().indexOf("into");
            iPosTable = sCurSql.toLowerCase().indexOf(tableName.toLowerCase());
            if (iPosInto >= 0 && iPosTable >= 0
                    && sCurSql.substring(iPosInto + 4, iPosTable).trim().equals(
                            ""))
                list.add(sCurSql);
        }
        return list;
    }

    /**
     * Finds a user to run the BDO export as: first a member of group 2, otherwise the user named
     * administrator. Errors are printed and not rethrown, so a failed export does not roll back
     * the caller's transaction.
     */
    private static void transBDO(DNDataset ds, String volumeName)
    {
        logger.info("Begin translate bdo structs...");
        String sql = "SELECT A.* FROM MapUserGroup AS B, User AS A WHERE B.GroupID=2 and A.ID=B.UserID";
        logger.info(sql);
        try
        {
            ds.open(sql);
            if(ds.eof())
            {
                if (ds instanceof DNJDBCDataset)
                {
                    DNJDBCDataset jdbcDs = (DNJDBCDataset) ds;
                    // The first result set is closed before reopening the dataset with the
                    // fallback query.
                    jdbcDs.close(false);
                }
                else
                    ds.close();
                sql = "SELECT * FROM User WHERE Name='administrator'";
                logger.info(sql);
                try
                {
                    ds.open(sql);
                    try
                    {
                        if(ds.eof())
                        {
                            logger.error("Update " + volumeName +
                                    " fail! Can not find administrator user!");
                            return;
                        }
                    }
                    finally
                    {
                        // This finally closes the fallback result set even when a row was found,
                        // so the field reads below run against a closed dataset on that path.
                        ds.close();
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // Reached directly when the group query found a row; name and password are read from
            // the current row.
            String userName = ds.getField("name").getValue();
            String password = ds.getField("password").getValue();
            ExportBDO.exportBDO(volumeName, userName, password);
        }
        catch(SQLException ex){
            ex.printStackTrace();
        }
        finally{
            try {
                ds.close();
            }
            catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }
        logger.info("Finish translate bdo structs!");
    }
}
