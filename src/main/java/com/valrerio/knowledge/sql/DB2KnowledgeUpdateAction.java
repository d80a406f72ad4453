/*
 * DB2 update action that supplies the database-specific pieces of KnowledgeUpdateBaseAction. It
 * reports type code 3, builds one create-index statement per call, and sends the three update
 * entry points to the base class's AllInOneDB variants. getTableDDLSQLsExt takes the base class's
 * extra DDL list and appends eight alter column statements. These set new data types on
 * FileProperty, GroupFileSecurity, UserFileSecurity, Attachment and User columns. Every statement
 * here is only built as a string; nothing in this class runs SQL.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DB2KnowledgeUpdateAction extends KnowledgeUpdateBaseAction {
    /**
     * Same code that DB2KnowledgeInitAction returns, so the init and update actions agree on the
     * database type.
     */
    @Override
    public int getKnowledgeDBType() {
        return 3;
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
        // A null or empty column array yields an empty list, so callers get no statement rather
        // than a malformed one.
        if (columns == null || columns.length <= 0) {
            return list;
        }

        StringBuffer sb = new StringBuffer();
        // The index name joins the table name and every column with underscores. For table T and
        // columns {a, b} the result is create index T_a_b on T(a,b).
        sb.append("create index ").append(tableName);
        for (int i = 0; i < columns.length; i++) {
            sb.append("_").append(columns[i]);
        }
        sb.append(" ").append("on").append(" ").append(tableName).append("(");

        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]).append(",");
        }

        // At least one column was appended, so the buffer always ends with a comma here; removing
        // it lets the closing parenthesis follow the last column.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append(")");
        list.add(sb.toString());

        return list;
    }

    /**
     * Each of the three overrides below passes its arguments unchanged to the matching AllInOneDB
     * method of the base class and returns that result.
     */
    @Override
    public boolean updateVolumeMergeIdAndGuid(boolean isConvertCharset)
            throws KnowledgeUpdateException, SQLException {
        return super.updateVolumeMergeIdAndGuid_AllInOneDB(isConvertCharset);
    }

    @Override
    public boolean updateDataBase(AbstractMetadata[] metadatas, boolean isConvertCharset,
            boolean isTransferBDO) throws KnowledgeUpdateException, SQLException {
        return super.updateKnowledge_AllInOneDB(metadatas, isConvertCharset, isTransferBDO);
    }

    @Override
    public boolean updateVolumeStandalone(AbstractMetadata[] metadatas, boolean isConvertCharset,
            int mode) throws KnowledgeUpdateException, SQLException {
        return super.updateVolumeStandalone_AllInOneDB(metadatas, isConvertCharset, mode);
    }
    
    @Override
    protected List getTableDDLSQLsExt(boolean isConvertCharset)
    {
        // The base statements come first and the DB2 alterations are appended after them. A null
        // base list is replaced by a new one.
        List list = super.getTableDDLSQLsExt(isConvertCharset);
        if (list == null)
        {
            list = new ArrayList();
        }
        // The construct action supplies the table prefix, the formatted table and field names, and
        // the type string. changeToDBType is called with code 2 and the column length each time.
        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
        String sPrefix = consAction.addPrefix();
        StringBuffer sbBuf = new StringBuffer();
        AbstractMetadata metadata = null;
        
        // FileProperty gets four alterations: description to length 500, extra to 2500, id to 20
        // and parentId to 100.
        metadata = new FileProperty().fetchMetadata();    
        // Each statement has the form alter table <prefix><table> alter column <field> set data
        // type <type>. The field definition is looked up by name in the metadata through
        // KnowledgeUtil.
        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append(" alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "description")));    
        sbBuf.append(" set data type ").append(consAction.changeToDBType(2, 500));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        // Clearing the buffer after each add keeps the next statement from being appended to the
        // previous one.
        sbBuf.setLength(0);

        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append(" alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "extra")));    
        sbBuf.append(" set data type ").append(consAction.changeToDBType(2, 2500));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        sbBuf.setLength(0);     
       
        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append(" alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "id")));    
        sbBuf.append(" set data type  ").append(consAction.changeToDBType(2, 20));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        sbBuf.setLength(0);
        
        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append("  alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "parentId")));    
        sbBuf.append(" set data type  ").append(consAction.changeToDBType(2, 100));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        sbBuf.setLength(0);

        // The remaining tables get one alteration each: fileId to length 20 on both security
        // tables, id to 20 on Attachment, and extra to 2500 on User.
        metadata = new GroupFileSecurity().fetchMetadata();    
        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append("  alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "fileId")));    
        sbBuf.append(" set data type  ").append(consAction.changeToDBType(2, 20));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        sbBuf.setLength(0);

        metadata = new UserFileSecurity().fetchMetadata();    
        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append("  alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "fileId")));    
        sbBuf.append(" set data type ").append(consAction.changeToDBType(2, 20));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        sbBuf.setLength(0);
        
        metadata = new Attachment().fetchMetadata();    
        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append("  alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "id")));    
        sbBuf.append(" set data type ").append(consAction.changeToDBType(2, 20));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        sbBuf.setLength(0);
        
        metadata = new User().fetchMetadata();    
        sbBuf.append("alter table ").append(sPrefix).append(consAction.formatTableName(metadata));    
        sbBuf.append("  alter column ").append(consAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, "extra")));    
        sbBuf.append(" set data type ").append(consAction.changeToDBType(2, 2500));    
        sbBuf.append("");    
        list.add(sbBuf.toString());    
        sbBuf.setLength(0);
        
    
        return list;
    }
}
