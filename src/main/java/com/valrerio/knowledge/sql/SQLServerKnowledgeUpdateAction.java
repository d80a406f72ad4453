/*
 * Builds the SQL Server SQL used when an existing knowledge database is upgraded: single
 * add-column, drop-column, create-index and drop-index statements, plus a fixed list of
 * column-resizing statements appended to the base class's extension DDL. Each builder fetches the
 * shared ConstructSQLBaseAction from its provider for the table prefix, name formatting and
 * type-name mapping. Compared with the Oracle update action, column changes use alter column
 * without parentheses and index names are built from the table and column names. The update entry
 * points hand their arguments straight to the base class's all-in-one-database routines, and the
 * class keeps no state between calls.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;


public class SQLServerKnowledgeUpdateAction extends KnowledgeUpdateBaseAction 
{

    /**
     * Fixed type code 4 for this variant; the Oracle update action in this package returns 2.
     */
    public int getKnowledgeDBType()
    {
        return 4;
    }
    /**
     * Returns one alter table ... add statement for the named column, or an empty string when
     * getDNFieldDef finds no definition for that column in the metadata.
     */
    public String getAddColumnSql( String databaseName, String tableOwner, AbstractMetadata metadata, String columnName )
    {
        
        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance()
                .getConstructSQLBaseAction();
        DNFieldDef fieldDef = getDNFieldDef( metadata, columnName );
        if ( fieldDef == null )
            return "";
        // The field's type code and length are mapped to a database type name, which
        // getFieldDDLStyle combines with the field and the table's primary fields into the column
        // clause appended after add.
        String sDBType = consAction.changeToDBType( fieldDef.getFieldType(), fieldDef.getLength() );
        StringBuffer sb = new StringBuffer();
        sb.append( "alter table " ).append( consAction.addPrefix() ).append( consAction.formatTableName( metadata ) );

        sb.append( " add " ).append( consAction.getFieldDDLStyle( fieldDef, metadata.getPrimaryFields(), sDBType ) );
        return sb.toString(); 
    }
    /**
     * Builds alter table <prefix><table> drop column <column>, with both names passed through
     * format, and returns it as a one-element list.
     */
    public List getDropColumnSql( String databaseName, String tableOwner, String tableName, String columnName )
    {
        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance()
        .getConstructSQLBaseAction();
        List list = new ArrayList();
        list.add( "alter table " + consAction.addPrefix() + consAction.format( tableName ) + " drop column " + consAction.format( columnName ) );
        return list;
        
    }
    /**
     * Returns an empty list when columns is null or empty; otherwise one create index statement on
     * the table name exactly as passed, with no prefix or formatting.
     */
    public List getAddIndexSQL( String tableName, String[] columns )
    {
        List list = new ArrayList();
        if ( columns != null && columns.length > 0 )
        {
            StringBuffer sb = new StringBuffer();
            // The index name is the table name plus the column names, e.g. "doc_a_b" for columns
            // a,b on doc.
            sb.append( "create index " ).append( tableName );
            for ( int i = 0; i < columns.length; i++ )
            {
                sb.append( "_" ).append( columns[i] );
            }
            sb.append( " " ).append( "on").append( " ");
            sb.append("" ).append( tableName ).append( "(" );
            // Each column is followed by a comma, so for {"a","b"} on doc the statement reads
            // create index doc_a_b on doc(a,b, before the trailing comma is removed below.
            for ( int i = 0; i < columns.length; i++ )
            {
                sb.append( columns[i] ).append( "," );
            }
            if ( sb.charAt( sb.length() - 1 ) == ',' )
                sb.deleteCharAt( sb.length() - 1 );
            sb.append( ")" );
            list.add( sb.toString() );
            return list;
        }
        return list;
    }
    /**
     * Returns a one-element list holding drop index <indexName>, with the name exactly as given.
     */
    public List getDropIndexSql( String tableName, String indexName )
    {
        List list = new ArrayList();
        StringBuffer sb = new StringBuffer();
        sb.append( "drop index " ).append( indexName );
        list.add( sb.toString() );
        return list;
    }
    /**
     * Delegates to the base class's all-in-one-database update, passing the metadata and both
     * flags unchanged, and returns its result.
     */
    public boolean updateDataBase( AbstractMetadata[] metadatas, boolean isConvertCharset, boolean isTransferBDO )
            throws KnowledgeUpdateException, SQLException
    {
        return super.updateKnowledge_AllInOneDB( metadatas, isConvertCharset, isTransferBDO );
    }
    /**
     * Delegates to the base class's all-in-one-database standalone-volume update with the same
     * metadata, charset flag and mode, and returns its result.
     */
    public boolean updateVolumeStandalone( AbstractMetadata[] metadatas, boolean isConvertCharset, int mode )
            throws KnowledgeUpdateException, SQLException
    {
        return super.updateVolumeStandalone_AllInOneDB( metadatas, isConvertCharset, mode );
    }
    /**
     * Starts from the base class's extension DDL, or an empty list if that is null, and appends
     * eight alter table ... alter column statements that set fixed sizes on columns of five object
     * tables, in the order written below.
     */
    protected List getTableDDLSQLsExt( boolean isConvertCharset )
    {
        List list = super.getTableDDLSQLsExt( isConvertCharset );
        if ( list==null )
            list = new ArrayList();
        
        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance()
                .getConstructSQLBaseAction();
        String sPrefix = consAction.addPrefix();
        // One buffer is reused for every statement; the setLength(0) after each add empties it,
        // and without that each statement would carry all the text before it.
        StringBuffer sbBuf = new StringBuffer();
        // Metadata comes from a fresh FileProperty instance; each column is looked up by field
        // name, formatted, and given the database type for type code 2 at the stated length, e.g.
        // description at 500 becomes alter table <prefix><table> alter column <description>
        // <type>.
        AbstractMetadata metadata = new FileProperty().fetchMetadata();
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "description" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 500 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "extra" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 2500 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        // These statements use the same "alter column" form.
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "id" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 20 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        // parentId gets length 100, wider than the 20 used for id just above.
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "parentId" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 100 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        // Both file-security tables get their fileId column at length 20, matching the
        // FileProperty id length.
        metadata = new GroupFileSecurity().fetchMetadata();
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "fileId" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 20 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        metadata = new UserFileSecurity().fetchMetadata();
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "fileId" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 20 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        // Attachment id is also set to length 20.
        metadata = new Attachment().fetchMetadata();
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "id" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 20 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        // User extra gets length 2500, the same as FileProperty extra.
        metadata = new User().fetchMetadata();
        sbBuf.append( "alter table " ).append( sPrefix ).append( consAction.formatTableName( metadata ) );
        sbBuf.append( " alter column " ).append(consAction.formatFieldName( KnowledgeUtil.getFieldDefByFieldName( metadata, "extra" ) ));
        sbBuf.append( " " ).append( consAction.changeToDBType( 2, 2500 ) );
        list.add( sbBuf.toString() );
        sbBuf.setLength( 0 );
        return list;
    }
    /**
     * Delegates to the base class's all-in-one-database id and guid merge, passing the charset
     * flag, and returns its result.
     */
    public boolean updateVolumeMergeIdAndGuid( boolean isConvertCharset ) throws KnowledgeUpdateException,
            SQLException
    {
        return super.updateVolumeMergeIdAndGuid_AllInOneDB( isConvertCharset );
    }
}
