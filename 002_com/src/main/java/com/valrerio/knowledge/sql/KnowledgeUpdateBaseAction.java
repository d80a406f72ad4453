package com.valrerio.knowledge.sql;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import org.apache.log4j.Logger;

public abstract class KnowledgeUpdateBaseAction implements IKnowledgeUpdate,
		IProgressMonitable,IBaseKnowledgeFeature {
	private static final String SYS_VOLUME = Const.SYSTEM_VOLUME;

	protected static Logger logger = Logger.getLogger(KnowledgeUpdateBaseAction.class.getName());
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");

	public static final int INT_VOLUME_UPDATE_STANDALONE_MODE_NAME_REFERENCE = 1;

	private IMessageProgressBar progress = null;

	public IMessageProgressBar getProgressMonitor() {
		return progress;
	}
	
	/**
	 * 获取删除字段的SQL
	 * @param databaseName
	 * @param tableOwner
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public List getDropColumnSql(String databaseName,String tableOwner,String tableName,String columnName) {
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		List list=new ArrayList();
		// Only the table and column names are formatted here. databaseName and tableOwner are not
		// used, and the result is always a single-statement list.
		list.add("alter table " + consAction.addPrefix()+consAction.format(tableName)+" drop column " + consAction.format(columnName));
		return list;
	}

	

	public abstract List getAddIndexSQL(String strVolumeID,String[] indexName);

	
	/**
	 * 获取删除索引的SQL
	 * @param tableName
	 * @param indexName
	 * @return
	 */
	public List getDropIndexSql(String tableName,String indexName) {
		List list=new ArrayList();
		StringBuffer sb=new StringBuffer();
		// The index name is emitted as given, and tableName does not appear in the statement.
		sb.append("drop index ").append(indexName);
		list.add(sb.toString());
		return list;
	}
	
	/**
	 * 获取添加字段的SQL
	 * @param databaseName
	 * @param tableOwner
	 * @param metadata
	 * @param columnName
	 * @return 字段不存在时返回空串
	 */
	public String getAddColumnSql(String databaseName,String tableOwner,AbstractMetadata metadata,String columnName) {
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		DNFieldDef fieldDef=getDNFieldDef(metadata,columnName);		
		// An unknown column yields an empty string rather than an exception, so callers must skip
		// empty results instead of executing them.
		if(fieldDef==null){
			return "";
		}
		String sDBType=consAction.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength());
		StringBuffer sb=new StringBuffer();
		sb.append("alter table ").append(consAction.addPrefix()).append(consAction.formatTableName(metadata));
		// The primary fields are passed along so the column DDL can take the key into account when
		// the added field is part of it.
		sb.append(" add ").append(consAction.getFieldDDLStyle(fieldDef,metadata.getPrimaryFields(),sDBType));
	
		return sb.toString();
		
	}
	public abstract int getKnowledgeDBType();
	
	
	/**
	 * 更新后台数据库 后台数据库更新分为几步: 1、根据<code>metadata</code>中所描述更新后台表TABLE结构
	 * 2、为更新后对应表中的数据,不同的版本更新一般情况下需要对默认系统表的若干字段进行追加操作(即追加字段)
	 * 
	 * @param metadata
	 *            Metadata 所需要更新的数据库
	 * @param isUpdateSystemData
	 *            如果此时更新的是"SYS_*Volume"，是否要更新对应的系统表的追加字段
	 * @param isReserveModuleExtendField
	 *            是否要保存统的追加字段 此参数设置目的是如果系统正在进行系统文段增加，之前的系统字段值是不能去掉的
	 * @return 是否更新成功.
	 * @throws KnowledgeUpdateException
	 * @throws SQLException
	 */
	public abstract boolean updateDataBase(AbstractMetadata[] metadata,
			boolean isUpdateSystemData, boolean isReserveModuleExtendField)
			throws KnowledgeUpdateException, SQLException;

	
	public abstract boolean updateVolumeStandalone(AbstractMetadata[] metadata,
			boolean isUpdateSystemData, int updNameReferenceType)
			throws KnowledgeUpdateException, SQLException;
	
	/**
	 * 更新卷GUIDTAG,视图 DNRetrieval表中ISGUIDTAG字段
	 * @param isUpdateVolumeGuid 是否更新DOCVersion卷中的GUID，true更新，false不更新
	 * @return 是否更新成功
	 */
	public abstract boolean updateVolumeMergeIdAndGuid(boolean isUpdateVolumeGuid) throws KnowledgeUpdateException,SQLException;
	
	/**
	 * 获取<code>fieldName</code>的DNFieldDef，不区分大小写
	 * @param metadata
	 * @param fieldName
	 * @return 找不到时返回null
	 */
	protected static DNFieldDef getDNFieldDef(AbstractMetadata metadata,String fieldName){
		DNFieldDef fieldDef=null;
		// A null metadata gives null, the same result as a field that is not found.
		if (metadata != null) {
			for (int i = 0; i < metadata.getAllFields().size(); i++) {
				fieldDef = (DNFieldDef) metadata.getAllFields().get(i);
				// The stored name is lowercased before a case-insensitive compare, so the match
				// ignores case on both sides. If several fields differ only by case, the first one
				// in getAllFields order is returned.
				if (fieldDef.getFieldName().toLowerCase()
						.equalsIgnoreCase(fieldName)) {
					return fieldDef;
				}
			}
		}
		return null;
	}
	
	/**
	 * 各卷在同一数据库时，向<code>sb</code>追加卷ID字段
	 * @param sb
	 * @param volumeName
	 * @param initAction
	 * @param metadata
	 * @return 是否已追加
	 */
	private static boolean appendVolumeIdField(StringBuffer sb,String volumeName, ConstructSQLBaseAction initAction,
			AbstractMetadata metadata) {
		if(initAction==null)
			return false; 
		// The volume ID column is added only when all volumes share one database. A false result
		// tells the caller nothing was appended to sb.
		if(!initAction.isVolumesInTheSameDatabase())
			return false;
		initAction.appendVolumeIdField(sb,volumeName,metadata);
		return true;
	}



    /**
     * 获取系统卷其他文件的SQL语句
     *
     * @param isConvertEncoding
     * @return
     */
    protected List getOtherSql_UpdateSystemVolume(boolean isConvertEncoding) {
        String systemVolumeName = SYS_VOLUME;
        List resultArray = new ArrayList();
        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
        AbstractMetadata filePropertyMetadata = new FileProperty().fetchMetadata();
        // The starting file-property id for the system volume comes from the database identity.
        // The statements generated after this line assume this value and keep numbering from it in
        // order.
        long curFilePropertyId = consAction.getIdentity(systemVolumeName, filePropertyMetadata, "id", isConvertEncoding);
        RootFolderData rootFolderData = KnowledgeUtil.getRootFolderSql(consAction, systemVolumeName, curFilePropertyId, isConvertEncoding, true);
        List rootFolderSql = rootFolderData.getRootFolderSql();
        // Each root-folder statement takes one file-property id, so the counter moves past them
        // before the run-info rows are built. For example, with a start id of 10 and 3 root-folder
        // statements, the run-info SQL starts numbering at 13.
        curFilePropertyId += rootFolderSql.size();
        List systemRunInfoSql = KnowledgeInitBaseAction.systemRunInfo(consAction, rootFolderData, curFilePropertyId, false);
        // Only the run-info statements are returned. The root-folder SQL is used just to advance
        // the id counter and is not added to the result.
        resultArray.addAll(systemRunInfoSql);
        return resultArray;
    }
}
