package com.valrerio.knowledge.sql;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.knowledge.object.AbstractMetadata;

import java.sql.SQLException;
import java.util.List;

/**
 * Copies knowledge tables between two databases.
 */
public interface IKnowledgeSynchronize {

    /**
     * 数据同步(将sourceDatabase的数据转移到targetDatabase上)
     * @param tableNames 如果为空，则所有的表都转换
     * @param sourceDatabase
     * @param targetDatabase
     * @param volumeName 如果转移系统盘，必须为DataNewFileIOConst.SYSTEM_ID
     * @return
     */
    public boolean synchronizeData(String[] tableNames, String sourceDatabase,
            String targetDatabase,
            String volumeName) throws KnowledgeInitException, SQLException;

    /**
     * 得到插入sql语句(用来进行数据库同步)
     * @param tableName 表名
     * @param volumeName 盘名
     * @param sourceAction
     * @param targetAction
     * @param metadata
     * @param sourceDataset
     * @param targetDataset
     * @param keyName
     * @return
     */
    List getInsertSql(String tableName, String volumeName,
                      ConstructSQLBaseAction sourceAction, ConstructSQLBaseAction targetAction,
                      AbstractMetadata metadata, DNDataset sourceDataset, DNDataset targetDataset,
                      String keyName, ConnectionInfo connectionInfo);

}
