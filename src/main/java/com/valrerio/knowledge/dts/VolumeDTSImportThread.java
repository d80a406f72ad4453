/*
 * Imports previously exported application volumes into the knowledge database. It reads XML
 * property files for each volume and each table, and replays every exported row as an SQL INSERT.
 * The constructor loads the volume list and drops system volumes. run() marks the assigner
 * working, calls importVolumes(), and in a finally block marks it done and hands over the
 * collected messages. importVolumes() resolves the creator and tenant, computes progress totals
 * and takes the volumes offline. For each volume it then deletes a matching earlier copy when one
 * is found, obtains a connection, assigns a new id, inserts every table's rows, and finishes with
 * tenant mapping, renaming, creator binding and, outside multi-tenant mode, role sync.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DBPoolException;
import com.valrerio.dnserver.CreatorOperation;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.dts.volume.VolumeDTSAssigner;
import com.valrerio.knowledge.dts.volume.VolumeDTSEntryProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSMetaTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSProgress;
import com.valrerio.knowledge.dts.volume.VolumeDTSProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSRowData;
import com.valrerio.knowledge.dts.volume.VolumeDTSRunner;
import com.valrerio.knowledge.dts.volume.VolumeDTSTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSTableData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTableProgress;
import com.valrerio.knowledge.dts.volume.VolumeDTSTablesProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSVolumeProgress;
import com.valrerio.knowledge.dts.volume.VolumeProp;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Creator;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.MapRole;
import com.valrerio.knowledge.object.MapTenantVolume;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.VolumeDTSImpRequest;
import com.valrerio.knowledge.request.VolumeRenameRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FileOperation;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.encoding.Base64;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;

/**
 * Subclasses adjust the import through protected hooks: doBeforeImport, doBeforeImportVolume,
 * changeOnFieldAndValue, doAfterInsertData, doAfterImportVolume, doAfterImport, shouldImport and
 * getImportStyle. In this class changeOnFieldAndValue, doBeforeImportVolume, doAfterInsertData and
 * doAfterImport are empty. shouldImport accepts every table. The shared Header is mutated by most
 * server-facing methods, so each one sets the target volume right before its own call.
 */
public class VolumeDTSImportThread extends VolumeDTSRunner
{
    /**
     * Filled by loadCreator during doBeforeImport and null until then. getOldVolumeId and
     * nameExitsInOtherCreater call getCreatorId().equals(...), so they depend on doBeforeImport
     * having run first.
     */
    private String creatorId;
    
    private String creatorAlias;
    
    /**
     * Set by loadTenantId. It is the first input to the id resolver in getVolumeNewId and
     * getOldVolumeId, and it also feeds DTSIdResolveContainer, tenant mapping, tenant role
     * creation and the name encoding in getOldVolumeName.
     */
    private String tenantId;

    /**
     * The only import style defined here. getImportStyle returns it and shouldImport receives it
     * alongside the object type.
     */
    public static final int INT_IMPORT_STYLE_RELATEDDB_TO_RELATEDDB   = 0;

    /**
     * Parsed from volumes.dat in the constructor, with system volumes removed. calcDTSProgress and
     * importVolumes both walk its getVolumeNames() in the same order, so index vCount in the
     * import loop matches the VolumeProp that calcDTSProgress appended for that name.
     */
    private VolumeDTSEntryProp volumeEntryProp                         = null;
    private Header header ;

    public String getTenantId()
    {
        return tenantId;
    }

    /**
     * Resolves the tenant from the session bound to the header's auth id. A null result or "0"
     * both become "1", so later id resolution, tenant mapping and role creation always receive a
     * non-null tenant.
     */
    protected void loadTenantId()
    {
        tenantId = SessionPool.getInstance().getTenantId(getHeader().getAuthId());

        if(tenantId==null || tenantId.equals("0"))
            tenantId="1";
    }
    
    /**
     * readVolumes throws DTSRuntimeException when volumes.dat is missing or cannot be parsed, so
     * construction fails before any work starts. System volumes are stripped immediately, so
     * neither calcDTSProgress nor the import loop ever sees them.
     */
    public VolumeDTSImportThread( Header header, AbstractMetadata[] metadatas, VolumeDTSAssigner assigner, VolumeDTSImpRequest request )
    {
        super( metadatas, assigner );
        volumeEntryProp=readVolumes( assigner.getIdentity() );
        this.header=header;
        removeSystemVolume();
    }

    public VolumeDTSEntryProp getVolumeDTSEntryProp()
    {
        return volumeEntryProp;
    }

    public Header getHeader()
    {
        return header;
    }
    public String getCreatorId()
    {
        return creatorId;
    }

    public String getCreatorAlias()
    {
        return creatorAlias;
    }

    /**
     * The outer finally sets STATE_DONE and stores the log, even when setting STATE_WORKING or the
     * error handling itself throws. An exception from importVolumes is recorded as an error at the
     * overall level and the progress is marked done, instead of escaping the thread.
     */
    public void run()
    {
        try
        {
            getDTSAssigner().setState( IDTSAssigner.STATE_WORKING );
            try
            {
                importVolumes();
            }
            catch( Exception e )
            {
                String s="importVolumes():"+e.getMessage();
                addError( s, INT_PROGRESS_LEVEL_ALL ); // 日志
                getDTSAssigner().getProgress().setDone();
            }
        }
        finally
        {
            getDTSAssigner().setState( IDTSAssigner.STATE_DONE );
            getDTSAssigner().setLog( getDTSMessages() );
        }
    }
    
    /**
     * 读取所有导入的应用数据。
     */
    public static VolumeDTSEntryProp readVolumes( String identity ) throws DTSRuntimeException
    {
        // The identity selects which export's volumes.dat is read. A missing file, or an
        // IOException while parsing, is turned into a DTSRuntimeException carrying the cause's
        // message.
        String volumeConfigFile=DTSHelper.getVolumeDTSVolumesPropFile( identity );
        File file=new File( volumeConfigFile );
        if ( !file.exists() )
        {
            throw new DTSRuntimeException( "应用配置文件volumes.dat不存在！" );
        }

        Document doc=null;
        try
        {
            doc=IOUtil.getXMLDocument( file );
            //读取应用配置文件
            VolumeDTSEntryProp volumeProp=new VolumeDTSEntryProp();
            volumeProp.fromElement( doc.getRootElement() );
            return volumeProp;
        }
        catch ( IOException e )
        {
            throw new DTSRuntimeException( "解析应用配置文件volumes.dat失败："+e.getMessage() );
        }
    }

    /**
     * 读取数据表配置数据。
     */
    protected VolumeDTSTablesProp readTables( String volumeName )
    {
        // Same pattern as readVolumes, but for the per-volume tables.dat, located by volume name
        // and this run's identity. calcDTSProgress calls it once for every volume.
        String tableConfigFile=DTSHelper.getVolumeDTSTablesPropFile( volumeName, getIdentity() );
        File file=new File( tableConfigFile );
        if ( !file.exists() )
        {
            throw new DTSRuntimeException( "数据表配置文件tables.dat不存在！" );
        }

        Document doc=null;
        try
        {
            doc=IOUtil.getXMLDocument( file );
            VolumeDTSTablesProp tablesProp=new VolumeDTSTablesProp();
            tablesProp.fromElement( doc.getRootElement() );
            return tablesProp;
        }
        catch ( IOException e )
        {
            throw new DTSRuntimeException( "解析数据表配置文件tables.dat失败："+e.getMessage() );
        }
    }
    
    /**
     * 读取表的数据。
     */
    protected VolumeDTSTableData getTableData( String volumeName, String identity, String tableName, Integer objectType )
    {
        // Data registered through putTableData under the same volume name and object type takes
        // precedence over the file. On a miss the table's .dat file is parsed, and that result is
        // returned without being stored in the map.
        VolumeDTSTableData res = getLoadedTableData(volumeName, objectType);
        if(res == null)
        {
            res = readTableData(volumeName, identity, tableName);
        }
        return res;
    }

    /**
     * Keyed by plain string concatenation of volume name and object type. For example, volume
     * "crm" with object type 12 gives the key "crm12".
     */
    private Map<String, VolumeDTSTableData> loadedTableData = new HashMap<String, VolumeDTSTableData>();

    protected VolumeDTSTableData getLoadedTableData(String volumeName, Integer objectType)
    {
        return loadedTableData.get(volumeName+objectType);
    }

    protected void putTableData(String volumeName, Integer objectType, VolumeDTSTableData data)
    {
        loadedTableData.put(volumeName+objectType, data);
    }

    /**
     * The file path comes from volume name, identity and table name. A missing file or an
     * IOException while parsing raises DTSRuntimeException with the table name in the message,
     * which stops the import of the current volume.
     */
    private VolumeDTSTableData readTableData( String volumeName, String identity, String tableName )
    {
        String tableFile=DTSHelper.getVolumeDTSTableDataFile( volumeName, identity, tableName );
        File file=new File( tableFile );
        if ( !file.exists() )
        {
            StringBuffer sb=new StringBuffer();
            sb.append( "表的数据文件 " ).append( tableName ).append( ".dat 不存在！" );
            throw new DTSRuntimeException( sb.toString() );
        }

        Document doc=null;
        try
        {
            doc=IOUtil.getXMLDocument( file );
            VolumeDTSTableData table=new VolumeDTSTableData();
            table.fromElement( doc.getRootElement() );
            return table;
        }
        catch ( IOException e )
        {
            StringBuffer sb=new StringBuffer();
            sb.append( "解析表的数据文件 " ).append( tableName ).append( ".dat 失败：" ).append( e.getMessage() );
            throw new DTSRuntimeException( sb.toString() );
        }
    }

    /**
     * 计算DTS过程进度。
     */
    private VolumeDTSProp calcDTSProgress( VolumeDTSProgress progress )
    {
        // Builds the VolumeDTSProp that the import loop walks. As a side effect, it registers one
        // progress node per volume and one per table in the shared progress tree. importVolumes
        // later fetches these nodes by volume name and object type, so this must run before the
        // loop.
        VolumeDTSTable table=null;
        VolumeProp volumeProp=null;
        VolumeDTSTablesProp tableProp=null;
        VolumeDTSTableProgress tableProgress=null;
        VolumeDTSVolumeProgress volumeProgress=null;
        VolumeDTSProp result=new VolumeDTSProp(); // 存放读入的所有信息

        String[] volumeNames=volumeEntryProp.getVolumeNames();
        for ( int i=0; i<volumeNames.length; i++ )
        {
            volumeProgress=progress.appendVolumeProgress( volumeNames[i] );
            // 读取应用配置信息。
            tableProp=readTables( volumeProgress.getVolumeName() );
            // 读取数据的文件位置。
            volumeProp=new VolumeProp( volumeEntryProp.getVolume( volumeNames[i] ).getVolumeId(), volumeProgress.getVolumeName(), tableProp );
            result.appendVolumeProp( volumeProp );

            for ( int j=0; j<tableProp.getTableCount(); j++ )
            {
                table=tableProp.getVolumeDTSTable( j );
                tableProgress=volumeProgress.appendTableProgress( table.getObjectType() );
                // The total defaults to the task count stored in tables.dat. When preloaded data
                // exists for the table, its row count replaces it: a task count of 100 with 80
                // preloaded rows gives a total of 80. Totals are only set for tables that
                // shouldImport accepts.
                int count=table.getTaskCount();

                if ( shouldImport( getImportStyle(), table.getObjectType() ) )
                {
                    if ( getLoadedTableData( volumeNames[i], table.getObjectType() )!=null  )
                    {
                        count=getLoadedTableData( volumeNames[i], table.getObjectType() ).getRowCount();
                    }
                    tableProgress.setTotal( count );
                    tableProgress.setCurrProgress( 0 );
                }
            }
        }
        return result;
    }

    /**
     * 从文本数据中获得字段类型对应的值。
     * @param initAction initAction 数据库
     * @param fieldType fieldType 字段类型
     * @param value fieldValue 要转换的值
     * @return
     */
    protected String getFieldValue( ConstructSQLBaseAction initAction, int fieldType, String value )
    {
        // Returns literal SQL text that insertData splices directly into the INSERT. The
        // "DNNullValue" marker, in any letter case, yields SQL null before the field type is even
        // looked at.
        if( "DNNullValue".equalsIgnoreCase( value ) ){
            return "null"; //导出的数据为null
        }
        // Types 1, 4 and 9 become validated numeric literals, with blank input giving 0. Type 2
        // becomes a quoted string with each single quote doubled, so O'Neil becomes 'O''Neil'.
        // Type 3 goes through the dialect's boolean style. Any other type returns null, which
        // StringBuffer.append writes into the SQL as the text null.
        switch ( fieldType )
        {
            case 1:
            case 4:
            case 9:
                return DNUtil.isNullOrBlanks( value )?"0":toNumericLiteral( value );
            case 2:
            	return value == null? "null":("'" + value.replaceAll("'", "''")+"'");
            case 3:
                // Blank input is false. A parseable integer is true when non-zero, so "2" is true
                // and "0" is false. Any other text is true only if it equals "true" ignoring case,
                // so "yes" is false.
                if( DNUtil.isNullOrBlanks( value ) )
                {
                    return initAction.getBooleanFieldStyle( false );
                }
                else
                {
                    try
                    {
                        int iValue=Integer.parseInt( value );
                        return initAction.getBooleanFieldStyle( iValue!=0 );
                    }
                    catch( Exception e )
                    {
                        return initAction.getBooleanFieldStyle( value.equalsIgnoreCase( "true" ) );
                    }
                }
        }
        return null;
    }

    /**
     * Parsing with BigDecimal only validates the text; the trimmed original is returned rather
     * than BigDecimal's own rendering, so " 1.50 " becomes "1.50" and "1e3" passes through
     * unchanged. A non-number raises IllegalArgumentException, which the row loop in importVolumes
     * catches and reports as a warning for that row.
     */
    private static String toNumericLiteral( String value )
    {
        String trimmed=value.trim();
        try
        {
            new BigDecimal( trimmed );
        }
        catch ( NumberFormatException e )
        {
            throw new IllegalArgumentException( "非数值字段值：" + value );
        }
        return trimmed;
    }
    
    /**
     * 得到字段数据。
     */
    private byte[] getBinaryData( String volumeName, String indentity, String uuid ) throws SQLException
    {
        // The path is the volume's export directory, then the uuid, then ".dat". A missing file is
        // accepted only when the uuid is the DNNullValue marker, which yields an empty array. Any
        // other missing file, or a read failure, becomes an SQLException.
        StringBuffer bufFile=new StringBuffer( DTSHelper.getVolumeDTSVolumePath( volumeName, getIdentity() ) );
        bufFile.append( uuid ).append( ".dat" );

        File file=new File( bufFile.toString() );
        if ( !file.exists() )
        {
            if ( "DNNullValue".equalsIgnoreCase( uuid ) )
            {
                return new byte[0]; // 导出时造成的空值。
            }

            throw new SQLException( "遇到不应该的异常：二进制文件不存在，uuid="+uuid );
        }

        try
        {
            return IOUtil.readFile( bufFile.toString() );
        }
        catch ( IOException e )
        {
            throw new SQLException( e.getMessage() );
        }
    }

    /**
     * 给子类提供一个添加字段名和字段值的入口。
     * 要保证字段和字段值个数相同
     * 子类需要特殊处理的字段在这里处理
     * @param volumeName
     * @param newVolumeId
     * @param metaTable
     * @param sqlNormalField
     * @param sqlNormalValue
     * @param action
     */
    protected void changeOnFieldAndValue(String volumeName,String newVolumeId, VolumeDTSMetaTable metaTable,
                                         StringBuffer sqlNormalField, StringBuffer sqlNormalValue, ConstructSQLBaseAction action)
    {
    }
    /**
     * 往某数据表中插入数据。
     */
    private void insertData( String identity, String volumeName, String newVolumeId, DNJDBCConnector connector,
            VolumeDTSTable tableProp, String normalRowData, String binaryRowData,
            VolumeDTSMetaTable metaTable, ConstructSQLBaseAction action ) throws SQLException
    {
        // A null table definition or null normal row data returns without inserting. The caller
        // still treats this as a successful row and counts it.
        if ( tableProp==null||normalRowData==null )
            return;

        if ( connector==null )
        {
            throw new SQLException( "异常：连接对象为null。" );
        }

        Connection connection=connector.getCon();
        if ( connection==null )
        {
            throw new SQLException( "异常：连接对象为null。" );
        }

        String fieldName=null;
        DNFieldDef fieldDef=null;

        String [] nFieldNames=null;// 保存字段名
        String [] nFieldValues=null; // 保存字段值

        String [] bFieldNames=null;// 保存二进制字段名
        String [] bFieldValues=null; // 保存二进制字段值

        // 生成 SQL 语句。
        StringBuffer sqlNormalField=new StringBuffer(); // 字段名
        StringBuffer sqlNormalValue=new StringBuffer();// 字段值

        nFieldNames=tableProp.getNormalFieldNames(); // 普通字段名，根据定义判断
        // Normal values arrive as a single string split on the "@_CYH_@" separator and are matched
        // to getNormalFieldNames by position. Blank row data means zero values. String.split drops
        // trailing empty pieces, so trailing empty values shorten the array.
        nFieldValues=DNUtil.isNullOrBlanks( normalRowData )?null:normalRowData.split( "@_CYH_@" ); // 普通字段名对应字段值

        int nLen=( nFieldNames==null )?0:nFieldNames.length, vLen=( nFieldValues==null )?0:nFieldValues.length;
        // Names and values must match exactly in count. For example, 5 names with 4 values abort
        // this row with an SQLException.
        if ( vLen!=nLen )
        {
            throw new SQLException( "异常：普通字段个数不等于字段值个数！" );
        }

        //目前所有的表都有volumeId
        if ( isRelatedDB() && metaTable.isNeedVolumeIdentifier() )
        {
            // 将当前导入的应用Id保存到应用标识字段中。
            fieldDef=metaTable.getFieldByName( "volumeId" );
            // For relational stores whose table needs a volume identifier, the new volume id is
            // written into volumeId first. This way the row belongs to the imported volume's new
            // identity.
            sqlNormalField.append( action.formatFieldName( fieldDef ) ).append( "," );
            sqlNormalValue.append( getFieldValue( action, fieldDef.getFieldType(), newVolumeId ) ).append( "," );
            // CHECK DETAIL 如果没有找到应用标识字段如何处理？
        }


        // Rows of the volume table itself also get their id column set to the new volume id.
        if(metaTable.getObjectType()==Const.ID_VOLUME){//基础应用的表
        	fieldDef=metaTable.getFieldByName( "id" );
            sqlNormalField.append( action.formatFieldName( fieldDef ) ).append( "," );
            sqlNormalValue.append( getFieldValue( action, fieldDef.getFieldType(), newVolumeId ) ).append( "," );
        }
        
        /**
         * 给子类提供一个添加字段名和字段值的入口。
         */
        changeOnFieldAndValue(volumeName, newVolumeId, metaTable, sqlNormalField, sqlNormalValue, action);

        // Exported fields that metaTable does not define are skipped together with their value,
        // which keeps names and values paired. Each kept value first passes through
        // resolveNormalData, so ids can be remapped for the tenant before being turned into a
        // literal.
        if ( vLen>0 )
        {
            String fieldValue=null;
            for ( int i=0; i<vLen; i++ )
            {
                fieldName=nFieldNames[i];
                fieldDef=metaTable.getFieldByName( fieldName );
                if ( fieldDef!=null )
                {
                    fieldName=action.formatFieldName( fieldDef );
                    sqlNormalField.append( fieldName ).append( "," );
                    fieldValue=nFieldValues[i];
                    fieldValue= resolveNormalData( metaTable.getTableName(), fieldDef.getFieldName(), fieldValue );
                    sqlNormalValue.append( getFieldValue( action, fieldDef.getFieldType(), fieldValue ) );
                    sqlNormalValue.append( "," );
                }
            }
        }

        // Every name and value appended above ends with a comma, so one trailing comma is trimmed
        // from each list before the statement is built.
        if ( sqlNormalField.length()>0 && sqlNormalField.charAt( sqlNormalField.length()-1 )==',' )
        {
            sqlNormalField.deleteCharAt( sqlNormalField.length()-1 );
        }
        if ( sqlNormalValue.length()>0 && sqlNormalValue.charAt( sqlNormalValue.length()-1 )==',' )
        {
            sqlNormalValue.deleteCharAt( sqlNormalValue.length()-1 );
        }

        StringBuffer sqlBinaryField=new StringBuffer();
        StringBuffer sqlBinaryValue=new StringBuffer();

        bFieldNames=tableProp.getBinaryFieldNames(); // 二进制字段定义的字段名
        // Each binary value is a uuid that names a .dat file in the volume's export directory,
        // split on the same separator as the normal values.
        bFieldValues=DNUtil.isNullOrBlanks( binaryRowData )?null:binaryRowData.split( "@_CYH_@" ); // 二进制字段名对应的二进制字段值

        // 判断是否每一个值都有定义。
        nLen=( bFieldNames==null )?0:bFieldNames.length;
        vLen=( bFieldValues==null )?0:bFieldValues.length;
        if ( vLen!=nLen )
        {
            throw new SQLException( "异常：二进制字段个数不等于字段值个数！" );
        }

        List<ByteArrayInputStream> bList=new ArrayList<ByteArrayInputStream>();
        ByteArrayInputStream bais=null;
        try
        {
            if ( vLen>0 )
            {
                byte[] datas=null;

                // A binary field whose file yields no bytes, either empty, the DNNullValue marker,
                // or a failed read, is left out of both the column list and the placeholder list.
                // The row is still inserted without it. Stream i in bList always corresponds to
                // placeholder i.
                for ( int i=0; i<vLen; i++ )
                {
                    fieldName=bFieldNames[i];
                    // 读入二进制数据
                    try
                    {
                        datas = getBinaryData( volumeName, identity, bFieldValues[i] );
                        if ( datas != null && datas.length > 0 )
                        {
                            // 生成多个输入流
                            bList.add( new ByteArrayInputStream( datas ) );

                            fieldDef = metaTable.getFieldByName( fieldName );
                            fieldName = action.formatFieldName( fieldDef );
                            sqlBinaryField.append( fieldName ).append( "," );
                            sqlBinaryValue.append( "?," );
                        }
                    }
                    catch( SQLException e )
                    {
                        datas = null;
                    }
                }
                if( sqlBinaryField.length() > 0 && sqlBinaryField.charAt( sqlBinaryField.length() - 1 ) == ',' )
                    sqlBinaryField.deleteCharAt( sqlBinaryField.length() - 1 );
                if( sqlBinaryValue.length() > 0 && sqlBinaryValue.charAt( sqlBinaryValue.length() - 1 ) == ',' )
                    sqlBinaryValue.deleteCharAt( sqlBinaryValue.length() - 1 );
            }

            // 生成最终的插入语句。
            StringBuffer sqlBuf=new StringBuffer();
            // The statement takes the form INSERT INTO prefix+table (normal columns, binary
            // columns) VALUES (literals, ?...). For example, two normal fields and one blob give
            // "(a,b,c) VALUES (1,'x',?)". Placeholders come after every literal, so parameter i+1
            // is stream i.
            sqlBuf.append( "INSERT INTO " ).append( action.addPrefix() ).append( action.formatTableName( metaTable.getMetadata() ) );
            sqlBuf.append( "(" );
            if ( sqlNormalField.length()>0 )
            {
                sqlBuf.append( sqlNormalField.toString() );
            }

            if ( sqlBinaryField.length()>0 )
            {
                sqlBuf.append( ( ( sqlNormalField.length()>0 ) ? "," : "" ) );
                sqlBuf.append( sqlBinaryField.toString() );
            }
            sqlBuf.append( ")" );

            sqlBuf.append( " VALUES " );
            sqlBuf.append( "(" );
            if ( sqlNormalValue.toString().length()>0 )
            {
                sqlBuf.append( sqlNormalValue.toString() );
            }
            if ( sqlBinaryValue.length()>0 )
            {
                sqlBuf.append( ( ( sqlNormalValue.toString().length()>0 ) ? "," : "" ) );
                sqlBuf.append( sqlBinaryValue.toString() );
            }
            sqlBuf.append( ")" );

            // 执行语句。
            PreparedStatement statement=connection.prepareStatement( KnowledgeUtil.local2DB( sqlBuf.toString() ) );
            try
            {
                if ( bList.size()>0 )
                {
                    // 添加二进制数据。
                    for ( int i=0; i<bList.size(); i++ )
                    {
                        bais=bList.get( i );
                        // available() on an unread ByteArrayInputStream equals the full array
                        // length, so each stream is bound with its exact size.
                        statement.setBinaryStream( i+1, bais, bais.available() );
                    }
                }

                // The complete SQL text is recorded through incMessage under the table name before
                // it is executed.
                incMessage( metaTable.getTableName()+":"+sqlBuf.toString() );

                statement.executeUpdate();
            }
            catch ( SQLException e )
            {
                // Driver errors are re-thrown with the volume name so the row warning shows where
                // the failure happened. The original exception is not attached as the cause.
                StringBuffer sb=new StringBuffer();
                sb.append( "应用“" ).append( volumeName ).append( "”" ).append( ":" );
                sb.append( "failed to insert data:" ).append( e.getMessage() );
                throw new SQLException( sb.toString() );
            }
            finally
            {
                try
                {
                    statement.close();
                }
                catch( SQLException ee )
                {
                    ee.printStackTrace();
                }
            }
        }
        finally
        {
            // This runs whether preparing or executing succeeded or failed, and closes every
            // stream created for the row.
            for ( int i=0; i<bList.size(); i++ )
            {
                bais=bList.get( i );
                if ( bais!=null )
                {
                    try
                    {
                        bais.close();
                    }
                    catch ( IOException e )
                    {
                    }
                }
            }
        }
    }

    /**
     * Creates and registers a pool for the volume only when none exists under its key, so an
     * existing pool keeps its current settings.
     */
    private static void refreshConnPool(String volumeName)
    {
        ConnectionInfo info=ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance( Config.KNOWLEDGE_DB_TYPE, volumeName );
        if( !DBConnPoolManager.getInstance().existsPool( DBConnPoolUtil.generateKnowledgePoolKey( volumeName ) ) )
        {
            DBConnPoolManager.getInstance().refreshPool(DBConnPoolUtil.generateKnowledgePoolKey(volumeName),
                    DBConnPoolUtil.createKnowledgePool(info), false);
        }
    }

    private static boolean isRelatedDB(){
        return KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB();
    }

    /**
     * Returns true when any non-blank name is a system volume according to Volume.isSystemVolume.
     * A null or empty array returns false.
     */
    protected boolean existsSysVolume( String[] volumeNames )
    {
        if( volumeNames!=null && volumeNames.length>0 )
        {
            for( int i=0; i<volumeNames.length; i++ )
            {
                if( !DNUtil.isNullOrBlanks( volumeNames[i] ) && Volume.isSystemVolume( volumeNames[i] ) )
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    /**
     * 删除应用。
     */
    protected void deleteVolume( Header header, String volumeId ) throws Exception
    {
        // Volume records live in the system volume, so the delete targets it. Success requires at
        // least one deleted object and error id 0; anything else throws a generic Exception.
        // importVolumes wraps that in DTSRuntimeException, which abandons this volume and every
        // volume after it.
        header.setTargetVolume( Const.SYSTEM_VOLUME );
        DeleteDNObjectRequest req=new DeleteDNObjectRequest();
        req.setId( volumeId );
        req.setDnObjectType( Const.ID_VOLUME );
        OperationResponse res=DNServer.getService().deleteDNObject( header, req );
        if( !(res.getOperateCount()>=1 && res.getError().getErrorId()==0) )
        {
            throw new Exception( "删除应用数据失败" ); 
        }
    }

    protected String getOldVolumeId(String volumeName , String oldVolumeId)
    {
        // The first candidate is the id this tenant's import would generate, which is the same
        // resolver call as getVolumeNewId. If a volume with that id is in the pool, an earlier
        // import of this volume is replaced. Otherwise the exported id is used when that volume
        // exists and belongs to the current creator. In every other case null is returned and
        // nothing is deleted.
        String nowId = DefaultVolumeIdResolver.getInstance().resolve(new String[] { getTenantId(), "_", oldVolumeId });
        Volume sourceVolume = VolumePool.getInstance().getVolumeById(oldVolumeId);
        if(VolumePool.getInstance().getVolumeById( nowId )!=null){
            return nowId;
        }else if(sourceVolume != null && getCreatorId().equals(sourceVolume.getCreatorId())){
            return oldVolumeId;
        }else{
            return null;
        }

    }

    protected String resolveNormalData( String tableName, String fieldName, String fieldValue )
    {
        // Delegates to DTSIdResolveContainer with the table, field and current tenant, which lets
        // id-bearing values be mapped before insertion.
        return DTSIdResolveContainer.getInstance().resolveId( tableName, fieldName, getTenantId(), fieldValue );
    }

    /**
     * 获取应用对应的连接对象。
     */
    protected DNJDBCConnector getKnowledgeConnector( String volumeName, int msgLevel ) throws DTSRuntimeException
    {
        // This overload always allows the pool to be created if it is missing.
        return getKnowledgeConnector(volumeName, true, msgLevel);
    }
    private DNJDBCConnector getKnowledgeConnector( String volumeName, boolean isCreate, int msgLevel ) throws DTSRuntimeException
    {
        try
        {
            // SQL failures and pool failures are both logged at the caller's message level and
            // re-thrown as DTSRuntimeException. The main loop passes 0 for the system connection
            // and 1 for volume connections.
            ConnectionInfo info=ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance( Config.KNOWLEDGE_DB_TYPE, volumeName);
            return ( DNJDBCConnector ) DBConnPoolManager.getInstance().getConnection(
                    DBConnPoolUtil.generateKnowledgePoolKey( volumeName ),
                    DBConnPoolUtil.createKnowledgePool( info ),  isCreate );
        }
        catch ( SQLException e )
        {
            String s="获取连接失败："+e.getMessage();
            addError( s, msgLevel ); // 日志
            throw new DTSRuntimeException( s );
        }
        catch ( DBPoolException e )
        {
            String s="连接不存在时创建连接失败："+e.getMessage();
            addError( s, msgLevel ); // 日志
            throw new DTSRuntimeException( s );
        }
    }

    /**
     * 获取应用的新标识。目前暂时直接使用产生的方式定义。
     */
    protected String getVolumeNewId( VolumeProp volumeProp )
    {
    	// Uses the same resolver inputs as the first candidate in getOldVolumeId: tenant, "_" and
    	// the exported id. Because of this, a later re-import by the same tenant finds the copy
    	// created here.
    	return DefaultVolumeIdResolver.getInstance().resolve(new String[] { getTenantId(), "_", volumeProp.getVolumeId() });
    }

    /**
     * 根据对象类型返回对应的元数据对象。
     */
    private AbstractMetadata getMetadata( int objectType )
    {
        // Returns the first non-null metadata whose getIdentify() equals the object type, or null
        // when none matches.
        AbstractMetadata[] mds=getMetadatas();
        for ( int i=0; i<mds.length; i++ )
        {
            if ( mds[i]!=null && mds[i].getIdentify()==objectType )
            {
                return mds[i];
            }
        }
        return null;
    }

    /**
     * 创建的应用对象加入到应用池中。
     */
    
    private void addVolume2Pool(String volumeName,String volumeId)
    {
    	// Puts a placeholder offline record into the pool under the new id and the current name.
    	// doAfterImportVolume later looks it up by id to mark it online.
    	Volume volume = new Volume();
        volume.setId(volumeId);
        volume.setName(volumeName);
        volume.setOnline(false);
        volume.setDescript("临时应用");
        volume.setAlias("临时应用");
        VolumePool.getInstance().addVolume(volume);
    }

    /**
     * 将应用设置为下线。
     */
    protected void offlineVolumes( String[] volumeNames )
    {
        // A null array does nothing, and so does a null name list passed to onlineVolumes.
        if( volumeNames == null )
            return;
        changeVolumesStatus( volumeNames, false );
    }

    /**
     * 将应用设置为上线。
     */
    protected void onlineVolumes( String[] volumeNames )
    {
        if( volumeNames == null )
            return;
        changeVolumesStatus( volumeNames, true );
    }
    private void changeVolumesStatus(String[] volumeNames, boolean isOnline)
    {
        // Each name first goes through getOldVolumeName, then is looked up in the system volume,
        // and the first match is updated with the target set to that volume. Names with no record
        // are skipped silently. Only the stored record changes here, not the pool.
        for( String volumeName :volumeNames )
        {
            SelectDNObjectsRequest selectReq=new SelectDNObjectsRequest();
            selectReq.setName( getOldVolumeName( volumeName ) );
            selectReq.setDnObjectType( Const.ID_VOLUME );
            getHeader().setTargetVolume( Const.SYSTEM_VOLUME );
            SelectDNObjectsResponse selectRes=DNServer.getService().selectDNObjects( getHeader(), selectReq );
            if ( selectRes.getItemCount()>0 )
            {
                Volume volume=(Volume)selectRes.getItems()[0];
                UpdateDNObjectRequest req=new UpdateDNObjectRequest();
                req.setIgnoreUniqueFields( true );
                getHeader().setTargetVolume( getOldVolumeName(volumeName) );
                req.setId( volume.getId() );
                volume.setOnline( isOnline );
                req.setAttributes( volume );
                req.setDnObjectType( Const.ID_VOLUME );
                DNServer.getService().updateDNObject( getHeader(), req );
                addInfo("应用["+volume.getName()+"]被"+(isOnline?"上线":"下线"), INT_PROGRESS_LEVEL_ALL);
            }
        }
    }


    
    /**
     * 导入前 
     * 知识库及插件编译特殊处理在子类外理
     */
    protected void doBeforeImport(){
        // Loads the creator and the tenant before anything compares creator ids or resolves ids.
        // importVolumes calls this before any other step.
        loadCreator();
        loadTenantId();
    }
    
    /**
     * 全部导入后
     * @param newVolumeIds
     */
    protected void doAfterImport(String[] newVolumeIds){
        
    }
    /**
     * 导入工作前
     * @param volumeName
     */
    protected void doBeforeImportVolume(String volumeName)
    {
    }
    /**
     * 导入工作完成后
     * @param volumeName
     */
    protected void doAfterImportVolume(String volumeName,String oldVolumeName, String newVolumeId, DNJDBCConnector connector)
    {
        // A rename happens only when getOldVolumeName produced a name different from the one the
        // data was imported under. That happens when another creator already owns the imported
        // name. The volume then takes the encoded name, and every later step uses that name.
        if(!Strings.isNullOrEmpty(oldVolumeName) && !Strings.isNullOrEmpty(newVolumeId) && !volumeName.equals(oldVolumeName))
        {
            getHeader().setTargetVolume(volumeName);
            VolumeRenameRequest req = new VolumeRenameRequest();
            StringBuffer info = new StringBuffer();
            info.append("应用[").append(volumeName).append("]修改名称被重命名为:").append(oldVolumeName);
            addInfo(info.toString(),INT_PROGRESS_LEVEL_VOLUME);
            req.setTargetVolumeId( newVolumeId );
            req.setUpdateVolumeName( oldVolumeName );
            CreatorOperation.volumeRename(getHeader(), req);
            volumeName = oldVolumeName;
        }
        //设置当前应用为上线。
        if(!Strings.isNullOrEmpty(newVolumeId)){
            // The pool entry is marked online by new id when one exists, otherwise by name.
            VolumePool.getInstance().getVolumeById(newVolumeId).setOnline(true);
        }else{
            VolumePool.getInstance().getVolumeByName(volumeName).setOnline(true);
        }
            
        
        //同步权限点和应用下所有角色到当前租户下并建立映射关系
        if(!DNServerOption.multTenantMode)
            syncImportedAppRoles( volumeName );

        //关联应用和创客
        bindVolumeAndCreator(volumeName);
        //未发布工作流
        undeplyHwf(volumeName);
    }
    
    
    /**
     * 未发布工作流
     * @param volumeName
     */
    protected void undeplyHwf(String volumeName)
    {
        // Every file of type "hwf" in the volume gets an empty params string and is saved through
        // a fresh header aimed at that volume. This leaves the shared header's target unchanged.
        FileProperty[] files=FileOperation.getFilePropertiesByFileTypeName( volumeName, "hwf" );
        if ( files!=null )
        {
            for ( FileProperty file : files )
            {
                file.setParamsString( "" );
                Header header=new Header();
                header.setAuthId( getHeader().getAuthId() );
                header.setTargetVolume( volumeName );
                UpdateDNObjectRequest req=new UpdateDNObjectRequest();
                req.setId( file.getId() );
                req.setDnObjectType( Const.ID_FILEPROPERTY );
                req.setAttributes( file );
                DNServer.getService().updateDNObject( header, req );
                addInfo("应用["+volumeName+"]的工作流["+file.getAlias() + "]变更为未发布状态",INT_PROGRESS_LEVEL_VOLUME);
            }
        }
    }
    
    /**
     * 导入后
     * @param identity
     * @param volumeName
     * @param newVolumeId
     * @param connector
     * @param tableProp
     * @param rowData
     * @param metaTable
     * @param action
     * @param rowCount
     */
    protected void doAfterInsertData(String identity, String volumeName, String newVolumeId, DNJDBCConnector connector,
                                     VolumeDTSTable tableProp, VolumeDTSRowData rowData, VolumeDTSMetaTable metaTable,
                                     ConstructSQLBaseAction action, int rowCount)
    {
        
    }
    
    /**
     * Finds the creator record for the session's user id and uses the first match. When nothing is
     * found, the creator id falls back to "1" with a default alias.
     */
    private void loadCreator()
    {
        String userId=SessionPool.getInstance().getUserId( getHeader().getAuthId() );

        SelectDNObjectsRequest req = new SelectDNObjectsRequest();
        req.setDnObjectType( Const.ID_CREATOR );
        req.setCondition( new Condition("userId", userId)  );
        getHeader().setTargetVolume( Const.SYSTEM_VOLUME );
        SelectDNObjectsResponse res = DNServer.getService().selectDNObjects( getHeader(), req );

        if( res != null && res.getItemCount() > 0 )
        {
            Creator c = (Creator)res.getItems()[0];
            creatorId = c.getId();
            creatorAlias = c.getAlias();
        }
        else//没创主购买，随创主
        {
            creatorId = "1";
            creatorAlias = "默认创客";
        }
    }

    /**
     * Sets creator id, alias and online flag on the stored volume record, and mirrors the updated
     * object into the pool under the name. The info message is logged even when no record was
     * found.
     */
    private void bindVolumeAndCreator(String volumeName)
    {
        SelectDNObjectsRequest selectReq=new SelectDNObjectsRequest();
        selectReq.setName( volumeName );
        selectReq.setDnObjectType( Const.ID_VOLUME );
        getHeader().setTargetVolume( Const.SYSTEM_VOLUME );
        SelectDNObjectsResponse selectRes=DNServer.getService().selectDNObjects( getHeader(), selectReq );
        if ( selectRes.getItemCount()>0 )
        {
            Volume volume=(Volume)selectRes.getItems()[0];
            UpdateDNObjectRequest request=new UpdateDNObjectRequest();
            request.setIgnoreUniqueFields( true );
            getHeader().setTargetVolume( volumeName );
            volume.setCreatorId( creatorId );
            volume.setCreatorAlias( creatorAlias );
            volume.setOnline( true );
            request.setAttributes( volume );
            request.setId( volume.getId() );
            request.setDnObjectType( Const.ID_VOLUME );
            DNServer.getService().updateDNObject( getHeader(), request );
            VolumePool.getInstance().update( volumeName, volume );
        }
        addInfo("关联应用["+volumeName+"]和创客["+creatorAlias+"]", INT_PROGRESS_LEVEL_VOLUME);
    }

    
    /**
     * 将新应用关联到租户
     * @param header
     * @param volumeId
     */
    protected void mapVolumeAndTenant(Header header,String volumeId)
    {
        // Creates a tenant-to-volume mapping object in the system volume for the new id. The
        // response is not inspected.
        header.setTargetVolume( Const.SYSTEM_VOLUME );
        MapTenantVolume mapper = new MapTenantVolume();
        mapper.setTenantId( getTenantId() );
        mapper.setVolumeId( volumeId );
        CreateDNObjectRequest req=new CreateDNObjectRequest();
        req.setObject( mapper );
        DNServer.getService().createDNObject( header, req );
        addInfo("关联当前租户与新应用["+volumeId+"]",INT_PROGRESS_LEVEL_VOLUME);
    }
    /**
     * 实际的应用数据导入。
     */
    private void importVolumes() throws DTSRuntimeException
    {
    	//知识库和插件数据特殊处理在子类操作
    	doBeforeImport();
    	
        // The SQL dialect action is fetched once and used to format field names, table names and
        // boolean literals for every row.
        ConstructSQLBaseAction consAction=ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();

        VolumeDTSProgress progress=getDTSAssigner().getProgress();
        // The progress is cleared and set to processing before calcDTSProgress adds its volume and
        // table nodes, so nodes left from an earlier run are removed first.
        progress.clear();
        progress.setProcessing(); // 开始执行DTS过程。

        String[] dtsVolumes = volumeEntryProp.getVolumeNames();
        DNJDBCConnector connector=null;
        DNJDBCConnector sysConnector=null;
        try
        {
            addInfo("准备导入应用...应用数量：" + dtsVolumes.length,INT_PROGRESS_LEVEL_ALL);
            // 计算进度。
            addInfo("正在初始化...",INT_PROGRESS_LEVEL_ALL);
            addInfo("正在初始化统计信息...",INT_PROGRESS_LEVEL_ALL);

            VolumeDTSProp dtsProp = calcDTSProgress(progress);

            // 获取知识库连接。
            connector=getKnowledgeConnector( Const.SYSTEM_VOLUME, 0 ); // 不管怎样，知识库都要有连接！
            // Rows of the volume table go through this system-volume connection. Cleanup compares
            // references so the same connector is never closed twice.
            sysConnector = connector; // 应用自身的记录写入系统知识库
            if( connector==null )
            {
                addError( "遇到异常：获取知识库连接失败！", INT_PROGRESS_LEVEL_ALL );
                return;
            }            
            // Every volume goes offline before any data changes. This relies on creatorId, because
            // getOldVolumeName compares creators.
            offlineVolumes(dtsVolumes);
            
            // 导入数据管理。
            int insertedCount = 0;
            String currVolume = null;
            String currTable = null;
            String currVolumeOldId = null;
            String currVolumeNewId = null;

            VolumeProp volumeProp = null;
            VolumeDTSTable tableProp = null;
            VolumeDTSRowData rowData = null;
            VolumeDTSTableData tableData = null;
            // Holds one slot per volume in import order. Slots for volumes skipped as null stay
            // null.
            String [] newVolumeIds = new String [dtsVolumes.length];
            VolumeDTSTableProgress tableProgress = null;
            VolumeDTSVolumeProgress volumeProgress = null;
            StringBuffer buf=new StringBuffer();

            // A single metaTable is reused and re-pointed to each table's metadata through
            // setMetadata.
            VolumeDTSMetaTable metaTable = new VolumeDTSMetaTable();

            addInfo("正在导入应用...",INT_PROGRESS_LEVEL_ALL);
            for ( int vCount=0; vCount<dtsVolumes.length; vCount++ )
            {
                volumeProp = dtsProp.getVolumeProp( vCount );
                if ( volumeProp == null ) continue;

                currVolume = volumeProp.getVolumeName();

                currVolumeOldId = volumeProp.getVolumeId();
                // The name the volume finally ends up under. It equals currVolume unless another
                // creator already owns that name.
                String oldVolumeName = getOldVolumeName( currVolume );
                volumeProgress = progress.getVolumeProgress( currVolume );
                doBeforeImportVolume( currVolume );
                try
                {
                    volumeProgress.setProcessing();

                    buf.setLength( 0 );
                    buf.append( "正在对应用 " ).append( currVolume ).append( " 进行初始化处理..." );
                    addInfo( buf.toString(), INT_PROGRESS_LEVEL_VOLUME );

                    // The exported id is replaced by the id of an existing copy to delete, or by
                    // null when there is none.
                    currVolumeOldId = getOldVolumeId( oldVolumeName, currVolumeOldId );

                    // 修改原机器旧应用标识
                    if ( !DNUtil.isNullOrBlanks( currVolumeOldId ) )
                    {
                        buf.setLength( 0 );
                        buf.append( "原来标识 " ).append( currVolumeOldId ).append( " ..." );
                        addInfo( buf.toString(), INT_PROGRESS_LEVEL_VOLUME );

                        try
                        {
                            addInfo("即将清空当前应用数据...",INT_PROGRESS_LEVEL_VOLUME);
                            // Deletes the earlier copy, then removes its pool entry by the final
                            // name, before the placeholder for the new id is added.
                            deleteVolume( getHeader(), currVolumeOldId );
                            VolumePool.getInstance().removeVolume( oldVolumeName );
                            addInfo("完成！",INT_PROGRESS_LEVEL_VOLUME);
                        }
                        catch ( Exception e )
                        {
                            throw new DTSRuntimeException( e );
                        }
                    }

                    // 修改应用连接信息。
                    addInfo("检查连接池...",INT_PROGRESS_LEVEL_VOLUME);
                    // Makes sure the volume's pool exists. The previous volume's connector is
                    // closed unless it is the shared system connector, and then a connection to
                    // this volume is obtained.
                    refreshConnPool( currVolume );
                    if( connector!=sysConnector )
                    {
                        closeConnector( connector );
                    }
                    connector=null;
                    connector=getKnowledgeConnector( currVolume, 1 );

                    // 获取新产生的应用标识。
                    currVolumeNewId = getVolumeNewId( volumeProp );
                    // The id that rows, tenant mapping and doAfterImport all receive.
                    newVolumeIds[vCount] = currVolumeNewId;
                    
                    addVolume2Pool(currVolume, currVolumeNewId);

                    addInfo("生成当前应用新的标识："+currVolumeNewId,INT_PROGRESS_LEVEL_VOLUME);

                    buf.setLength( 0 );
                    buf.append( "正在导入应用 " ).append( currVolume ).append( " ..." );
                    addInfo( buf.toString(), INT_PROGRESS_LEVEL_VOLUME );

                    for ( int tblCount=0; tblCount<volumeProp.getTablesProp().getTableCount(); tblCount++ )
                    {
                        tableProp = volumeProp.getTablesProp().getVolumeDTSTable( tblCount );
                        if ( tableProp==null )
                            continue;

                        metaTable.setMetadata( getMetadata( tableProp.getObjectType() ) );
                        // Tables with no resolvable table name, or ones that shouldImport rejects,
                        // are skipped without touching their progress node.
                        if ( DNUtil.isNullOrBlanks( metaTable.getTableName() ) )
                            continue;
                        if ( !shouldImport(getImportStyle(),tableProp.getObjectType()) )
                            continue;

                        // The original table name selects the data file. The progress node is
                        // looked up by object type, which matches what calcDTSProgress registered.
                        currTable = metaTable.getOriginalTableName();
                        tableProgress = volumeProgress.getTableProgress( metaTable.getObjectType() );
                        try
                        {
                            tableProgress.setProcessing();

                            insertedCount = 0; 

                            // 获取表的数据。
                            tableData=getTableData( currVolume, getIdentity(), currTable, metaTable.getObjectType() );
                            if ( tableData.getRowCount()>0 )
                            {
                                for ( int rCount=0; rCount<tableData.getRowCount(); rCount++ )
                                {
                                    buf.setLength( 0 );
                                    buf.append( "正在导入表 " ).append( currTable ).append( "，" );
                                    buf.append( rCount+1 ).append( " of " ).append( tableData.getRowCount() );
                                    buf.append( "..." );
                                    addInfo( buf.toString(), 2, false );

                                    rowData = tableData.getRowData( rCount );
                                    try
                                    {
                                        // 实际插入数据。
                                        insertData( getIdentity(), currVolume, currVolumeNewId,
                                                metaTable.getObjectType() == Const.ID_VOLUME ? sysConnector : connector, tableProp,
                                                rowData.getNormalRowData(), rowData.getBinaryRowData(), metaTable, consAction );
                                        // doAfterInsertData always receives the volume connection,
                                        // even for volume-table rows inserted through
                                        // sysConnector, along with the zero-based row index.
                                        doAfterInsertData(getIdentity(), currVolume, currVolumeNewId, connector, tableProp,
                                                          rowData, metaTable, consAction,rCount);

                                        insertedCount++;
                                    }
                                    catch ( Exception e )
                                    {
                                        // A failing row only produces a warning and the loop
                                        // continues. Because insertedCount skips it, the reported
                                        // count can be lower than the row count.
                                        addWarning("插入数据失败："+e.getMessage(),INT_PROGRESS_LEVEL_TABLE);
                                    }

                                    // 刷新一下控制台
                                    try
                                    {
                                        // A 5 ms pause per row gives the console time to update.
                                        // At 10,000 rows it adds at least 50 seconds.
                                        Thread.sleep( 5 );
                                    }
                                    catch ( Exception e )
                                    {
                                    }

                                    // Progress advances for failed rows too, so every processed
                                    // table reaches its total.
                                    tableProgress.incCurrProgress();
                                } // Next Row

                                // 显示状态。
                                buf.setLength( 0 );
                                buf.append( "插入 " ).append( insertedCount );
                                buf.append( " 条数据。" );
                                addInfo( buf.toString(), INT_PROGRESS_LEVEL_TABLE );
                            }
                            else
                            {
                                buf.setLength( 0 );
                                buf.append( "表 " ).append( currTable ).append( " 记录数为零。" );
                                addWarning( buf.toString(), INT_PROGRESS_LEVEL_TABLE );
                            }

                            // 尽快释放内存。
                            tableData = null;
                            // Dropping these references lets the parsed table data be released
                            // before the next table is read.
                            tableProp = null;
                        }
                        finally
                        {
                            // The table is marked done even when reading its data throws.
                            tableProgress.setDone();
                        }
                    }
                    //将应用与租户关联
                    mapVolumeAndTenant(getHeader(), currVolumeNewId);
                    //导入完成后的处理（重命名、关联创客、未发布工作流等）
                    doAfterImportVolume( currVolume, oldVolumeName, currVolumeNewId, connector );

                    // 尽快释放内存。
                    volumeProp = null;
                }
                finally
                {
                    // The volume is marked done even when deletion, connection or insertion
                    // throws. The exception still propagates and ends the whole loop.
                    volumeProgress.setDone();
                }
            }

            // Receives every new id, with null slots for volumes that were skipped.
            doAfterImport( newVolumeIds );

            addInfo( "总进度：导入完成！", INT_PROGRESS_LEVEL_ALL );
            addInfo( "当前应用：导入完成！", INT_PROGRESS_LEVEL_VOLUME );
            addInfo( "当前表：导入完成！", INT_PROGRESS_LEVEL_TABLE );
        }
        finally
        {
            // The volume connector is closed directly. sysConnector is closed only when it is a
            // different object, which covers both the normal case and an early failure.
            progress.setDone();
            if( connector!=null )
            {
                try
                {
                    connector.close();
                } catch( SQLException e )
                {
                    e.printStackTrace();
                }
            }
            if( sysConnector!=connector )
            {
                closeConnector( sysConnector );
            }
        }
    }

    private static void closeConnector( DNJDBCConnector conn )
    {
        // A null connector is ignored, and a close failure is only printed.
        if( conn==null )
            return;
        try
        {
            conn.close();
        } catch( SQLException e )
        {
            e.printStackTrace();
        }
    }

    public String getOldVolumeName( String currVoulmeName )
    {
        // The name is kept as-is unless an existing volume with that name has a different,
        // non-null creator.
        DNObject[] volumes=getVolumeByName(currVoulmeName);

        if(!nameExitsInOtherCreater( volumes ))
            return currVoulmeName;
        
        // Otherwise the name is the Base64 form of the tenant id followed by the name, with '=',
        // '+' and '/' removed so the result contains only letters and digits.
        String str=Base64.encode( ( getTenantId()+currVoulmeName ).getBytes() ).replaceAll( "=", "" ).replaceAll( "\\+", "" ).replaceAll( "\\/", "" );
        // Names longer than 100 characters are cut to their first 99. A 120-character result
        // becomes 99 characters, while exactly 100 stays unchanged.
        if(str.length()>100)str=str.substring( 0, 99);
        return str;
    }

    protected boolean nameExitsInOtherCreater( DNObject[] volumes )
    {
        // A null array, or volumes whose creator id is null, never count as owned by another
        // creator.
        boolean exits=false;
        if ( volumes!=null )
        {
            for ( DNObject obj : volumes )
            {
                String creater=( ( Volume ) obj ).getCreatorId();
                if( creater !=null && !getCreatorId().equals( creater ))
                    exits=true;
            }
        }
        return exits;
    }

    protected DNObject[] getVolumeByName( String name )
    {
        SelectDNObjectsRequest selectReq=new SelectDNObjectsRequest();
        selectReq.setName(name);
        selectReq.setDnObjectType( Const.ID_VOLUME );
        // The name lookup runs in the system volume, where the volume records are stored.
        getHeader().setTargetVolume( Const.SYSTEM_VOLUME );
        SelectDNObjectsResponse selectRes=DNServer.getService().selectDNObjects( getHeader(), selectReq );
        return selectRes.getItems();
    }
    protected boolean hasSystemVolume( String[] dtsVolumes )
    {
        if( dtsVolumes != null && dtsVolumes.length>0 )
        {
            for( int i=0; i<dtsVolumes.length; i++ )
            {
                // Matches either the display constant or the internal constant exactly, including
                // letter case. A null or empty array returns false.
                if( Const.SYSTEM_VOLUME_DISPLAY.equals( dtsVolumes[i] ) || Const.SYSTEM_VOLUME.equals( dtsVolumes[i] ) )
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    public void removeSystemVolume(){
        //去除知识库。
        if( hasSystemVolume(volumeEntryProp.getVolumeNames()) )
        {
            volumeEntryProp.removeVolume( Const.SYSTEM_VOLUME_DISPLAY );
            volumeEntryProp.removeVolume( Const.SYSTEM_VOLUME );
        }
    }
    
    protected boolean shouldImport(int importStyle,int objectType){
        // This default imports every object type regardless of import style.
        return true;
    }
    protected int getImportStyle(){
        return INT_IMPORT_STYLE_RELATEDDB_TO_RELATEDDB;
    }
    
    
    public void syncImportedAppRoles(String volumeName)
    {
        // Uses a separate header aimed at the imported volume, so the shared header is not changed
        // while roles are synced.
        Header syncHeader=new Header();
        syncHeader.setAuthId( getHeader().getAuthId() );
        syncHeader.setTargetVolume( volumeName );
        for(Role role:getAppRoles(syncHeader))
        {
            syncTenantRoles(syncHeader,role);
        }
    }
    
    public List<Role> getAppRoles( Header header )
    {
        // Collects every role in the header's target volume. The result is an empty list when
        // there are none.
        List<Role> roles=new ArrayList<Role>();
        SelectDNObjectsRequest req=new SelectDNObjectsRequest();
        req.setDnObjectType( Const.ID_ROLE );
        SelectDNObjectsResponse res=DNServer.getService().selectDNObjects( header, req );
        if( res.getItemCount()>0 )
        {
            for(DNObject obj:res.getItems()){
                roles.add( (Role)obj );
            }
        }
        return roles;
    }
    
    public void syncTenantRoles( Header header, Role appRole )
    {
        Header selHeader = new Header();
        selHeader.setAuthId( header.getAuthId() );
        selHeader.setTargetVolume( Const.SYSTEM_VOLUME );
        SelectDNObjectsRequest req=new SelectDNObjectsRequest();
        req.setDnObjectType( Const.ID_ROLE );
        // A tenant role is matched by alias in the system volume, and the first hit is reused.
        req.setCondition( new Condition( "alias", appRole.getAlias() ) );
        SelectDNObjectsResponse res=DNServer.getService().selectDNObjects( selHeader, req );
        Role tenantRole=null;
        if ( res.getItemCount()>0 )
        {
            tenantRole=(Role)res.getItems()[0];
        }
        else
        {
            // When no tenant role matches, a new one is created from the app role's name, alias
            // and description, with the current tenant, volume id "0" and type 2.
            tenantRole=new Role();
            tenantRole.setName( appRole.getName() );
            tenantRole.setAlias( appRole.getAlias() );
            tenantRole.setTenantId( getTenantId() );
            tenantRole.setVolumeId( "0" );
            tenantRole.setType( 2 );
            tenantRole.setDescription( appRole.getDescription() );
            
            CreateDNObjectRequest createReq = new CreateDNObjectRequest();
            createReq.setObject( tenantRole );
            CreateDNObjectResponse cres=DNServer.getService().createDNObject( selHeader, createReq );
            // A blank returned id means creation failed: a warning is logged and no mapping is
            // made for this role.
            if( StringUtils.isBlank( cres.getReturnId() ) ){
                addWarning("同步创建租户角色["+tenantRole.getAlias()+"]失败",INT_PROGRESS_LEVEL_VOLUME);
                tenantRole = null;
            }else{
                addInfo("同步创建租户角色["+tenantRole.getAlias()+"]",INT_PROGRESS_LEVEL_VOLUME);
                tenantRole.setId( cres.getReturnId() );
            }
            
        }

        if( tenantRole!=null ){
            // The mapping links the app role id and the tenant role id, together with the app
            // role's volume id, and is created in the application volume through the caller's
            // header.
            MapRole map = new MapRole();
            map.setAppRoleId( appRole.getId() );
            map.setTenantRoleId( tenantRole.getId() );
            map.setVolumeId( appRole.getVolumeId() );
            CreateDNObjectRequest createReq = new CreateDNObjectRequest();
            createReq.setObject( map );
            DNServer.getService().createDNObject( header, createReq );
            addInfo("关联租户角色["+tenantRole.getAlias()+"]与应用角色["+appRole.getAlias()+"]",INT_PROGRESS_LEVEL_VOLUME);
        }
        
        
    }
}
