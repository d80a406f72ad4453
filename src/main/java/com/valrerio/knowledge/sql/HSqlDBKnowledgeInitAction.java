/*
 * HSQLDB initialization action that creates the knowledge tables and loads their starting rows
 * over a connector from ConnectionProvider. sysVolumeInit checks the database name and that the
 * database exists. It then runs the create-table statements and the system data statements with
 * autocommit off, commits, and only then adds the reserved variables for Const.SYSTEM_VOLUME.
 * userVolumeInit creates one table per metadata entry, runs the user volume data, and adds that
 * volume's reserved variables before its commit.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.DNJDBCConnector;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.storager.operation.PersonalizedOperationFactory;

import java.sql.SQLException;
import java.util.List;

public class HSqlDBKnowledgeInitAction extends KnowledgeInitBaseAction {

    public HSqlDBKnowledgeInitAction(String database, AbstractMetadata[] metas) {
        super(database, metas);
    }

    /**
     * Type code 0, shared with HSqlDBKnowledgeUpdateAction; the DB2 actions use 3.
     */
    @Override
    public int getKnowledgeDBType() {
        return 0;
    }

    /**
     * Creates the tables and loads the system data in one transaction; a failure rolls back the
     * data, but not the tables, as HSQLDB commits each CREATE TABLE itself.
     */
    @Override
    public boolean sysVolumeInit(boolean isConvertCharset) throws KnowledgeInitException, SQLException {
        //判断数据库是否为空
        if (getDatabaseName() == null || getDatabaseName().equals("")) {
            // A null or empty name fails before any connection is opened.
            throw new KnowledgeInitException(res.getString("KNOWLEDGE_5") + getDatabaseName());
        }
        //得到连接
        DNJDBCConnector connector = null;
        
        try {
            // Any exception while obtaining the connector is dropped here; the null check below
            // then raises KnowledgeInitException instead.
            connector = ConnectionProvider.getInstance().getKnowledgeConnector(getDatabaseName());
        } catch (Exception se) {
            // connector stays null and is reported below
        }
        if (connector == null) {
            throw new KnowledgeInitException(res.getString("KNOWLEDGE_2") + "NULL");
        }
        //判断是否在服务器上存在 
        if (!constructAction.isDatabaseExists(getDatabaseName())) {
            throw new KnowledgeInitException(res.getString("KNOWLEDGE_3") + getDatabaseName());
        }
        //设置事务不自动提交 
        connector.setAutoCommit(false);
        
        StringBuffer sql = new StringBuffer();
        
        
        try {
            //数据库创建表 
            List list = getCreateTablesSql(isConvertCharset);
            // A null or empty list is only logged as a warning and does not stop the method.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String curSql = (String) list.get(i);
                    // Blank statements are skipped, but the logged number still counts them: if
                    // the first entry is blank, the second is logged as sql2.
                    if (curSql == null || curSql.trim().equals("")) {
                        continue;
                    }
                    logger.info("sql" + (i + 1) + " of table creation:" + curSql);
                    // The progress message shows the text after db2Local conversion, while the
                    // unconverted text is what gets executed.
                    progress.appendCurrMessage(KnowledgeUtil.db2Local(curSql));
                    connector.execSql(curSql);
                }
            } else {
                logger.warn("sql of create tables is null!!!");
            }
            //执行数据初始化操作 
            list = getSystemVolumeInitDataSql(isConvertCharset);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    String curSql = list.get(i).toString();
                    if (curSql == null || curSql.trim().equals("")) {
                        continue;
                    }
                    logger.info("sql" + (i + 1) + " of data initialization:" + curSql);
                    progress.appendCurrMessage(KnowledgeUtil.db2Local(curSql));
                    connector.execSql(curSql);
                }
            } else {
                logger.warn("sql of data initialization is null!!!");
            }
            connector.commit();
            // The commit and the autocommit reset happen before the reserved variables are added,
            // so a failure in that step cannot undo the tables or data already committed.
            connector.setAutoCommit(true);
            // 向数据库添加预留变量（其参数即是“知识库已初始化”的标记）
            KnowledgeUtil.addReservedDNVars(Const.SYSTEM_VOLUME, progress,
                    PersonalizedOperationFactory.getInstance().getOperation(55));
        } catch (Exception e) {
            // Any exception, including one from the reserved-variable step, triggers the rollback.
            // It then resurfaces as a plain SQLException that carries only the message, without
            // the original exception as its cause.
            connector.rollback();
            connector.setAutoCommit(true);
            throw new SQLException(e.getMessage());
        } finally {
            // Once a connector was obtained, it is closed on every path.
            if (connector != null) {
                connector.close();
            }
        }
        return true;
        

    }
    
    /**
     * Steps run in a fixed order: tables, data statements, reserved variables, then commit.
     */
    public boolean userVolumeInit(String volumeName, AbstractMetadata[] metadatas,
            boolean isConvertCharset) throws KnowledgeInitException, SQLException {

        DNJDBCConnector connector = null;
        try {
            connector = ConnectionProvider.getInstance().getKnowledgeConnector(getDatabaseName());
        } catch (Exception se) {
            // connector stays null and is reported below
        }
        if (connector == null) {
            throw new KnowledgeInitException(res.getString("KNOWLEDGE_2") + "NULL");
        }
        try {
            //数据库创建表
            for (int i = 0; i < metadatas.length; i++) {
                String sql = constructAction
                        .constructCreateTableSql(metadatas[i], isConvertCharset);
                // Metadata that yields no statement is skipped; the logged number i+1 follows the
                // metadata index.
                if (sql == null || sql.trim().length() <= 0) {
                    continue;
                }
                logger.info("SQL" + (i + 1) + " Of Data Initialization is:" + sql);
                connector.execSql(sql);
            }
            //数据库初始化数据
            List initSqls = getUserVolumeInitDataSql(volumeName, isConvertCharset);
            // The list from getUserVolumeInitDataSql goes through dealInitSQL first, and the
            // returned list is what gets executed.
            initSqls = dealInitSQL(initSqls);
            for (int i = 0; i < initSqls.size(); i++) {
                String sql = initSqls.get(i).toString();
                if (sql == null || sql.trim().equals("")) {
                    continue;
                }
                logger.info("SQL" + (i + 1) + " Of Data Initialization is:" + sql);
                connector.execSql(sql);
            }
            //加入保留的dn_xxx变量
            IPersonalizedOperation varOp = PersonalizedOperationFactory.getInstance().getOperation(55);
            KnowledgeUtil.addReservedDNVars(volumeName, progress, varOp);
            connector.commit();
            connector.setAutoCommit(true);
        } catch (SQLException sqle) {
            // Only SQLException is caught, so other exceptions skip the rollback and reach the
            // caller after finally closes the connector.
            connector.setAutoCommit(true);
            connector.rollback();
            throw new SQLException(sqle.getMessage());
        } finally {
            if (connector != null) {
                connector.close();
            }
        }
        return true;
    }
}
