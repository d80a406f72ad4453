/*
 * HSQLDB update action that builds ALTER, CREATE INDEX and DROP INDEX statements with the
 * construct action from ConstructSQLBaseActionProvider. Each of its three upgrade entry points
 * runs a system volume step followed by a user volume step. The statement builders execute no SQL;
 * they only return strings or lists.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HSqlDBKnowledgeUpdateAction extends KnowledgeUpdateBaseAction {
    public int getKnowledgeDBType() {
        return 0;
    }

    /**
     * 得到添加字段的 SQL
     * 
     * @param databaseName
     *            要把字段更新到的数据库
     * @param tableOwner
     *            表外部
     * @param metadata
     *            表的 metadata
     * @param columnName
     *            要更新的字段
     * @return 添加字段的 SQL
     */
    public String getAddColumnSql(String databaseName, String tableOwner, AbstractMetadata metadata,
            String columnName) {
        ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.getInstance()
                .getConstructSQLBaseAction();
        DNFieldDef fieldDef = getDNFieldDef(metadata, columnName);
        // When the column has no field definition in the metadata, the result is an empty string
        // instead of a statement.
        if (fieldDef == null) {
            return "";
        }

        String sDBType = initAction.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength());

        StringBuffer sb = new StringBuffer();
        // Builds alter table <prefix><table> add, followed by the field DDL from getFieldDDLStyle.
        // That call receives the field definition, the metadata's primary fields and the type
        // string from changeToDBType.
        sb.append("alter table ").append(initAction.addPrefix()).append(
                initAction.formatTableName(metadata)).append(" add ");
        // 先获取新字段的DDL字串，再把该新字段的约束字串加上
        sb.append(initAction.getFieldDDLStyle(fieldDef, metadata.getPrimaryFields(), sDBType));

        return sb.toString();
    }

    @Override
    public List getDropColumnSql(String databaseName, String tableOwner, String tableName,
            String columnName) {
        List list = new ArrayList();
        ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.getInstance()
        .getConstructSQLBaseAction();
        // Table and column names pass through format and the table gets the prefix, giving a
        // one-statement list.
        list.add("alter table "+ initAction.addPrefix() + initAction.format(tableName)+" drop column " + initAction.format(columnName));
        return list;
    }

    /**
     * 得到添加索引字段的 SQL
     * 
     * @param tableName
     *            表名
     * @param columns
     *            要添加索引的字段
     * @return 添加索引字段的 SQL
     */
    public List getAddIndexSQL(String tableName, String[] columns) {
        List list = new ArrayList();
        // Null or empty columns give an empty list. Otherwise the result is one statement, such as
        // create index T_a_b on T(a,b) for table T and columns {a, b}.
        if (columns == null || columns.length <= 0) {
            return list;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("create index ").append(tableName);
        for (int i = 0; i < columns.length; i++) {
            sb.append("_").append(columns[i]);
        }
        sb.append(" ").append("on").append(" ").append(tableName).append("(");

        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]).append(",");
        }

        // The last column always leaves a trailing comma here, which is removed before the closing
        // parenthesis.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append(")");
        list.add(sb.toString());

        return list;
    }

    /**
     * 得到删除索引字段的 SQL
     * 
     * @param tableName
     *            表名
     * @param indexName
     *            要删除的索引名
     * @return 删除索引字段的 SQL
     */
    public List getDropIndexSql(String tableName, String indexName) {
        List list = new ArrayList();
        StringBuffer sb = new StringBuffer();
        // The statement names only the index, as drop index <indexName>.
        sb.append("drop index ").append(indexName);
        list.add(sb.toString());

        return list;
    }

    /**
     * The system volume is upgraded first, then the user volumes. isTransferBDO reaches only the
     * user step, and an exception from either step stops the method before it returns true.
     */
    public boolean updateDataBase(AbstractMetadata[] metadatas, boolean isConvertCharset,
            boolean isTransferBDO) throws KnowledgeUpdateException, SQLException {
        // 升级系统盘
        updateSystemVolume(metadatas, isConvertCharset);
        // 升级用户盘
        updateUserVolume(metadatas, isConvertCharset, isTransferBDO);
        return true;
    }

    /**
     * Same system-then-user order as updateDataBase, with isConvertCharset and mode passed to both
     * steps.
     */
    public boolean updateVolumeStandalone(AbstractMetadata[] metadatas, boolean isConvertCharset,
            int mode) throws KnowledgeUpdateException, SQLException {
        // 升级系统盘
        updateSystemVolume_Standalone(isConvertCharset, mode);
        // 升级用户盘
        updateUserVolume_Standalone(isConvertCharset, mode);
        return true;
    }

    public boolean updateVolumeMergeIdAndGuid(boolean isConvertCharset)
            throws KnowledgeUpdateException, SQLException {
        // 升级系统盘
        updateSystemVolume_MergeIdAndGuid(isConvertCharset);
        // 升级用户盘
        updateUserVolume_MergeIdAndGuid(isConvertCharset);
        return true;
    }
}
