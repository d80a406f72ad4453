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
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.SysResources;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.UserFileSecurity;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.toolkit.common.UUID;
import java.io.File;
import org.apache.commons.lang.StringUtils;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.data.DataAdapter;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.model.Book;
import com.valrerio.knowledge.object.KnowledgeRemark;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.FileTypePool;
import com.valrerio.knowledge.pool.GroupFileSecurityPool;
import com.valrerio.knowledge.pool.ShortcutPool;
import com.valrerio.knowledge.pool.UserFileSecurityPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.storager.KnowledgeRelationsOperation;
import com.valrerio.knowledge.storager.KnowledgeRemarkOperation;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.storager.operation.PersonalizedOperationFactory;
import com.valrerio.util.DBConnPoolUtil;
import java.io.StringReader;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.util.ExportBDO;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.toolkit.tools.progress.HTMLProgressBar;
import com.valrerio.util.DNUtil;

public abstract class KnowledgeUpdateBaseAction implements IKnowledgeUpdate,
		IProgressMonitable,IBaseKnowledgeFeature {
	/**
	 * Name of the system volume. The system-level update methods use it both as the connection key
	 * for ConnectionProvider and as the volume whose pools are refilled afterwards.
	 */
	private static final String SYS_VOLUME = Const.SYSTEM_VOLUME;

	/**
	 * Static so that static helpers such as transBDO can log through the same logger as the
	 * instance methods.
	 */
	protected static Logger logger = Logger.getLogger(KnowledgeUpdateBaseAction.class.getName());
	
	/**
	 * Supplies the exception texts. Key KNOWLEDGE_2 is thrown whenever a connector or dataset
	 * cannot be obtained, and KNOWLEDGE_8 when the metadata array passed to an update method is
	 * null.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");

	/**
	 * Holds 1, the same bit that getSql_updateUserVolume_Standalone tests with mode&1. A mode with
	 * this bit set makes the standalone update produce its name and alias rewrite statements; a
	 * mode without it produces none.
	 */
	public static final int INT_VOLUME_UPDATE_STANDALONE_MODE_NAME_REFERENCE = 1;

	/**
	 * Assigned once in the constructor and never reassigned in this class, so every update method
	 * calls it without a null check. Its messages accumulate across all steps of one upgrade run.
	 */
	private IMessageProgressBar progress = null;

	/**
	 * Returns the live bar rather than a copy, so a caller polling it sees messages as the update
	 * methods append them.
	 */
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
		// Emits one ALTER TABLE ... DROP COLUMN statement. The table name gets the construct
		// action's prefix, and both identifiers go through its format method, so quoting follows
		// whichever dialect the provider's current ConstructSQLBaseAction implements. The returned
		// list always holds exactly one element.
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		List list=new ArrayList();
		list.add("alter table " + consAction.addPrefix()+consAction.format(tableName)+" drop column " + consAction.format(columnName));
		return list;
	}

	

	/**
	 * Subclasses return the index-creation statements for the given volume and index names in
	 * their own dialect.
	 */
	public abstract List getAddIndexSQL(String strVolumeID,String[] indexName);

	
	/**
	 * 获取删除索引的SQL
	 * @param tableName
	 * @param indexName
	 * @return
	 */
	public List getDropIndexSql(String tableName,String indexName) {
		// The index name is appended as given, with no prefix, formatting or table qualifier.
		// Example: indexName "ix_a" gives the single statement "drop index ix_a".
		List list=new ArrayList();
		StringBuffer sb=new StringBuffer();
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
		// Builds the statement from three pieces: the field definition looked up
		// case-insensitively by name, the column type from changeToDBType(fieldType, length), and
		// the column clause from getFieldDDLStyle, which also receives the table's primary fields.
		// The result has the shape "alter table <prefix><table> add <column clause>", where the
		// table part comes from formatTableName(metadata) rather than the raw table name.
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		DNFieldDef fieldDef=getDNFieldDef(metadata,columnName);		
		// Every caller in this class passes a name taken from the same metadata's getAllFields()
		// list, and getDNFieldDef always finds such a name. This empty result is therefore reached
		// only when another caller asks for a column the metadata does not define.
		if(fieldDef==null){
			return "";
		}
		// The callers in this class skip any field whose changeToDBType result is null before
		// calling here, so on those paths the type handed to getFieldDDLStyle is non-null.
		String sDBType=consAction.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength());
		StringBuffer sb=new StringBuffer();
		sb.append("alter table ").append(consAction.addPrefix()).append(consAction.formatTableName(metadata));
		sb.append(" add ").append(consAction.getFieldDDLStyle(fieldDef,metadata.getPrimaryFields(),sDBType));
	
		return sb.toString();
		
	}
	/**
	 * Subclasses report their database type. updateUserVolume compares it with 0 to decide whether
	 * an offline volume's pool is rebuilt from HSQLDB connection information before that volume is
	 * upgraded.
	 */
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

	
	/**
	 * Subclasses implement the standalone upgrade. The protected helpers further down take an int
	 * mode of which only bit 1 is tested.
	 */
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
		// Scans the field list in order and returns the first field whose name matches
		// case-insensitively. A null metadata, a null fieldName (equalsIgnoreCase(null) is false)
		// or a name absent from the list all yield null. Example: fields "ID" and "Name" with
		// fieldName "name" return the "Name" definition.
		DNFieldDef fieldDef=null;
		if (metadata != null) {
			for (int i = 0; i < metadata.getAllFields().size(); i++) {
				fieldDef = (DNFieldDef) metadata.getAllFields().get(i);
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
		// Appends the volume-id condition only when a construct action exists and reports that all
		// volumes share one database. Callers use the true result to put " and " before their own
		// condition. Example: in a shared database "where " becomes "where <volume-id condition>
		// and <caller condition>", while with separate databases the caller's condition follows
		// "where " directly.
		if(initAction==null)
			return false; 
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
        // The FileProperty identity read first is the starting id handed to the root-folder
        // builder. The counter is then advanced by the number of root-folder statements, so
        // systemRunInfo numbers its rows after them. Only the statements from systemRunInfo are
        // returned; rootFolderData itself is passed to that call.
        String systemVolumeName = SYS_VOLUME;
        List resultArray = new ArrayList();
        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
        AbstractMetadata filePropertyMetadata = new FileProperty().fetchMetadata();
        // isConvertEncoding reaches only the identity lookup and the root-folder builder; the
        // run-info call below gets a literal false.
        long curFilePropertyId = consAction.getIdentity(systemVolumeName, filePropertyMetadata, "id", isConvertEncoding);
        RootFolderData rootFolderData = KnowledgeUtil.getRootFolderSql(consAction, systemVolumeName, curFilePropertyId, isConvertEncoding, true);
        List rootFolderSql = rootFolderData.getRootFolderSql();
        // Example: getIdentity returns 100 and getRootFolderSql yields three statements, so
        // systemRunInfo receives 103 as its id.
        curFilePropertyId += rootFolderSql.size();
        List systemRunInfoSql = KnowledgeInitBaseAction.systemRunInfo(consAction, rootFolderData, curFilePropertyId, false);
        resultArray.addAll(systemRunInfoSql);
        return resultArray;
    }

	
	/**
	 * Produces the statements that bring the fixed rows of the Function, SysResources, Images and
	 * FileType tables to their current content. For each fixed id, getDataById checks the row in
	 * volumeName's pool. An existing row gets an UPDATE appended to result at once; a missing row
	 * gets an INSERT, either formatted and appended to result, or written as raw text into
	 * insertList. Unconditional deletes and bulk updates follow, then insertList passes through
	 * dealInitSQL and is appended last, and the whole list goes through local2DB. A null
	 * volumeName queries the pool keyed by null.
	 */
	protected List getOtherSqlDataInit(String volumeName,boolean isConvertCharset)throws SQLException {
		List result = new ArrayList();
		List insertList = new ArrayList();
		// Used only at the end, to run dealInitSQL over the raw INSERT strings collected in
		// insertList.
		KnowledgeInitBaseAction initAction_RelationDB = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(Const.SYSTEM_VOLUME);
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		String sPrefix = consAction.addPrefix();
		// The raw INSERT strings use this prefix followed by literal table names and unquoted
		// column lists. The UPDATEs and formatted INSERTs instead quote every identifier through
		// formatDBElement or consAction.format. The raw strings reach the result only after
		// dealInitSQL has processed them.
		String tableSPrefix = sPrefix+AbstractMetadata.getRelatedTablePrefix();
		StringBuffer sb = new StringBuffer();
		
		// Table names come from the metadata of fresh object instances. The same four metadata
		// objects also drive the existence checks below.
		AbstractMetadata functionMetadata = new Function().fetchMetadata();
		String tblFunction = functionMetadata.getTableName();
		
		AbstractMetadata resourcesMetadata = new SysResources().fetchMetadata();
		String resourcesProperty = resourcesMetadata.getTableName();
		
		AbstractMetadata imagesMetadata = new Images().fetchMetadata();
		String tblImages = imagesMetadata.getTableName();
		
		AbstractMetadata fileTypeMetadata = new FileType().fetchMetadata();
		String tblfileType = fileTypeMetadata.getTableName();
		
		// The first two rows and dn_fc_kl_update are rewritten in full. The UPDATE sets every
		// column except id, so afterwards the row matches what the INSERT branch would create,
		// whatever it held before. Their INSERTs go straight into result, so they run before any
		// row queued in insertList.
		boolean flag = getDataById(functionMetadata,"dn_fd_sys_t_mgr",consAction,volumeName);
		// The same StringBuffer is reused for every statement; without this reset the next
		// statement would be appended to the previous one's text.
		sb.setLength(0);
		if(flag){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("tenantId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='dn_fd_sys_t_mgr'").append(",")
			.append(consAction.format("alias")).append("='租户管理'").append(",")
			.append(consAction.format("parentId")).append("='0'").append(",")
			.append(consAction.format("description")).append("=null").append(",")
			.append(consAction.format("nodeType")).append("=1").append(",")
			.append(consAction.format("mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(consAction.format("mediumImgCoordinate")).append("='normal-glz1'").append(",")
			.append(consAction.format("type")).append("=110").append(",")
			.append(consAction.format("urlType")).append("=99").append(",")
			.append(consAction.format("url")).append("='portalView?type=ftl&res=tenantManager'").append(",")
			.append(consAction.format("sysPage")).append("=null").append(",")
			.append(consAction.format("hasSubMenu")).append("='0'").append(",")
			.append(consAction.format("index")).append("='4'").append(",")
			.append(consAction.format("cateDisplayType")).append("=null").append(",")
			.append(consAction.format("disabled")).append("='0'")
			.append(" where ").append(consAction.format("id"))
			.append("= 'dn_fd_sys_t_mgr' ")
			;
		}else{
			// Eighteen columns and eighteen values in the same order; the values are positional,
			// so both lists must stay aligned when a column is added. Example: the fourth value
			// 'dn_fd_sys_t_mgr' fills name and the sixteenth, '4', fills index.
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("tenantId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("alias")).append(",")
			.append(consAction.format("parentId")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("nodeType")).append(",")
			.append(consAction.format("mediumImgId")).append(",")
			.append(consAction.format("mediumImgCoordinate")).append(",")
			.append(consAction.format("type")).append(",")
			.append(consAction.format("urlType")).append(",")
			.append(consAction.format("url")).append(",")
			.append(consAction.format("sysPage")).append(",")
			.append(consAction.format("hasSubMenu")).append(",")
			.append(consAction.format("index")).append(",")
			.append(consAction.format("cateDisplayType")).append(",")
			.append(consAction.format("disabled")).append(")")
			.append(" values (")
			.append("'dn_fd_sys_t_mgr','0','0','dn_fd_sys_t_mgr','租户管理','0',null,1,'dn_sys_funcs_normal','normal-glz1',110,99,'portalView?type=ftl&res=tenantManager',null,'0','4',null,'0')");
		}
		// Appended whichever branch ran, so each of these checked ids contributes exactly one
		// statement to result.
		result.add(sb.toString());
		
		// This row is the parent that dn_fc_kl_update names in its parentId. Unlike the row above
		// it has nodeType 0 and null urlType and url.
		flag = getDataById(functionMetadata,"dn_fd_kl",consAction,volumeName);
		sb.setLength(0);
		if(flag){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("tenantId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='dn_fd_kl'").append(",")
			.append(consAction.format("alias")).append("='知识库'").append(",")
			.append(consAction.format("parentId")).append("='0'").append(",")
			.append(consAction.format("description")).append("=null").append(",")
			.append(consAction.format("nodeType")).append("=0").append(",")
			.append(consAction.format("mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(consAction.format("mediumImgCoordinate")).append("='normal-zhishiku'").append(",")
			.append(consAction.format("type")).append("=110").append(",")
			.append(consAction.format("urlType")).append("=null").append(",")
			.append(consAction.format("url")).append("=null").append(",")
			.append(consAction.format("sysPage")).append("=null").append(",")
			.append(consAction.format("hasSubMenu")).append("='0'").append(",")
			.append(consAction.format("index")).append("='2'").append(",")
			.append(consAction.format("cateDisplayType")).append("=null").append(",")
			.append(consAction.format("disabled")).append("='0'")
			.append(" where ").append(consAction.format("id")).append("= 'dn_fd_kl' ")
			;
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("tenantId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("alias")).append(",")
			.append(consAction.format("parentId")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("nodeType")).append(",")
			.append(consAction.format("mediumImgId")).append(",")
			.append(consAction.format("mediumImgCoordinate")).append(",")
			.append(consAction.format("type")).append(",")
			.append(consAction.format("urlType")).append(",")
			.append(consAction.format("url")).append(",")
			.append(consAction.format("sysPage")).append(",")
			.append(consAction.format("hasSubMenu")).append(",")
			.append(consAction.format("index")).append(",")
			.append(consAction.format("cateDisplayType")).append(",")
			.append(consAction.format("disabled")).append(")")
			.append(" values (")
			.append("'dn_fd_kl','0','0','dn_fd_kl','知识库','0',null,0,'dn_sys_funcs_normal','normal-zhishiku',110,null,null,null,'0','2',null,'0')");
		}
		result.add(sb.toString());
		
		// From here most rows use a narrower pattern. An existing row gets an UPDATE of only its
		// url or image columns, leaving its other columns as they are. A missing row is queued in
		// insertList rather than result, so every queued insert runs after all updates and deletes
		// of this method.
		flag = getDataById(functionMetadata, "dn_fc_sysinfo", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/server/serverInfo.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_sysinfo'")
			;
			result.add(sb.toString());
		}else{
			// A single raw statement listing 22 columns with 22 positional values; the trailing
			// newline is part of the string handed to dealInitSQL. Its parentId is dn_fd_sysinfo,
			// the row checked next, so when both are missing the child is queued ahead of its
			// parent.
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_sysinfo', '0', '0', 'dn_fc_sysinfo', '服务器信息', 'dn_fd_sysinfo', '0', '1', null, null, 'dn_sys_funcs_normal', null, null, null, '110', '99', null, null, 'portal/pc/sysMgr/server/serverInfo.jsp', null, '0', null)\n");
		}
		
		// An existing dn_fd_sysinfo row only has its medium image id and coordinate set. A new one
		// is inserted at the top level with parentId '0' and index '0'.
		flag = getDataById(functionMetadata, "dn_fd_sysinfo", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-xinxi'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_sysinfo'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_sysinfo', '0', '0', 'dn_fd_sysinfo', '系统信息', '0', '0', '0', null, null, 'dn_sys_funcs_normal', 'normal-xinxi', null, null, '110', null, null, null, null, null, '0', null)\n");
		}
		
		// Same two-column image refresh. A missing row is created at the top level with index '1';
		// this row is the parentId of dn_fc_mr_cfg further down.
		flag = getDataById(functionMetadata, "dn_fd_mr", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-iconeye'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_mr'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_mr', '0', '0', 'dn_fd_mr', '系统监控', '0', '1', '0', null, null, 'dn_sys_funcs_normal', 'normal-iconeye', null, null, '110', null, null, null, null, null, '0', null)\n");
		}
		
		// Same image refresh. The inserted row takes index '3' at the top level, beside 0 for
		// dn_fd_sysinfo and 1 for dn_fd_mr.
		flag = getDataById(functionMetadata, "dn_fd_sys_cfg", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-peizhi'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_sys_cfg'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_sys_cfg', '0', '0', 'dn_fd_sys_cfg', '系统配置', '0', '3', '0', null, null, 'dn_sys_funcs_normal', 'normal-peizhi', null, null, '110', null, null, null, null, null, '0', null)\n");
		}
		
		// An existing row gets only its url replaced. A new row is a child of dn_fd_mr with
		// urlType '99' and the image coordinate '1,0' instead of a named coordinate.
		flag = getDataById(functionMetadata,"dn_fc_mr_cfg",consAction,volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/monitorConfig.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_mr_cfg'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_mr_cfg', '0', '0', 'dn_fc_mr_cfg', '监控配置', 'dn_fd_mr', '0', '1', null, null, 'dn_sys_funcs_normal', '1,0', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/monitorConfig.jsp', null, '0', null)\n");
		}
		
		// Only the url is refreshed on an existing row. The inserted row is a child of dn_fd_mr_rl
		// with image coordinate '1,2'.
		flag = getDataById(functionMetadata, "dn_fc_mr_rl_sysres", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/realtimeMonitorSysRes.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_mr_rl_sysres'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_mr_rl_sysres', '0', '0', 'dn_fc_mr_rl_sysres', '系统资源', 'dn_fd_mr_rl', '0', '1', null, null, 'dn_sys_funcs_normal', '1,2', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/realtimeMonitorSysRes.jsp', null, '0', null)\n");
		}
		
		// Mirrors the previous block for the history page: same alias and coordinate '1,2', but
		// parent dn_fd_mr_his and a different url.
		flag = getDataById(functionMetadata, "dn_fc_mr_his_sysres", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/viewHistoryTimeMonitorSysRes.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_mr_his_sysres'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_mr_his_sysres', '0', '0', 'dn_fc_mr_his_sysres', '系统资源', 'dn_fd_mr_his', '0', '1', null, null, 'dn_sys_funcs_normal', '1,2', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/viewHistoryTimeMonitorSysRes.jsp', null, '0', null)\n");
		}
		
		// Third full-row rewrite, so an existing dn_fc_kl_update ends with exactly the values its
		// INSERT would give, under parent dn_fd_kl.
		flag = getDataById(functionMetadata, "dn_fc_kl_update", consAction, volumeName);
		sb.setLength(0);
		if (flag) {
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("tenantId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='dn_fc_kl_update'").append(",")
			.append(consAction.format("alias")).append("='升级'").append(",")
			.append(consAction.format("parentId")).append("='dn_fd_kl'").append(",")
			.append(consAction.format("description")).append("=null").append(",")
			.append(consAction.format("nodeType")).append("=1").append(",")
			.append(consAction.format("mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(consAction.format("mediumImgCoordinate")).append("=null").append(",")
			.append(consAction.format("type")).append("=110").append(",")
			.append(consAction.format("urlType")).append("=99").append(",")
			.append(consAction.format("url")).append("='portal/pc/sysMgr/knowledge/updateKnowledge.jsp'").append(",")
			.append(consAction.format("sysPage")).append("=null").append(",")
			.append(consAction.format("hasSubMenu")).append("='0'").append(",")
			.append(consAction.format("index")).append("='0'").append(",")
			.append(consAction.format("cateDisplayType")).append("=null").append(",")
			.append(consAction.format("disabled")).append("='0'")
			.append(" where ").append(consAction.format("id"))
			.append("= 'dn_fc_kl_update' ")
			;
		}else{
			sb.setLength(0);
			// This INSERT names the table through consAction.formatTableName(functionMetadata),
			// where the other formatted Function INSERTs use formatDBElement on the table name.
			// Both start from the same Function metadata.
			sb.append("INSERT INTO ").append(sPrefix).append(consAction.formatTableName(functionMetadata));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("tenantId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("alias")).append(",")
			.append(consAction.format("parentId")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("nodeType")).append(",")
			.append(consAction.format("mediumImgId")).append(",")
			.append(consAction.format("mediumImgCoordinate")).append(",")
			.append(consAction.format("type")).append(",")
			.append(consAction.format("urlType")).append(",")
			.append(consAction.format("url")).append(",")
			.append(consAction.format("sysPage")).append(",")
			.append(consAction.format("hasSubMenu")).append(",")
			.append(consAction.format("index")).append(",")
			.append(consAction.format("cateDisplayType")).append(",")
			.append(consAction.format("disabled")).append(")")
			.append(" values (")
			.append("'dn_fc_kl_update','0','0','dn_fc_kl_update','升级','dn_fd_kl',null,1,'dn_sys_funcs_normal',null,110,99,'portal/pc/sysMgr/knowledge/updateKnowledge.jsp',null,'0','0',null,'0')");
		}
		result.add(sb.toString());
		
		// Reused for each of the five file types. It holds the existing row's id found by name, or
		// null when the name is absent.
		String id = null;
		// One identity is fetched before any file type is checked, and it is fetched even if all
		// five file types already exist. The first INSERT among the five uses it; each later
		// INSERT pre-increments it. For an identity of 50 with none of the five present, the ids
		// are 50 to 54. If `hcd` already exists, `hcm` still gets 51 because of the pre-increment,
		// and 50 is not used.
		// File types are looked up and numbered in the volume the statements are for (the system
		// volume when none is given).
		String fileTypeVolume = volumeName == null ? Const.SYSTEM_VOLUME : volumeName;
		long newfileTypeId = consAction.getIdentity(fileTypeVolume, fileTypeMetadata, "id", isConvertCharset);
		id = getFileTypeId(fileTypeVolume, "hcd");
		sb.setLength(0);
		// An existing type is found by name, so the UPDATE rewrites name, shortcut, description
		// and volumeId on that row but leaves its type column untouched. Only the INSERT sets type
		// to '1'.
		if(null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hcd'").append(",")
			.append(consAction.format("shortcut")).append("='hcd'").append(",")
			.append(consAction.format("description")).append("='数据库表在业务中的解释'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			// The new id is written as a quoted string built from the long counter. This first
			// INSERT uses the fetched identity unchanged, without incrementing.
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + newfileTypeId + "','0','hcd','hcd','数据库表在业务中的解释','1')");
		}
		result.add(sb.toString());
		
		// The pre-increment in this INSERT draws the next number from the shared counter whether
		// or not hcd was inserted.
		id = getFileTypeId(fileTypeVolume, "hcm");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hcm'").append(",")
			.append(consAction.format("shortcut")).append("='hcm'").append(",")
			.append(consAction.format("description")).append("='具体执行的业务'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hcm','hcm','具体执行的业务','1')");
		}
		result.add(sb.toString());
		
		// Example: identity 50, with hcd and hcm already present and the other three missing. No
		// INSERT uses 50; this one takes 51, then hcct takes 52 and hccd takes 53.
		id = getFileTypeId(fileTypeVolume, "hces");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hces'").append(",")
			.append(consAction.format("shortcut")).append("='hces'").append(",")
			.append(consAction.format("description")).append("='支持搜索的下拉菜单'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hces','hces','支持搜索的下拉菜单','1')");
		}
		result.add(sb.toString());
		
		// Same pattern for hcct: an UPDATE by the found id, otherwise an INSERT with the next
		// counter value.
		id = getFileTypeId(fileTypeVolume, "hcct");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hcct'").append(",")
			.append(consAction.format("shortcut")).append("='hcct'").append(",")
			.append(consAction.format("description")).append("='基于数据库表的码表'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hcct','hcct','基于数据库表的码表','1')");
		}
		result.add(sb.toString());
		
		// Last of the five. When inserted, its id is the identity plus one plus the number of
		// INSERTs among hcm, hces and hcct; with none of the five present that is 50 + 1 + 3 = 54
		// for an identity of 50.
		id = getFileTypeId(fileTypeVolume, "hccd");
		sb.setLength(0);
		if (null != id){
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType))
			.append(" set ")
			.append(consAction.format("volumeId")).append("='0'").append(",")
			.append(consAction.format("name")).append("='hccd'").append(",")
			.append(consAction.format("shortcut")).append("='hccd'").append(",")
			.append(consAction.format("description"))
			.append("='基于静态数据的码表'")
			.append(" where ").append(consAction.format("id"))
			.append("= '"+id+"' ");
		}else{
			sb.append("INSERT INTO ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblfileType));
			sb.append(" (")
			.append(consAction.format("id")).append(",")
			.append(consAction.format("volumeId")).append(",")
			.append(consAction.format("name")).append(",")
			.append(consAction.format("shortcut")).append(",")
			.append(consAction.format("description")).append(",")
			.append(consAction.format("type")).append(")")
			.append(" values (")
			.append("'" + (++newfileTypeId) + "','0','hccd','hccd','基于静态数据的码表','1')");
		}
		result.add(sb.toString());
		
		// Back to Function rows. Only mediumImgCoordinate is refreshed on an existing homepage
		// row; a new one gets type '103' and no url.
		flag = getDataById(functionMetadata,"dn_fc_homepage",consAction,volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-weibiaoti'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_homepage'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_homepage', '0', '0', 'dn_fc_homepage', '主页', '0', '0', '1', null, null, 'dn_sys_funcs_normal', 'normal-weibiaoti', null, null, '103', '99', null, null, null, null, '0', null)\n");
		}
		
		// Same coordinate as dn_fc_homepage. The inserted row differs in type '101' and its url
		// 'tenantIntroduce'.
		flag = getDataById(functionMetadata, "dn_fc_t_homepage", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-weibiaoti'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_homepage'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_homepage', '0', '0', 'dn_fc_t_homepage', '主页', '0', '0', '1', null, null, 'dn_sys_funcs_normal', 'normal-weibiaoti', null, null, '101', '99', null, null, 'tenantIntroduce', null, null, null)\n");
		}
		
		// Only the coordinate is refreshed. A new row gets index '100', type '101' and urlType
		// '100'.
		flag = getDataById(functionMetadata, "dn_fc_tenantcenter", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-mg-user'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tenantcenter'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tenantcenter', '0', '0', 'dn_fc_tenantcenter', '用户中心', '0', '100', '1', null, null, 'dn_sys_funcs_normal', 'normal-mg-user', null, null, '101', '100', null, null, null, null, null, null)\n");
		}
		
		// Same shape as the previous block, with index '10' and type '100'.
		flag = getDataById(functionMetadata, "dn_fc_creatorcenter", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-dengpao'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_creatorcenter'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_creatorcenter', '0', '0', 'dn_fc_creatorcenter', '创新工场', '0', '10', '1', null, null, 'dn_sys_funcs_normal', 'normal-dengpao', null, null, '100', '100', null, null, null, null, null, null)\n");
		}
		
		// Same shape, with index '11' and type '101'. It shares the coordinate normal-peizhi with
		// dn_fd_sys_cfg.
		flag = getDataById(functionMetadata, "dn_fc_tenant_sysmgr", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-peizhi'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tenant_sysmgr'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tenant_sysmgr', '0', '0', 'dn_fc_tenant_sysmgr', '系统管理', '0', '11', '1', null, null, 'dn_sys_funcs_normal', 'normal-peizhi', null, null, '101', '100', null, null, null, null, null, null)\n");
		}
		
		// dn_fd_tasks is the parent of the six task entries that follow. An existing row gets both
		// image columns set; a new one gets type '99' and urlType '2'.
		flag = getDataById(functionMetadata, "dn_fd_tasks", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("='dn_sys_funcs_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-daiban'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_tasks'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_tasks', '0', '0', 'dn_fd_tasks', '工作任务', '0', '1', '0', null, null, 'dn_sys_funcs_normal', 'normal-daiban', null, null, '99', '2', null, null, null, null, null, null)\n");
		}
		
		
		// The task entries have their image columns set to null when they exist. When missing,
		// each is inserted with a sysPage value equal to the name of a SysResources row handled
		// later in this method; here it is sys_page_task_list, the name of dn_pg_wf_startlist.
		flag = getDataById(functionMetadata, "dn_fc_tasklist", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tasklist'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tasklist', '0', '0', 'dn_fc_tasklist', '发起任务', 'dn_fd_tasks', '0', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_list', null, null)\n");
		}
		
		// Inserted with index '1' and sysPage sys_page_task_deal_advance, the name given to
		// SysResources row dn_pg_wf_tk_deal_ex below.
		flag = getDataById(functionMetadata, "dn_fc_tk_dl_adv", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_dl_adv'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_dl_adv', '0', '0', 'dn_fc_tk_dl_adv', '待办任务', 'dn_fd_tasks', '1', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_deal_advance', null, null)\n");
		}
		
		
		// For this and the next three task entries, the inserted name column is 'dn_fc_tasklist',
		// not the entry's own id. Their indexes 3, 2, 5 and 4 place them after dn_fc_tasklist (0)
		// and dn_fc_tk_dl_adv (1).
		flag = getDataById(functionMetadata, "dn_fc_tk_f_st_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_f_st_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_f_st_i', '0', '0', 'dn_fc_tasklist', '我发起已完成', 'dn_fd_tasks', '3', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_finished_startup_me', null, null)\n");
		}
		
		// Index '2' and sysPage sys_page_task_unfinished_startup_me, matching SysResources row
		// dn_pg_wf_tk_uf_st_i.
		flag = getDataById(functionMetadata, "dn_fc_tk_uf_st_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_uf_st_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_uf_st_i', '0', '0', 'dn_fc_tasklist', '我发起未完成', 'dn_fd_tasks', '2', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_unfinished_startup_me', null, null)\n");
		}
		
		// Index '5' and sysPage sys_page_task_finished_partin_me, matching SysResources row
		// dn_pg_wf_tk_f_pt_i.
		flag = getDataById(functionMetadata, "dn_fc_tk_f_pt_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_f_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_f_pt_i', '0', '0', 'dn_fc_tasklist', '我参与已完成', 'dn_fd_tasks', '5', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_finished_partin_me', null, null)\n");
		}
		
		// Index '4' and sysPage sys_page_task_unfinished_partin_me, matching SysResources row
		// dn_pg_wf_tk_uf_pt_i.
		flag = getDataById(functionMetadata, "dn_fc_tk_uf_pt_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_tk_uf_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_tk_uf_pt_i', '0', '0', 'dn_fc_tasklist', '我参与未完成', 'dn_fd_tasks', '4', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_unfinished_partin_me', null, null)\n");
		}
		
		// dn_fd_t_mr heads the tenant monitor subtree built by the next five blocks. Its INSERT is
		// the only raw one that also lists cateDisplayType, giving 23 columns; the value for that
		// column is '0'.
		flag = getDataById(functionMetadata, "dn_fd_t_mr", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("='normal-iconeye'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_t_mr'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,cateDisplayType,description) VALUES ('dn_fd_t_mr', '0', '0', 'dn_fd_t_mr', '系统监控', '0', '12', '0', null, null, 'dn_sys_funcs_normal', 'normal-iconeye', null, null, '101', null, null, null, null, null, null, '0', null)\n");
		}
		
		// An existing row has its images cleared and its url set. A new one hangs under dn_fd_t_mr
		// at index '0'.
		flag = getDataById(functionMetadata, "dn_fc_t_mr_cfg", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorConfig.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_cfg'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_cfg', '0', '0', 'dn_fc_t_mr_cfg', '监控配置', 'dn_fd_t_mr', '0', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorConfig.jsp', null, null, null)\n");
		}
		
		
		// The real-time folder under dn_fd_t_mr at index '1'. The four pages below use it as
		// parent, with indexes 0 to 3.
		flag = getDataById(functionMetadata, "dn_fd_t_mr_rl", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fd_t_mr_rl'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fd_t_mr_rl', '0', '0', 'dn_fd_t_mr_rl', '实时监控', 'dn_fd_t_mr', '1', '0', null, null, null, null, null, null, '101', null, null, null, null, null, null, null)\n");
		}
		
		// Users page, index '0' under dn_fd_t_mr_rl. Like its siblings, the UPDATE clears the
		// images and rewrites the url.
		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_user", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorUser.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_user'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_user', '0', '0', 'dn_fc_t_mr_rl_user', '用户', 'dn_fd_t_mr_rl', '0', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorUser.jsp', null, null, null)\n");
		}

		// Database-connection page, index '1' under dn_fd_t_mr_rl.
		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_dbc", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorDBConn.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_dbc'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_dbc', '0', '0', 'dn_fc_t_mr_rl_dbc', '数据连接', 'dn_fd_t_mr_rl', '1', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorDBConn.jsp', null, null, null)\n");
		}
		
		// Application page, index '2' under dn_fd_t_mr_rl.
		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_app", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorApp.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_app'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_app', '0', '0', 'dn_fc_t_mr_rl_app', '应用详情', 'dn_fd_t_mr_rl', '2', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorApp.jsp', null, null, null)\n");
		}

		// Workflow page, index '3' under dn_fd_t_mr_rl.
		flag = getDataById(functionMetadata, "dn_fc_t_mr_rl_wf", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "url")).append("='portal/pc/sysMgr/monitor/tenantMonitorWorkflow.jsp'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_fc_t_mr_rl_wf'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate,mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description) VALUES ('dn_fc_t_mr_rl_wf', '0', '0', 'dn_fc_t_mr_rl_wf', '流程详情', 'dn_fd_t_mr_rl', '3', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorWorkflow.jsp', null, null, null)\n");
		}
		
		// Deleted unconditionally; when the row is already gone the statement matches nothing, so
		// rerunning the upgrade does not fail here. Both deletes sit in result and therefore run
		// before any queued INSERT.
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
		.append("= 'dn_fc_appcenter'")
		;
		result.add(sb.toString());
		
		// Same unconditional delete, for dn_fc_usercenter.
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
		.append("= 'dn_fc_usercenter'")
		;
		result.add(sb.toString());
		
		
		//资源
		flag = getDataById(resourcesMetadata, "dn_pg_wf_startlist", consAction, volumeName);
		// System resource rows: an existing one gets only extData rewritten, and a missing one is
		// queued with category sys_page_workflow under parent dn_pg_fd_wf. extData is always
		// "sysPageView?type=" followed by the row's name, here sys_page_task_list.
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_list'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_startlist'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_startlist', 'sys_page_task_list', '发起任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_list', null)\n");
		}
		
		// Simple-mode deal page, named sys_page_task_deal_simple. No Function row inserted above
		// names it in sysPage.
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_deal", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_deal_simple'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_deal'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_deal', 'sys_page_task_deal_simple', '待办任务(简单模式)', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_deal_simple', null)\n");
		}
		
		// Advanced-mode deal page, the resource whose name dn_fc_tk_dl_adv carries in sysPage.
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_deal_ex", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_deal_advance'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_deal_ex'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_deal_ex', 'sys_page_task_deal_advance', '待办任务(高级模式)', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_deal_advance', null)\n");
		}
		
		
		// Same extData rule, for the resource named sys_page_task_finished_startup_me used by
		// dn_fc_tk_f_st_i.
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_f_st_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_finished_startup_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_f_st_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_f_st_i', 'sys_page_task_finished_startup_me', '我发起、已完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_finished_startup_me', null)\n");
		}
		
		// Same extData rule, for sys_page_task_finished_partin_me used by dn_fc_tk_f_pt_i.
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_f_pt_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_finished_partin_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_f_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_f_pt_i', 'sys_page_task_finished_partin_me', '我参与、已完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_finished_partin_me', null)\n");
		}
		
		// Same extData rule, for sys_page_task_unfinished_startup_me used by dn_fc_tk_uf_st_i.
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_uf_st_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_unfinished_startup_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_uf_st_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_uf_st_i', 'sys_page_task_unfinished_startup_me', '我发起、未完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_unfinished_startup_me', null)\n");
		}
		
		// Same extData rule, for sys_page_task_unfinished_partin_me used by dn_fc_tk_uf_pt_i.
		flag = getDataById(resourcesMetadata, "dn_pg_wf_tk_uf_pt_i", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, resourcesProperty))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "extData")).append("='sysPageView?type=sys_page_task_unfinished_partin_me'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_pg_wf_tk_uf_pt_i'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "SysResources(id,name,alias,category,parentId,resType,extData,description) VALUES ('dn_pg_wf_tk_uf_pt_i', 'sys_page_task_unfinished_partin_me', '我参与、未完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_unfinished_partin_me', null)\n");
		}
		
		//Images
		flag = getDataById(imagesMetadata, "dn_sys_funcs_normal", consAction, volumeName);
		// dn_sys_funcs_normal is the mediumImgId written into most Function rows above. Its
		// parentId '1' points at the image category row checked next, so when both are missing the
		// child is queued first. The UPDATE sets objType, imgType, extName, alias, parentId and
		// path to the INSERT's values, but writes null for size where the INSERT writes an empty
		// string.
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='常用图标'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='normal'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_normal'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_normal','0','0','dn_sys_funcs_normal','常用图标',1,'','iconfont',0,3,'normal',0,'1','')\n");
		}
		
		// Image row '1' is the category that every icon row names as parent. An existing one only
		// has name and alias refreshed; a new one sits under '0' with objType 0.
		flag = getDataById(imagesMetadata, "1", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "name")).append("='Cat_normal'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='常用'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= '1'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,type,index,parentId)"
					+ " values ('1','0','0','Cat_normal','常用',0,0,0,'0')\n");
		}

		
		// The icon rows from here on share one pattern: objType 1, imgType 3, extName iconfont,
		// parent '1', and a path equal to the id's suffix. Only alias and index vary; here index
		// is 1 and path is office.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_office", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='办公'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='office'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_office'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_office','0','0','dn_sys_funcs_office','办公',1,'','iconfont',0,3,'office',1,'1','')\n");
		}
		
		// Index 2, path finance; the UPDATE also rewrites index, unlike the dn_sys_funcs_normal
		// block.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_finance", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='财务'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='2'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='finance'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_finance'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_finance','0','0','dn_sys_funcs_finance','财务',1,'','iconfont',0,3,'finance',2,'1','')\n");
		}
		
		// Index 3, path jinrong.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_jinrong", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='金融'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='jinrong'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_jinrong'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_jinrong','0','0','dn_sys_funcs_jinrong','金融',1,'','iconfont',0,3,'jinrong',3,'1','')\n");
		}

		// Index 4, path logistics.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_logistics", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='物流'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='4'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='logistics'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_logistics'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_logistics','0','0','dn_sys_funcs_logistics','物流',1,'','iconfont',0,3,'logistics',4,'1','')\n");
		}

		// Index 5, path medical.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_medical", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='医疗'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='5'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='medical'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_medical'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_medical','0','0','dn_sys_funcs_medical','医疗',1,'','iconfont',0,3,'medical',5,'1','')\n");
		}

		
		// Index 6, path education.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_education", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='教育'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='6'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='education'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_education'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_education','0','0','dn_sys_funcs_education','教育',1,'','iconfont',0,3,'education',6,'1','')\n");
		}
		
		// Index 7, path chain.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_chain", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='供应链'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='7'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='chain'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_chain'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_chain','0','0','dn_sys_funcs_chain','供应链',1,'','iconfont',0,3,'chain',7,'1','')\n");
		}

		
		// Index 8, path service.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_service", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='服务'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='8'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='service'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_service'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_service','0','0','dn_sys_funcs_service','服务',1,'','iconfont',0,3,'service',8,'1','')\n");
		}
		
		// Index 9, path security.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_security", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='安全'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='9'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='security'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_security'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_security','0','0','dn_sys_funcs_security','安全',1,'','iconfont',0,3,'security',9,'1','')\n");
		}
		
		// Index 10, path hr.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_hr", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='人力'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='10'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='hr'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_hr'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_hr','0','0','dn_sys_funcs_hr','人力',1,'','iconfont',0,3,'hr',10,'1','')\n");
		}
		
		// Index 11, path traffic.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_traffic", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='交通'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='11'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='traffic'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_traffic'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_traffic','0','0','dn_sys_funcs_traffic','交通',1,'','iconfont',0,3,'traffic',11,'1','')\n");
		}
		
		// Index 12, path industry.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_industry", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='建筑'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='12'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='industry'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_industry'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_industry','0','0','dn_sys_funcs_industry','建筑',1,'','iconfont',0,3,'industry',12,'1','')\n");
		}
		
		// Index 13, path it.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_it", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='IT信息'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='13'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='it'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_it'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_it','0','0','dn_sys_funcs_it','IT信息',1,'','iconfont',0,3,'it',13,'1','')\n");
		}
		
		// Index 14, path tourism.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_tourism", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='旅游'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='14'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='tourism'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_tourism'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_tourism','0','0','dn_sys_funcs_tourism','旅游',1,'','iconfont',0,3,'tourism',14,'1','')\n");
		}
		
		// Index 15, path media.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_media", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='媒体'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='15'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='media'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_media'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_media','0','0','dn_sys_funcs_media','媒体',1,'','iconfont',0,3,'media',15,'1','')\n");
		}
		
		// Index 16, path retail; this is the last value of the running sequence.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_retail", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='零售'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='16'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='retail'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_retail'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_retail','0','0','dn_sys_funcs_retail','零售',1,'','iconfont',0,3,'retail',16,'1','')\n");
		}
		
		// The catch-all icon takes index 999 instead of continuing the sequence after 16.
		flag = getDataById(imagesMetadata, "dn_sys_funcs_other", consAction, volumeName);
		if(flag){
			sb.setLength(0);
			sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
			.append(" set ")
			.append(KnowledgeUtil.formatDBElement(consAction, "objType")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "imgType")).append("='3'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "size")).append("=null").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "extName")).append("='iconfont'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='其他'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "index")).append("='999'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='1'").append(",")
			.append(KnowledgeUtil.formatDBElement(consAction, "path")).append("='other'")
			.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id"))
			.append("= 'dn_sys_funcs_other'")
			;
			result.add(sb.toString());
		}else{
			insertList.add("INSERT INTO " + tableSPrefix
					+ "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
					+ " values ('dn_sys_funcs_other','0','0','dn_sys_funcs_other','其他',1,'','iconfont',0,3,'other',999,'1','')\n");
		}
		
		// Removes image '2' only for tenant '0'; rows with that id under other tenants stay. The
		// two deletes after it follow the same tenant rule.
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("= '2'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("= '0'")
		;
		result.add(sb.toString());
		
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("= 'dn_sys_funcs_task'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("= '0'")
		;
		result.add(sb.toString());
		
		sb.setLength(0);
		sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("= 'dn_sys_apps_normal'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("= '0'")
		;
		result.add(sb.toString());
		
		// Moves every tenant-'0' image whose type is not '0' to tenant '1'. The rows inserted by
		// this method carry type 0 and are executed after this statement, so none of them is
		// moved.
		sb.setLength(0);
		sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblImages))
		.append(" set ")
		.append(KnowledgeUtil.formatDBElement(consAction, "tenantId")).append("='1'")
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "tenantId"))
		.append("= '0'")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "type"))
		.append("!= '0'")
		;
		result.add(sb.toString());
		
		//将bigImg字段的值移到mediumImg字段，并清空bigImg字段
		sb.setLength(0);
		// Runs after the per-id Function UPDATEs, so on any row whose bigImgId is still set it
		// overwrites the mediumImgId and mediumImgCoordinate just written. Example: a row updated
		// to mediumImgId dn_sys_funcs_normal but still holding bigImgId X ends with mediumImgId X.
		// Clearing bigImgId makes a second run match no rows. The right-hand column names are
		// written unformatted.
		sb.append("Update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFunction))
		.append(" set ")
		.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgId")).append("=bigImgId").append(",")
		.append(KnowledgeUtil.formatDBElement(consAction, "mediumImgCoordinate")).append("=bigImgCoordinate").append(",")
		.append(KnowledgeUtil.formatDBElement(consAction, "bigImgId")).append("=null").append(",")
		.append(KnowledgeUtil.formatDBElement(consAction, "bigImgCoordinate")).append("= null")
		.append(" where ").append(KnowledgeUtil.formatDBElement(consAction, "bigImgId")).append(" is not null")
		.append(" and ")
		.append(KnowledgeUtil.formatDBElement(consAction, "bigImgId"))
		.append(" <> ''")
		;
		result.add(sb.toString());
		
		// The queued raw INSERTs are appended only after dealInitSQL has processed them, behind
		// every UPDATE and DELETE in result.
		if(insertList.size() >0){
			insertList = initAction_RelationDB.dealInitSQL(insertList);
			for(int i=0;i < insertList.size();i++){
				result.add(insertList.get(i));
			}
		}
		// Every statement goes through local2DB regardless of isConvertCharset, which in this
		// method only affects the identity lookup for file types. The caller receives the list
		// local2DB returns.
		List oList = KnowledgeUtil.local2DB(result);
		result.clear();
		result = null;
		return oList;
	}
	









    /**
     * 获取TableDDLSQL操作语句(DDL语句支持)
     * @return List<String>
     */
    protected List getTableDDLSQLsExt(boolean isConvertCharset) {
        // Returns an empty list here, and subclasses can override it to add DDL.
        // updateSystemVolume and updateUserVolume run that DDL after adding columns, converting
        // each statement with local2DB when isConvertCharset is set.
        List list = new ArrayList();
        return list;
    }

    /**
     *
     * @param isConvertCharset boolean
     * @return List<String>
     * @throws KnowledgeUpdateException Exception
     */
    protected List getSql_updateSystemVolume_Standalone(boolean isConvertCharset,int mode) throws KnowledgeUpdateException {
        // The system volume goes through the same builder as a user volume, only with the system
        // volume name.
        return getSql_updateUserVolume_Standalone(Const.SYSTEM_VOLUME,
                isConvertCharset,mode);
    }

    /**
     *
     * @param volumeName String
     * @param isConvertCharset boolean
     * @return List<String>
     * @throws KnowledgeUpdateException Exception
     */
    protected List getSql_updateUserVolume_Standalone(String volumeName,
        boolean isConvertCharset,int mode) throws KnowledgeUpdateException {
        // Returns nothing unless bit 1 of mode is set; then it returns three statements in a fixed
        // order. First alias takes name where alias is empty, so the old names survive. Then name
        // takes id. Last, each attachment's name is copied from its file's new name. Running the
        // name rewrite before the alias copy would lose the names that the copy preserves.
        List result = new ArrayList();

        // 文档属性
        AbstractMetadata filePropertyMetadata = new FileProperty().
            fetchMetadata();
        String tblFileProperty = filePropertyMetadata.getTableName();

        // 文件附件
        AbstractMetadata attachementMetadata = new Attachment().fetchMetadata();
        String tblAttachment = attachementMetadata.getTableName();

        // Example: mode 1 or 3 produces the three statements, while mode 0 or 2 produces an empty
        // list, and the callers then execute nothing for that volume.
        if((mode&1)==1){
          ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.
              getInstance().getConstructSQLBaseAction();
          String sPrefix = consAction.addPrefix();
          StringBuffer sql = new StringBuffer();
          // filepropertyExt
          sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
          // The alias copy. Its WHERE gains the volume-id condition when volumes share a database.
          sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("=").
              append(KnowledgeUtil.formatDBElement(consAction, "name"));
          sql.append(" where ");
          if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
              sql.append(" and ");
          }
          sql.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append(" is null");
          sql.append(" or ");
          sql.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("=''");
          result.add(sql.toString());
          // filepropertyExt
          sql.setLength(0);
          // name is replaced by id for every row with a positive id, so a file with id 42 ends
          // with the name 42.
          sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
          sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("=").
              append(KnowledgeUtil.formatDBElement(consAction, "id"));
          sql.append(" where ");
          if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
              sql.append(" and ");
          }
          sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append(">0");
          result.add(sql.toString());

          sql.setLength(0);
          // A correlated subquery: each attachment takes the name of the file-property row whose
          // id equals the attachment's id, qualified with the prefixed attachment table name.
          sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblAttachment));
          sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("=");
          sql.append("(");
          sql.append("select ").append(KnowledgeUtil.formatDBElement(consAction, "name")).
              append(" from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
          sql.append(" where ");
          if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
              sql.append(" and ");
          }
          sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("=").
          append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblAttachment)).append(".").
          append(KnowledgeUtil.formatDBElement(consAction, "id"));

          sql.append(")");

          sql.append(" where ");
          // The outer WHERE uses the attachment metadata for its volume condition, while the
          // subquery above used the file-property metadata.
          if(this.appendVolumeIdField(sql, volumeName, consAction, attachementMetadata)){
              sql.append(" and ");
          }
          sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append(">0");
          result.add(sql.toString());
        }
        return result;
    }

    /**
     * 获取文档结构
     * @param isConvertCharset boolean
     * @param connector DNJDBCConnector
     * @param metadata AbstractMetadata
     * @throws KnowledgeUpdateException
     * @throws SQLException
     * @return String[]
     */
    private static String[] getDNObjectNames(boolean isConvertCharset,
        DNJDBCConnector connector, AbstractMetadata metadata) throws
        KnowledgeUpdateException, SQLException {
        // Reads the name column of every row of metadata's table through the connector's dataset,
        // and returns the values in the order the database delivers them. The standalone update
        // methods call it before and after their SQL to get old and new names side by side.
        if (connector == null || metadata == null) {
            throw new KnowledgeUpdateException(
                "getTableNames:connector or metadata is null!!!");
        }

        // Fails early with KnowledgeUpdateException instead of letting open() run on a null
        // dataset.
        DNDataset dataset = connector.getDataset();
        if (dataset == null) {
            throw new KnowledgeUpdateException(
                "getTableNames:dataset is null!!!");
        }

        List result = new ArrayList();
        ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.
            getInstance().getConstructSQLBaseAction();
         String sql = "select "
         + KnowledgeUtil.formatDBElement(initAction,"name")
         + " from " + initAction.addPrefix()
         + KnowledgeUtil.formatDBElement(initAction,
         metadata.getTableName());

        // The finally closes the dataset even when open or a read throws.
        try {
            dataset.open(sql);
            while (!dataset.eof()) {
                 // The SELECT lists only the name column, so index 0 of each row is the name.
                 result.add(dataset.getRow()[0]);
                dataset.moveNext();
            }
        } finally {
            dataset.close();
        }

        return (String[]) result.toArray(new String[0]);
    }

    /**
     * Pairs old and new names purely by position, so both arrays must list the same files in the
     * same order. Entries with a blank old or new name are skipped, and the loop stops once
     * newNames runs out. Example: old ["a","b","c"] and new ["x"," "] rename a to x, skip b, then
     * stop at c.
     */
    protected static void renameVolumeFileNames(String volumeName,
                                               String[] oldNames,
                                               String[] newNames) {
        // Either array null or empty means nothing to pair, so no file is touched.
        if (oldNames == null || oldNames.length <= 0 ||
            newNames == null || newNames.length <= 0) {
            return;
        }
        File file = null;
        for (int i = 0; i < oldNames.length; i++) {
            if (oldNames[i] == null || oldNames[i].trim().length() <= 0) {
                continue;
            }

            if (i >= newNames.length) {
                return;
            } else if (newNames[i] == null ||
                newNames[i].trim().length() <= 0) {
                continue;
            }

            // Both paths come from FilePropertyOperation.getFileAbsolutePathByName for this
            // volume. A file missing on disk under its old name is left alone.
            file = new File(FilePropertyOperation.getFileAbsolutePathByName(
                volumeName, oldNames[i]));
            if (file.exists()) {
                file.renameTo(new File(FilePropertyOperation.
                                       getFileAbsolutePathByName(volumeName,
                    newNames[i])));
            }
        }
    }

    /**
     *
     * @param isConvertCharset boolean
     * @param mode int
     * @throws KnowledgeUpdateException
     * @throws SQLException
     * @return boolean
     */
    protected boolean updateSystemVolume_Standalone(boolean isConvertCharset,int mode) throws
        KnowledgeUpdateException, SQLException {

        // The steps run in this order: the statements are built, a connector is obtained, the
        // current names are read, the statements run, the file-property pool is refilled, the
        // names are read again, and files on disk are renamed to match. An empty statement list
        // returns true before any connection is made.
        progress.flush();
        progress.setTaskName("系统管理应用的独立升级");
        progress.appendCurrMessage("Execute " +
                                   "update_SystemVolume_Standalone_SQL... ");
        List sqls = this.getSql_updateSystemVolume_Standalone(isConvertCharset,mode);
        if (sqls == null || sqls.size() <= 0) {
            return true;
        }

        DNJDBCConnector connector = null;
        StringBuffer sb = new StringBuffer();


        try {
            connector = ConnectionProvider.getInstance().
                getKnowledgeConnector(SYS_VOLUME);
        } catch (Exception e) {
            throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
        }

        AbstractMetadata metadata = new FileProperty().fetchMetadata();
        // Read before any statement runs, so these are the names the files on disk still carry.
        String[] oldNames = getDNObjectNames(isConvertCharset, connector,
                                             metadata);

        // execute sql
        String sql = null;
        for (int i = 0; i < sqls.size(); i++) {
            sql = (String) sqls.get(i);
            if (sql == null || sql.trim().length() <= 0) {
                continue;
            }
            sb.setLength(0);
            // Log entries are numbered by list position plus one, so skipped blank statements
            // still consume a number; if the second statement is blank, the third is logged as
            // "3:".
            sb.append(i + 1).append(":").append(sql);
            logger.info(sb.toString());
            progress.appendCurrMessage(sb.toString());
            // An SQLException here leaves the loop and the method, so the pool refill and file
            // renaming after the loop do not happen for this call.
            connector.execSql(sql);
        }

        // filepool fill
        FilePropertyPool.getInstance().fillAll(SYS_VOLUME);

        // Read again after the SQL, so when bit 1 of mode is set these are the ids the name column
        // now holds.
        String[] newNames = getDNObjectNames(isConvertCharset, connector,
                                             metadata);
        renameVolumeFileNames(SYS_VOLUME, oldNames, newNames);
        return true;
    }

    /**
     *
     * @param isConvertCharset boolean
     * @param mode int
     * @throws KnowledgeUpdateException
     * @throws SQLException
     * @return boolean
     */
    protected boolean updateUserVolume_Standalone(boolean isConvertCharset,int mode) throws
        KnowledgeUpdateException, SQLException {
        // Lists all volume names from the system volume's volume table. For each volume it then
        // repeats the snapshot, execute, refill and rename sequence of the system variant, using
        // that volume's own connector.
        progress.appendCurrMessage("Execute " +
                                   "update_UserVolume_Standalone_SQL... ");
        DNJDBCConnector connector = null;
        DNJDBCDataset dataset = null;

        // get volumes
        String[] volumes = null;
        try {
          // This dataset serves only to list the volume names and is closed right after.
          dataset = ConnectionProvider.getInstance().
            getKnowledgeDataSet(SYS_VOLUME);
        }
        catch (Exception e) {
          throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
        }

        ArrayList list = new ArrayList();
        try {
          ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.
              getInstance().getConstructSQLBaseAction();
          dataset.open("select * from " + initAction.addPrefix() +
                       KnowledgeUtil.formatDBElement(initAction,
              new Volume().fetchMetadata().getTableName()));
          while (!dataset.eof()) {
            list.add(dataset.getField("name").getValue());
            dataset.moveNext();
          }
        }
        finally {
          dataset.close();
        }
        // An empty volume table makes the method return true without running anything.
        volumes = (String[])list.toArray(new String[0]);
        list = null;
        if (volumes == null || volumes.length <= 0) {
            return true;
        }

        // do execute sql
        AbstractMetadata fileMetadata = new FileProperty().fetchMetadata();

        String[] oldNames = null;
        String[] newNames = null;
        List sqls = null;
        String sql = null;
        StringBuffer sb = new StringBuffer();

        // A volume whose connector cannot be obtained is reported and skipped; the remaining
        // volumes are still processed.
        for (int i = 0; i < volumes.length; i++) {
            sb.setLength(0);
            sb.append("current volume:").append(volumes[i]);
            logger.info(sb.toString());
            progress.appendCurrMessage(sb.toString());
            // Reset each round so that a failed lookup cannot fall back on the previous volume's
            // connector.
            connector = null;
            try {
                connector = ConnectionProvider.getInstance().
                    getKnowledgeConnector(volumes[i]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connector == null || dataset == null) {
                sb.setLength(0);
                sb.append("operation canceled:cann't connect to volume!!!");
                logger.info(sb.toString());
                progress.appendCurrMessage(sb.toString());
                continue;
            }

            // Taken before the statements for this volume run, as in the system variant.
            oldNames = getDNObjectNames(isConvertCharset,
                                        connector, fileMetadata);

            // Built per volume so that the volume-id conditions name the current volume. When mode
            // lacks bit 1 the list is empty and the volume is skipped before the pool refill.
            sqls = this.getSql_updateUserVolume_Standalone(volumes[i],
                isConvertCharset,mode);
            if (sqls == null || sqls.size() <= 0) {
                continue;
            }

            // execute sql
            for (int j = 0; j < sqls.size(); j++) {
                sql = (String) sqls.get(j);
                if (sql == null || sql.trim().length() <= 0) {
                    continue;
                }
                sb.setLength(0);
                sb.append(j + 1).append(":").append(sql);
                logger.info(sb.toString());
                progress.appendCurrMessage(sb.toString());
                // As in the system variant, an SQLException propagates and ends the whole method,
                // leaving later volumes untouched.
                connector.execSql(sql);
            }

            // filepool fill
            FilePropertyPool.getInstance().fillAll(volumes[i]);

            newNames = getDNObjectNames(isConvertCharset,
                                        connector, fileMetadata);
            renameVolumeFileNames(volumes[i], oldNames, newNames);
        }
        return true;
    }

    /**
     * 获取话题文档父guid语句
     * @param isConvertCharset
     * @return
     * @throws SQLException
     */
    private List getSql_updateUserVolume_MergeIdAndGuid(String volumeName,
        boolean isConvertCharset) throws SQLException {
        // Collects the statements that replace file ids with 20-character GUIDs in one volume.
        // Distinct parentId values are read first; if any is already 20 characters long, the
        // volume counts as converted and an empty list is returned. Otherwise each parentId that
        // is a tree root, because no file record exists for it or that record has a blank
        // parentId, is expanded by generateSonDirectory.
        List result = new ArrayList();

        AbstractMetadata filePropertyMetadata = new FileProperty().fetchMetadata();
        String tblFileProperty = filePropertyMetadata.getTableName();

        AbstractMetadata userFileSecurityMetadata = new UserFileSecurity().fetchMetadata();
        String tblUserFileSecurity = userFileSecurityMetadata.getTableName();

        AbstractMetadata groupFileSecurityMetadata = new GroupFileSecurity().fetchMetadata();
        String tblGroupFileSecurity = groupFileSecurityMetadata.getTableName();

        AbstractMetadata attachmentMetadata = new Attachment().fetchMetadata();
        String tblAttachment = attachmentMetadata.getTableName();

        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.
        getInstance().getConstructSQLBaseAction();
        String sPrefix = consAction.addPrefix();
        // generateSonDirectory reads these back by position. Even slots hold metadata and odd
        // slots the matching table names, in the order file property, user security, group
        // security, attachment; a change to the order here needs the same change there.
        Object[] objParameter = new Object[]{
            filePropertyMetadata,
            tblFileProperty,
            userFileSecurityMetadata,
            tblUserFileSecurity,
            groupFileSecurityMetadata,
            tblGroupFileSecurity,
            attachmentMetadata,
            tblAttachment
        };

        //获取所有ParentId
        String[] parentIdArray = null;
        // isConvertCharset only chooses which distinctFieldSearch overload is used.
        if(isConvertCharset){
            parentIdArray = DNServer.storageManager.distinctFieldSearch(volumeName,
            filePropertyMetadata, "parentId", isConvertCharset);
          }
          else {
            parentIdArray = DNServer.storageManager.distinctFieldSearch(volumeName,
            filePropertyMetadata, "parentId");
          }
        if(null==parentIdArray||parentIdArray.length<=0)
        	return result;
        // 已存在20位guid的ParentId时不再生成
        for(int i=0;i<parentIdArray.length;i++){
        	String parentId=parentIdArray[i];
        	// A single 20-character parentId anywhere stops the whole volume. Example: values "0",
        	// "17" and one 20-character GUID return an empty list, while "0" and "17" alone
        	// continue to the conversion loop.
        	if(StringUtils.isNotEmpty(parentId)&&parentId.length()==20){
        		
        		return result;
        	}
        	
        }
        for (int i = 0; i < parentIdArray.length; i++) {
            if(StringUtils.isNotBlank(parentIdArray[i])) {
                // A parentId whose own file has a non-blank parentId is an inner folder. It is
                // reached through recursion from its root, and skipping it here keeps any file
                // from getting two GUIDs.
                FileProperty fileProperty = FilePropertyPool.getInstance()
                    .getFileProperty(volumeName, parentIdArray[i]);
                if(null != fileProperty && StringUtils.isNotBlank(fileProperty.getParentId())) {
                    continue;
                }
                // The root id is passed both as the folder to search and as the parent value to
                // write. Children of a root that has its own record therefore keep pointing at the
                // root's id, which this walk does not rewrite.
                this.generateSonDirectory(objParameter, consAction,
                                          sPrefix, volumeName,
                                          parentIdArray[i],
                                          parentIdArray[i],
                                          result);
            }
        }

        // Holds the statements in depth-first order: each file's own UPDATE, then its security and
        // attachment UPDATEs, then those of its children.
        return result;
    }

    /**
     * 生成目录修改id和父目录guid语句
     * @param objParamter Object[]
     * @param consAction ConstructSQLBaseAction
     * @param sPrefix String
     * @param volumeName String
     * @param parentId String
     * @param fileParentGuid String
     * @param result List<String> 所有文档的SQL语句
     */
    public void generateSonDirectory(Object[] objParamter,
                                                ConstructSQLBaseAction consAction,
                                                String sPrefix,
                                                String volumeName, String parentId,
                                                String fileParentGuid, List result) {
        // For every file whose parentId equals parentId, draws a new GUID and emits an UPDATE of
        // its id. The same UPDATE also sets its name when its file type is "-", and its parentId
        // unless the parent is virtual or "0". It then repoints the file's user-security,
        // group-security and attachment rows, and recurses into directories. All lookups use the
        // stored old ids, because the statements are only collected here and executed later.
        AbstractMetadata filePropertyMetadata = (AbstractMetadata)objParamter[0];
        String tblFileProperty = (String)objParamter[1];
        AbstractMetadata userFileSecurityMetadata = (AbstractMetadata)objParamter[2];
        String tblUserFileSecurity = (String)objParamter[3];
        AbstractMetadata groupFileSecurityMetadata = (AbstractMetadata)objParamter[4];
        String tblGroupFileSecurity = (String)objParamter[5];
        AbstractMetadata attachmentMetadata = (AbstractMetadata)objParamter[6];
        String tblAttachment = (String)objParamter[7];
        // 1.获取对应parentId的父文档对象
        boolean isVirtualDirectory = false;
        // A parentId with no file record is treated as a virtual directory, whose children keep
        // their parentId value.
        FileProperty parentFileProperty = FilePropertyPool.getInstance().
            getFileProperty(volumeName, parentId);
        if(null == parentFileProperty) {
            isVirtualDirectory = true;
        }
        // Searched by the old id. Since nothing has been executed yet, the stored rows still carry
        // the ids this recursion started from.
        List files = DNServer.storageManager.search(volumeName, filePropertyMetadata, new Condition[]{
            new Condition("parentId", parentId)
        });

        StringBuffer sql = new StringBuffer();
        if(null != files && files.size() > 0) {
            for(int i = 0, size = files.size(); i < size; i++) {
                // 1.获取文档对象
                FileProperty fileProperty = (FileProperty) files.get(i);
                // The first 20 characters of the UUID's text form, which include three hyphens.
                // Example: "123e4567-e89b-12d3-a456-426614174000" gives "123e4567-e89b-12d3-a".
                String fileGuid = UUID.randomUUID().toString().substring(0, 20);
                // 2.拼装sql语句
                if(isVirtualDirectory || "0".equals(parentId)) {
                    // Under a virtual or "0" parent only the id changes (and, for "-" files, the
                    // name); the parentId column keeps its value.
                    sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
                    sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(fileGuid);
                    if("-".equals(fileProperty.getFileType())) {
                        sql.append("',").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("='").append(fileGuid);
                    }
                    sql.append("' where ");
                    if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
                        sql.append(" and ");
                    }
                    // The WHERE names the file's old id, which is still what the row holds when
                    // this statement runs.
                    sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(fileProperty.getId()).append("'");
                    result.add(sql.toString());
                    sql.setLength(0);
                }else {
                    // Under a real parent, parentId is set to fileParentGuid, the GUID already
                    // drawn for the parent one recursion level up.
                    sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
                    sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append(
                        "='").append(fileGuid);
                    sql.append("',").append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='").append(
                        fileParentGuid);
                    // Files of type "-" also get their name set to the GUID, so for them the name
                    // matches the new id.
                    if("-".equals(fileProperty.getFileType())) {
                        sql.append("',").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("='").append(fileGuid);
                    }
                    sql.append("' where ");
                    if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
                        sql.append(" and ");
                    }
                    sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(fileProperty.getId()).append("'");
                    result.add(sql.toString());
                    sql.setLength(0);
                }
                // 3.获取用户权限对象
                List userFileSecurityList = DNServer.storageManager.search(
                    volumeName, userFileSecurityMetadata,
                    new Condition[] {
                    new Condition("fileId", fileProperty.getId())
                });
                // Each security row is matched by its own id, not by fileId, so its statement does
                // not depend on whether the file's own UPDATE has run yet.
                if(null != userFileSecurityList &&
                   userFileSecurityList.size() > 0) {
                    for(int k = 0, userFileSecuritysize = userFileSecurityList.size(); k < userFileSecuritysize; k++) {
                        UserFileSecurity userFileSecurity = (UserFileSecurity)userFileSecurityList.get(k);
                        // 拼装sql语句
                        sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblUserFileSecurity));
                        // The new fileId is the same GUID written into the file's id above, which
                        // keeps the link between the two tables intact.
                        sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "fileId")).append("='").append(fileGuid);
                        sql.append("' where ");
                        if(this.appendVolumeIdField(sql, volumeName, consAction, userFileSecurityMetadata)){
                            sql.append(" and ");
                        }
                        sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(userFileSecurity.getId()).append("'");
                        result.add(sql.toString());
                        sql.setLength(0);
                    }
                }

                // 4.获取组权限对象
                List groupFileSecurityList = DNServer.storageManager.search(volumeName, groupFileSecurityMetadata, new Condition[]{
                    new Condition("fileId", fileProperty.getId())
                });
                // Group security rows follow the same rule as the user rows above.
                if(null != groupFileSecurityList && groupFileSecurityList.size() > 0) {
                    for(int k = 0, groupFileSecuritysize = groupFileSecurityList.size(); k < groupFileSecuritysize; k++) {
                        GroupFileSecurity groupFileSecurity = (GroupFileSecurity)groupFileSecurityList.get(k);
                        // 拼装sql语句
                        sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblGroupFileSecurity));
                        sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "fileId")).append("='").append(fileGuid);
                        sql.append("' where ");
                        if(this.appendVolumeIdField(sql, volumeName, consAction, groupFileSecurityMetadata)){
                            sql.append(" and ");
                        }
                        sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(groupFileSecurity.getId()).append("'");
                        result.add(sql.toString());
                        sql.setLength(0);
                    }
                }

                // 5.获取文件附件对象,设置新的文档id
                List attachmentList = DNServer.storageManager.search(volumeName, attachmentMetadata, new Condition[]{
                    new Condition("id", fileProperty.getId())
                });
                // Attachments are found by an id equal to the file's old id and rewritten to the
                // file's GUID.
                if(null != attachmentList && attachmentList.size() > 0) {
                    for(int k = 0, attachmentsize = attachmentList.size(); k < attachmentsize; k++) {
                        Attachment attachment = (Attachment)attachmentList.get(k);
                        // 拼装sql语句
                        sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblAttachment));
                        sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(
                            fileGuid);
                        sql.append("' where ");
                        if(this.appendVolumeIdField(sql, volumeName, consAction, attachmentMetadata)){
                            sql.append(" and ");
                        }
                        sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(
                            attachment.getId()).append("'");
                        result.add(sql.toString());
                        sql.setLength(0);
                    }
                }

                // 6.如果存在子节点，则对子节点的文档id进行修改
                if(FilePropertyOperation.isDirectory(fileProperty)) {
                    // Recursion passes the child's old id to find its own children and its new
                    // GUID as their parent value. The recursion depth equals the depth of the
                    // folder tree.
                    generateSonDirectory(objParamter, consAction, sPrefix,
                                                    volumeName,
                                                    fileProperty.getId(),
                                                    fileGuid, result);
                }
            }
        }
    }




	

	

	

	
	
	/**
	 * Converts the system volume within one transaction. The statements are built first, then
	 * auto-commit is switched off, each statement runs, the file and security pools are refilled,
	 * and only then is the work committed. Any exception rolls everything back and is rethrown as
	 * SQLException.
	 */
	protected boolean updateSystemVolume_MergeIdAndGuid(boolean isConvertCharset) throws KnowledgeUpdateException,SQLException{
		progress.appendCurrMessage("Execute updateSystemVolume_MergeIdAndGuid... ");
		
		// Used for the volume name in the log line.
		Volume volume = VolumePool.getInstance().getVolumeByName(SYS_VOLUME);
		// Built before the connector is opened, so a volume with nothing to convert returns true
		// without opening a connection.
		List sqls = getSql_updateUserVolume_MergeIdAndGuid(SYS_VOLUME,isConvertCharset);
		if(sqls == null || sqls.size() <= 0)
			return true;
		DNJDBCConnector connector = null;
		StringBuffer sb = new StringBuffer();
		try {
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(SYS_VOLUME);
			// Turned off before any statement runs, so the whole conversion commits or rolls back
			// as one unit.
			connector.setAutoCommit(false);
		} catch (Exception e) {
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}
		sb.setLength(0);
		sb.append("current volume:").append(volume.getName());
		logger.info(sb.toString());
		progress.appendCurrMessage(sb.toString());
		String sql = null;
		try{
			for(int i=0;i < sqls.size();i++){
				sql = (String)sqls.get(i);
				// Blank entries are skipped but still count in the numbering of the log lines.
				if(sql != null && sql.trim().length() > 0){
					sb.setLength(0);
					sb.append(i+1).append(":").append(sql);
					logger.info(sb.toString());
					progress.appendCurrMessage(sb.toString());
					
					connector.execSql(sql);
				}
			}//for
			// The pools are refilled inside the try and before commit, so a failed refill also
			// rolls back the SQL.
			FilePropertyPool.getInstance().fillAll(SYS_VOLUME);
			UserFileSecurityPool.getInstance().fillAll(SYS_VOLUME);
			GroupFileSecurityPool.getInstance().fillAll(SYS_VOLUME);
			
			connector.commit();
			connector.setAutoCommit(true);
			connector.close();
			return true;
		}catch(Exception se){
			// Auto-commit is restored and the connector closed before the exception is rethrown,
			// just as on the success path.
			connector.rollback();
			connector.setAutoCommit(true);
			connector.close();
			progress.appendWarningMessage("failed to updateSystemVolume_MergeIdAndGuid():" + se.getMessage());
			throw new SQLException("failed to updateSystemVolume_MergeIdAndGuid():" + se.getMessage());
		}				
	}
	
	/**
	 * Upgrades the system volume. Each metadata's table is first classified as existing or
	 * missing, and missing tables are created. Then, with auto-commit off, their init rows are
	 * inserted, existing tables get missing columns, extra DDL and the system data SQL run, and
	 * custom updates follow before the commit. An SQLException in that phase rolls back and is
	 * rethrown.
	 */
	protected boolean updateSystemVolume(AbstractMetadata[] metadatas, boolean isConvertCharset)throws KnowledgeUpdateException,SQLException{

		progress.flush();
		progress.setTaskName("系统管理应用的升级");
		
		progress.appendCurrMessage("Execute update_SystemVolume_SQL... ");
		DNJDBCConnector connector = null;
		DNJDBCDataset ds = null;
		try {
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(SYS_VOLUME);
			ds = ConnectionProvider.getInstance().getKnowledgeDataSet(SYS_VOLUME);
		} catch (Exception e) {
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		} 
		ConstructSQLBaseAction action = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();

		// Checked after the connections are obtained, so a null array is reported as KNOWLEDGE_8
		// only when the system volume can be reached.
		if(metadatas == null)
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_8"));
		
		// Each listed metadata is sorted into exactly one of these lists: existing tables get
		// column additions, missing tables get CREATE TABLE and init rows.
		ArrayList existsTables = new ArrayList();
		ArrayList noExistsTables = new ArrayList();
		try{
			AbstractMetadata metadata = null;
			for(int i=0;i < metadatas.length;i++){
				metadata = metadatas[i];
				// Null entries and metadata without a table name are skipped, so they are not sorted
				// into either list.
				if(metadata == null || metadata.getTableName() == null)
					continue;
				// Existence is checked through the system volume's pool key and the knowledge
				// table owner, so every metadata's table is looked up in the system database.
				if(action.isTableExists(
							DBConnPoolUtil.generateKnowledgePoolKey(SYS_VOLUME),
							KnowledgeUtil.getKnowledgeTableOwner(),
							metadata.getTableName())){
					
					existsTables.add(metadata);
				}else
					noExistsTables.add(metadata);
			}//for
			KnowledgeInitBaseActionProvider provider = KnowledgeInitBaseActionProvider.getInstance();
			//初始化数据
			KnowledgeInitBaseAction initAction = provider.getKnowledgeInitBaseAction(SYS_VOLUME);
			
			String sCurSql = null;
			String sDescription = null;
			List sqlList = null;
			try{

				// CREATE TABLE statements run before auto-commit is switched off below, so they
				// are not part of the transaction that starts there.
				for(int i=0;i < noExistsTables.size();i++){
					metadata = (AbstractMetadata)noExistsTables.get(i);
					if(metadata != null){
						//创建表
						sCurSql = ConstructSQLBaseActionProvider.getInstance().getTableOperationSql().constructCreateTableSql(metadata, isConvertCharset);
						sDescription = "Create table " + metadata.getTableName() +":" + sCurSql;
						logger.info(sDescription);
						progress.appendCurrMessage(sDescription);
						connector.execSql(sCurSql);
				   }
				}//for
				// From here until the commit, every statement belongs to one transaction.
				connector.setAutoCommit(false);
				for(int i=0;i < noExistsTables.size();i++){
					metadata = (AbstractMetadata)noExistsTables.get(i);
					if(metadata != null){
						// The full system init script is regenerated for each new table and
						// filtered by getTableInitDataSql down to the INSERTs into that table;
						// dealInitSQL then processes only those.
						sqlList = getTableInitDataSql(provider.getKnowledgeInitBaseAction(SYS_VOLUME).getSystemVolumeInitDataSql(isConvertCharset),metadata.getTableName(),isConvertCharset);
						sqlList = initAction.dealInitSQL(sqlList);
						//Initialize the table data just created
						for(int m=0;m < sqlList.size();m++){
							sCurSql = (String)sqlList.get(m);
							if(sCurSql != null && sCurSql.trim().length() > 0){
								sDescription = "Initialize table("+metadata.getTableName()+")'s data just created:" + sCurSql;
								logger.info(sDescription);
								progress.appendCurrMessage(sDescription);
								connector.execSql(sCurSql);
							}
						}
					}
				}//for
				//为存在的表增加缺少的字段
				String sCurColumn = null;
				DNFieldDef fieldDef = null;
				for(int i=0;i < existsTables.size();i++){
					metadata = (AbstractMetadata)existsTables.get(i);
					if(metadata != null){
						// Only tables that already existed are checked field by field.
						for(int j=0;j < metadata.getAllFields().size();j++){
							fieldDef = (DNFieldDef)metadata.getAllFields().get(j);
							sCurColumn = fieldDef.getFieldName();
							
							//判断该字段的数据类型是否合法
							if(action.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength()) == null){
								// A field whose type has no database mapping is left out, which
								// also keeps getAddColumnSql from receiving a null type.
								continue;
							}
							
							if(!action.isColumnExists(
														DBConnPoolUtil.generateKnowledgePoolKey(SYS_VOLUME),
														SYS_VOLUME, 
														metadata.getTableName(),
														sCurColumn)){
									
								// The statement is executed as built, without local2DB, whereas
								// the AllInOneDB path converts it when isConvertCharset is set.
								sCurSql = getAddColumnSql(SYS_VOLUME, action.addPrefix(), metadata, sCurColumn);
								sDescription = "add column sql:("+metadata.getTableName() +","+ sCurColumn + "):" + sCurSql;
								logger.info(sDescription);
								
								progress.appendCurrMessage(sDescription);
								connector.execSql(sCurSql);
							}
						}//for
					}
				}//for
				
				// Extra DDL runs after the column additions, inside the same transaction.
				List otherSqls = getTableDDLSQLsExt(isConvertCharset);
				
				if(otherSqls != null && otherSqls.size() > 0){
					for(int i=0;i<otherSqls.size();i++){
						sCurSql = (String)otherSqls.get(i);
						if(sCurSql != null && sCurSql.trim().length()>0){
							// Conversion is applied per statement, only when isConvertCharset is
							// true.
							if(isConvertCharset)
								sCurSql = KnowledgeUtil.local2DB(sCurSql);
							sDescription = "exec ext ddl:" + sCurSql;
							logger.info(sDescription);
							progress.appendCurrMessage(sDescription);
							connector.execSql(sCurSql);
						}
					}
					otherSqls = null;
				}
				// The file-type pool of the system volume is refilled after this list runs, but
				// only when the list was non-empty.
				otherSqls = getOtherSql_UpdateSystemVolume(isConvertCharset);
				if(otherSqls != null && otherSqls.size() > 0){
					for(int i=0;i<otherSqls.size();i++){
						sCurSql = (String)otherSqls.get(i);
						if(sCurSql != null && sCurSql.trim().length() > 0){
							try{
								sDescription = "exec other sql:" + sCurSql;
								logger.info(sDescription);
								progress.appendCurrMessage(sDescription);
								
								connector.execSql(sCurSql);
							}catch(SQLException soe){//单条失败只记录警告，不中断升级
								logger.warn("failed to exec other sql("+sCurSql+"):"+soe.getMessage());
							}
						}
					}//for
					
					FileTypePool.getInstance().fillAll(Const.SYSTEM_VOLUME);
				}
				// Runs before commit; an SQLException from it also rolls back the init rows, added
				// columns and data written above.
				otherCustomeUpdateAction(Const.SYSTEM_VOLUME);
			}catch(SQLException se){
				// The rollback covers everything since auto-commit was turned off. The original
				// exception's message is carried into the rethrown SQLException.
				connector.rollback();
				connector.setAutoCommit(true);
				progress.appendWarningMessage("failed to updateSystemVolume():" + se.getMessage());
				throw new SQLException("failed to updateSystemVolume():" + se.getMessage());
			}		
			
			// Reached only when no SQLException occurred in the transactional phase.
			connector.commit();
			connector.setAutoCommit(true);
		} finally {
			// The dataset obtained at the start is closed here whether the upgrade succeeded or
			// failed.
			if(ds != null) ds.close();
		}
		
		return true;
	}
	
	/**
	 * Refreshes the derived data of one volume in a fixed order: the shortcut pool, then wildcard
	 * variables, then reserved variables through personalized operation 55, then the file extras
	 * of updateFileExtra. It always returns true; failures come out as exceptions.
	 */
	protected boolean otherCustomeUpdateAction(String volumeName) throws KnowledgeUpdateException,SQLException {
		progress.appendCurrMessage("current volume:" + volumeName);
		progress.reset();
		progress.setTaskName("快捷方式升级");
		progress.appendCurrMessage("正在升级当前应用的快捷方式，请稍候...");
		// Refilled from the database before the variables are processed.
		ShortcutPool.getInstance().fillAll(volumeName);
		progress.appendCurrMessage("当前应用的快捷方式升级完毕！");

		//更新Wild DNVars
		ExtraKnowledgeUtil.updateWildDNVars(volumeName, progress);
		// 55 is the operation code requested from the factory; the returned operation is handed to
		// addReservedDNVars.
		IPersonalizedOperation varOp = PersonalizedOperationFactory.getInstance().getOperation(55);
		KnowledgeUtil.addReservedDNVars(volumeName,progress,varOp);
		
		updateFileExtra(volumeName, progress);
		
		return true;
	}
	
	/**
	 * Walks every file-property record of the volume and rebuilds relation and remark data for two
	 * file types, matched case-insensitively. "hte" files are parsed as XML and loaded into a
	 * Book; "bdo" files are loaded as business data objects. Other types are ignored. Each file is
	 * handled in its own try, so one failure is reported as an error message and the loop moves
	 * on.
	 */
	public static void updateFileExtra(String volumeName, IMessageProgressBar progress) {
		//处理文件类型知识项的附加信息
		progress.reset();
		progress.setTaskName("升级文件型知识项的附加信息");
		progress.appendCurrMessage("正在升级应用["+volumeName+"]的知识项引用关系和备注信息，文件越多耗时越长，请稍候...");
		// Passing null conditions returns all file-property rows of the volume.
		List files = HSqldbStorageManager.getInstance().search(volumeName, new FileProperty().fetchMetadata(), null);
		for (int i = 0; i < files.size(); i++) {
			FileProperty file = (FileProperty)files.get(i);
			String fileTypeName = file.getFileTypeName(); 
			if ("hte".equalsIgnoreCase(fileTypeName)) {
				progress.appendCurrMessage("正在处理文件["+file.getAlias()+"]");
				try {
					// The content is read by the file's name and decoded with the platform default
					// charset before parsing.
					byte[] content = KnowledgeUtil.readKnowledgeDataByName(volumeName, file.getName());
					Document doc = null;
					SAXReader reader = new SAXReader();
					// These three features turn off external general entities, external parameter
					// entities and external DTD loading, so parsing reads only the file's own
					// content.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					doc = reader.read(new StringReader(new String(content)));
					// The Book comes from the application context under the bean name "book" and
					// is filled from the document's root element.
					Book book = (Book)AppContext.getBean("book");
					book.read3(doc.getRootElement());
					//记录文件所引用的数据对象
					List datas = book.getDataMgr().getAdapters();
					// Relations are only recreated when the data manager returns a list; otherwise
					// the old relations are left as they are.
					if (datas != null) {
						String[] leftNames = new String[datas.size()];
						for (int j = 0; j < datas.size(); j++) {
							DataAdapter data = (DataAdapter)datas.get(j);
							BdoDataSource bdo =  data.getBdoDsConfig();
							// leftNames has one entry per data adapter in adapter order, with null
							// where the adapter has no BDO configuration.
							leftNames[j] = (bdo != null) ? bdo.getBdoName() : null; 
						}
						KnowledgeRelationsOperation.create(volumeName, file.getName(), 2, leftNames,1);						
					}
					//设置备注
					KnowledgeRemarkOperation.delete(volumeName, file.getName());
					// The old remark is deleted first, so repeated runs do not add duplicates; a
					// blank description leaves the file with no remark.
					if (StringUtils.isNotBlank(file.getDescription())) {
						KnowledgeRemark remark = new KnowledgeRemark();
						remark.setName(file.getName());
						remark.setRemarkType(0);
						remark.setRemark(file.getDescription());
						KnowledgeRemarkOperation.create(volumeName, remark);											
					}
				} catch (Exception e) {
					// The stack trace goes to standard error and the message to the progress bar.
					e.printStackTrace();
					progress.appendErrorMessage("处理文件["+file.getAlias()+"]失败："+e.getMessage());
				}
			} else if ("bdo".equalsIgnoreCase(fileTypeName)) {
				progress.appendCurrMessage("正在处理文件["+file.getAlias()+"]");
				try {
					// If the pool returns no object for this name, the call below throws inside
					// the try and is reported like any other failure for this file.
					BusinessDataObject bdo	= BusinessDataObjectPool.getInstance().getBDVByName(volumeName, file.getName());
					KnowledgeRelationsOperation.create(volumeName, bdo, 1, bdo.fetchReferencedObjects(volumeName),0);
					//设置备注
					KnowledgeRemarkOperation.delete(volumeName, file.getName());
					if (StringUtils.isNotBlank(file.getDescription())) {
						KnowledgeRemark remark = new KnowledgeRemark();
						remark.setName(file.getName());
						remark.setRemarkType(0);
						remark.setRemark(file.getDescription());
						KnowledgeRemarkOperation.create(volumeName, remark);											
					}
				} catch (Exception e) {
					e.printStackTrace();
					progress.appendErrorMessage("处理文件["+file.getAlias()+"]失败："+e.getMessage());
				}
			}
		}
		// Printed once after every file has been tried, including when some failed.
		progress.appendCurrMessage("文件型知识项的附加信息处理完毕！");
	}
	
	//对每个在线应用执行ID与GUID合并的SQL
	protected boolean updateUserVolume_MergeIdAndGuid(boolean isConvertCharset) throws KnowledgeUpdateException,SQLException{
		// Converts ids to GUIDs volume by volume, each in its own transaction. Volumes unknown to
		// the pool or marked offline are skipped. A failure rolls back only the current volume and
		// is rethrown, so volumes committed before it keep their changes and those after it are
		// not processed.
		progress.appendCurrMessage("Execute updateVolume_MergeIdAndGuid... ");
		DNJDBCConnector connector = null;
		DNJDBCDataset dataset = null;
		String[] volumes = null;
		try {
			// Read once to list the volume names and closed right after.
			dataset = ConnectionProvider.getInstance().getKnowledgeDataSet(SYS_VOLUME);
		} catch (Exception e) {
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}
		ArrayList list = new ArrayList();
		try{
			ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
			dataset.open("select * from " + initAction.addPrefix() 
					+ KnowledgeUtil.formatDBElement(initAction,(new Volume()).fetchMetadata().getTableName()));
			while(!dataset.eof()){
				list.add(dataset.getField("name").getValue());
				dataset.moveNext();
			}//while
		}finally{
			dataset.close();
		}
		volumes = (String[])list.toArray(new String[]{});
		list = null;
		if(volumes == null || volumes.length <= 0)
			return true;
		
		List sqls = null;
		String sql = null;
		StringBuffer sb = new StringBuffer();
		Volume volume = null;
		for(int i=0;i<volumes.length;i++){
			volume = VolumePool.getInstance().getVolumeByName(volumes[i]);
			// Uses the volume pool's online flag.
			if(volume == null || !volume.getOnline()){
				continue;
			}
			sb.setLength(0);
			sb.append("current volume:").append(volumes[i]);
			logger.info(sb.toString());
			progress.appendCurrMessage(sb.toString());
			connector = null;
			try {
				// Auto-commit is switched off per volume. A failed connector lookup is printed and
				// leaves connector null, so the volume is skipped below.
				connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumes[i]);
				connector.setAutoCommit(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(connector == null || dataset == null){
				sb.setLength(0);
				sb.append("operation canceled:cann't connect to volume!!!");
				logger.info(sb.toString());	
				progress.appendCurrMessage(sb.toString());
				continue;
			}
			sqls = getSql_updateUserVolume_MergeIdAndGuid(volumes[i],isConvertCharset);
			// With nothing to convert, the connector is restored to auto-commit and closed before
			// the loop moves on.
			if(sqls == null || sqls.size() <= 0){
				connector.setAutoCommit(true);
				connector.close();
				continue;
			}
			try{
				for(int j=0;j < sqls.size();j++){
					sql = (String)sqls.get(j);
					if(sql != null && sql.trim().length() > 0){
						sb.setLength(0);
						sb.append(j+1).append(":").append(sql);
						logger.info(sb.toString());
						progress.appendCurrMessage(sb.toString());
						connector.execSql(sql);
					}
				}//for
				// Refilled before commit, so a refill error rolls this volume back.
				FilePropertyPool.getInstance().fillAll(volumes[i]);
				UserFileSecurityPool.getInstance().fillAll(volumes[i]);
				GroupFileSecurityPool.getInstance().fillAll(volumes[i]);
				
				connector.commit();
				connector.setAutoCommit(true);
				connector.close();
			}catch(Exception e){
				e.printStackTrace();
				if(connector != null){
					connector.rollback();
					connector.setAutoCommit(true);
					connector.close();
				}
				progress.appendWarningMessage(new StringBuffer()
									.append("failed to updateUserVolume_MergeIdAndGuid():" + e.getMessage()).
									toString());
				// Rethrown after the rollback, so the loop does not continue with the remaining
				// volumes.
				throw new SQLException("failed to updateUserVolume_MergeIdAndGuid():" + e.getMessage());
			}				
		}//for
		return true;
		
	}
	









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
        // Upgrades every online user volume in turn. Per volume the steps are: an offline-pool
        // refresh when getKnowledgeDBType is 0, table classification, table creation, a committed
        // init-data transaction, column additions, extra DDL, and then a second transaction
        // holding the data SQL, custom updates and optional BDO transfer. An exception rolls back
        // the open transaction and stops the method. Afterwards, when the knowledge feature is not
        // a related database, all knowledge database connections are shut down.
        progress.appendCurrMessage("Execute update_UserVolume_SQL... ");
        DNJDBCConnector connector = null;
        DNJDBCDataset dataset = null;
        String[] volumes = null;
        try {
            // Used first to list the volume names, then replaced by each volume's own dataset.
            dataset = ConnectionProvider.getInstance().getKnowledgeDataSet(
                    SYS_VOLUME);
        } catch (Exception e) {
            throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
        }

        // Checked only after the system dataset has been obtained.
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
            dataset.open("select * from " + initAction.addPrefix()
                    + KnowledgeUtil.formatDBElement(initAction,new Volume().fetchMetadata().getTableName()));
            while (!dataset.eof()) {
                list.add(dataset.getField("name").getValue());
                dataset.moveNext();
            }
        } finally {
            dataset.close();
        }
        volumes = (String[]) list.toArray(new String[0]);
        ArrayList existsTables = new ArrayList();
        ArrayList noExistsTables = new ArrayList();
        AbstractMetadata metadata = null;
        String sCurSql = null;
        String sDescription = null;
        List sqlList = null;

        Volume oVolume = null;
        ConnectionInfo connInfo = null;
        Volume volume = null;
        // Volumes the pool does not know or marks offline are skipped without touching their
        // database.
        for (int k = 0; k < volumes.length; k++) {
            volume = VolumePool.getInstance().getVolumeByName(volumes[k]);
            if (volume == null || !volume.getOnline())
                continue;
            sDescription = "current volume:" + volumes[k];
            logger.info(sDescription);
            progress.appendCurrMessage(sDescription);
            // With type 0, and the volume object fetched from the system volume marked offline,
            // the volume's pool is rebuilt from HSQLDB connection info. The new pool comes from
            // DBConnPoolUtil.createKnowledgePool and is stored under the pool key built from the
            // connection's name.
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
            // Cleared each round because the two lists are shared across volumes.
            existsTables.clear();
            noExistsTables.clear();
            // Lookup failures are swallowed; a volume whose connector cannot be obtained is
            // skipped by the null check below. The connector is reset first, so a failed lookup
            // after a successful one never reuses the previous volume's connector.
            connector = null;
            try {
                connector = ConnectionProvider.getInstance()
                        .getKnowledgeConnector(volumes[k]);
                // Each volume gets its own dataset, closed in the finally at the end of this
                // iteration.
                dataset = ConnectionProvider.getInstance().getKnowledgeDataSet(
                        volumes[k]);
            } catch (Exception e) {
            }

            if (connector == null) {
                continue;
            }
            try {
                // Null entries and metadata without a table name are ignored; every other metadata
                // is split into tables to create and tables to extend with missing columns.
                for (int i = 0; i < metadatas.length; i++) {
                    metadata = metadatas[i];
                    if (metadata != null && metadata.getTableName() != null) {
                        // Existence is checked in this volume's pool, so the same metadata can
                        // produce different create and add-column lists for different volumes.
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
                    // Init rows for new tables run in their own transaction, committed before the
                    // column additions start.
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
                            // Uses the user-volume init script for this volume, filtered to the
                            // table. Unlike the system path, these statements do not go through
                            // dealInitSQL.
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

                    // Committing here keeps the seeded rows even if a later step for the same
                    // volume fails and rolls back.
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
                                // Both conditions must hold: the field's type maps to a database
                                // type, and the column is absent in this volume's pool.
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
                    // Extra DDL runs with auto-commit on, after the column additions.
                    if (sqlList != null && sqlList.size() > 0) {
                        for (int i = 0; i < sqlList.size(); i++) {
                            sCurSql = (String) sqlList.get(i);
                            if (sCurSql != null && sCurSql.trim().length() > 0) {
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

                    // A second transaction covers the data SQL, custom updates and BDO transfer;
                    // it commits as one unit below.
                    connector.setAutoCommit(false);
                    //exec other sql
                    List listOther = getOtherSqlDataInit(volumes[k],isConvertCharset);
                    // Failing statements only log a warning. The file-type pool is refilled
                    // afterwards because the list contains the FileType inserts and updates.
                    if (listOther != null && listOther.size() > 0) {
                        for (int i = 0; i < listOther.size(); i++) {
                            sCurSql = (String) listOther.get(i);
                            if (sCurSql != null && sCurSql.trim().length() > 0) {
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
                        progress.appendCurrMessage("正在刷新文件类型缓冲池...");
                        FileTypePool.getInstance().fillAll(volumes[k]);
                    }
                    // Runs inside the second transaction; any exception from it rolls back this
                    // volume's data SQL.
                    otherCustomeUpdateAction(volumes[k]);


                    //exec trans BDO
                    if (isTransferBDO && Config.KNOWLEDGE_DB_TYPE == 0)
                    {
                        // Runs only when the caller asks for it and the configured knowledge
                        // database type is 0; transBDO uses this volume's dataset.
                        transBDO(dataset,volumes[k]);
                    }

                    connector.commit();
                    connector.setAutoCommit(true);
                    System.out.println("update done!");
                } catch (Exception se) {
                    // Any exception for this volume rolls back the open transaction and ends the
                    // method. Volumes already finished keep their commits.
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
                // Closes this volume's dataset even when the upgrade throws.
                if (dataset != null) {
                    dataset.close();
                }
            }// end try
        }
        // When the knowledge feature is not a related database, all knowledge database connections
        // are shut down after the loop, and the progress bar asks for a server restart.
        if(!KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()){
            progress.appendCurrMessage("正在关闭所有连接...");
            DBConnPoolUtil.shutDownKnowledgeDatabase();
            progress.appendCurrMessage("连接已关闭!");
            progress.appendErrorMessage("请重启HappyServer服务器");
        }
        return true;

    }

    /**
     * Keeps the statements whose first "into" is followed, after optional whitespace, by the first
     * occurrence of tableName. Matching is case-insensitive because both positions come from
     * lowercased copies. Example with tableName "Images": "INSERT INTO  Images(id) ..." is kept,
     * while "INSERT INTO Function(...) VALUES ('Images')" is dropped, because "Function(...)
     * VALUES ('" lies between the two.
     */
    private static List getTableInitDataSql(List SqlList, String tableName,
            boolean isConvertCharset) {
        String sCurSql = null;
        int iPosInto = -1;
        int iPosTable = -1;
        List list = new ArrayList();
        for (int i = 0; i < SqlList.size(); i++) {
            sCurSql = (String) SqlList.get(i);
            iPosInto = sCurSql.toLowerCase().indexOf("into");
            iPosTable = sCurSql.toLowerCase().indexOf(tableName.toLowerCase());
            // A statement that does not contain both words is dropped.
            if (iPosInto >= 0 && iPosTable >= 0
                    && sCurSql.substring(iPosInto + 4, iPosTable).trim().equals(
                            ""))
                list.add(sCurSql);
        }
        return list;
    }

    /**
     * Finds an account for the BDO export: first a user joined to group 2 through MapUserGroup,
     * otherwise the user named administrator. With the dataset left on that row, the name and
     * password are read and passed to ExportBDO.exportBDO. SQL errors are printed, and the dataset
     * is closed in the outer finally. Table and column names are written without prefix or
     * formatting.
     */
    private static void transBDO(DNDataset ds, String volumeName)
    {
        logger.info("Begin translate bdo structs...");
        String sql = "SELECT A.* FROM MapUserGroup AS B, User AS A WHERE B.GroupID=2 and A.ID=B.UserID";
        logger.info(sql);
        try
        {
            ds.open(sql);
            // An empty result from the group query switches to the administrator lookup. A JDBC
            // dataset is closed with close(false) before it is reused; any other dataset is closed
            // with close().
            if(ds.eof())
            {
                if (ds instanceof DNJDBCDataset)
                {
                    DNJDBCDataset jdbcDs = (DNJDBCDataset) ds;
                    jdbcDs.close(false);
                }
                else
                    ds.close();
                sql = "SELECT * FROM User WHERE Name='administrator'";
                logger.info(sql);
                try
                {
                    ds.open(sql);
                    boolean found = false;
                    try
                    {
                        if(ds.eof())
                        {
                            logger.error("Update " + volumeName +
                                    " fail! Can not find administrator user!");
                            // Without an administrator row the export is skipped; the outer
                            // finally still closes the dataset.
                            return;
                        }
                        found = true;
                    }
                    finally
                    {
                        // This finally closes the fallback result set only when no row was found,
                        // so the field reads below run against the open dataset.
                        if(!found)
                            ds.close();
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // Reads from whichever query left the dataset on a row: the group query's first row,
            // or the administrator row.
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
	





	
	
	/**
	 * 在同一个数据库升级服务器的所有表结构
	 * 主要用于处理关系型知识库的升级
	 * @param isConvertCharset
	 * @return
	 * @throws KnowledgeUpdateException
	 * @throws SQLException
	 */
	protected boolean updateKnowledge_AllInOneDB(AbstractMetadata[] metadatas,boolean isConvertCharset,boolean isTransferBDO) throws KnowledgeUpdateException, SQLException {
		// Upgrades the single shared database addressed by a null volume key. In order, it
		// classifies tables, creates missing ones, creates dn_serverlist and dn_servercache if
		// absent, adds missing columns, then runs id-column changes, column-type changes, the data
		// SQL for a null volume, the data-conversion SQL and finally column drops. Auto-commit is
		// never changed here, and from the id changes onward each failing statement is only
		// reported as a warning.
		progress.setTaskName("关系型知识库的升级");
		
		progress.appendCurrMessage("starting update dnserver...");		

		DNJDBCConnector connector = null;
		DNJDBCDataset ds = null;
		
		try{
			// The null key selects the shared knowledge database rather than a named volume; the
			// dataset below uses the same key.
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(null);
		}catch(Exception ex){
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}
		
		try{
			ds = ConnectionProvider.getInstance().getKnowledgeDataSet(null);
		}catch(Exception ex){
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}
		
		// Checked after both connections are opened.
		if (metadatas == null) {
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_8"));
		}			

		ArrayList existsTables = new ArrayList();//需要增加字段的元数据集合		
		ArrayList noExistsTables = new ArrayList();	//需要创建的表的元数据集合
	
		ConstructSQLBaseActionProvider provider = ConstructSQLBaseActionProvider.getInstance();
		ConstructSQLBaseAction action = provider.getConstructSQLBaseAction();
		KnowledgeInitBaseActionProvider initProvider = KnowledgeInitBaseActionProvider.getInstance();
		initProvider.getKnowledgeInitBaseAction(SYS_VOLUME);
		try {
			AbstractMetadata metadata=null;
			//区分已存在和不存在的表
			for (int i = 0; i < metadatas.length; i++) {
				metadata=metadatas[i];
				if (metadata == null || null == metadata
						|| metadata.getTableName() == null) {
					continue;
				}			
				// Existence is checked once in the shared database, keyed by null, for every
				// metadata.
				if (action.isTableExists(DBConnPoolUtil.generateKnowledgePoolKey(null),KnowledgeUtil.getKnowledgeTableOwner(),metadata.getTableName())){
					existsTables.add(metadata);
				}else{
					noExistsTables.add(metadata);
				}	            
			}		
			
			String sCurSql = null;
			String sDescription = null;
			List	sqlList=null;
			try {
				//为不存在的表创建表
				for (int i = 0; i < noExistsTables.size(); i++) {
					metadata=(AbstractMetadata)noExistsTables.get(i);
					if(metadata != null){
						sCurSql = provider.getTableOperationSql().constructCreateTableSql(metadata, isConvertCharset);				
						
						sDescription = "create table " + metadata.getTableName() + ":" + sCurSql;
						logger.info(sDescription);
						progress.appendCurrMessage(sDescription);
						
						connector.execSql(sCurSql);
					}
				}

				// These two server tables are checked by literal name, and their DDL comes from
				// CacheDependentBase rather than from metadata.
				if(!action.isTableExists(DBConnPoolUtil.generateKnowledgePoolKey(null), KnowledgeUtil.getKnowledgeTableOwner(),"dn_serverlist")){
					sCurSql = CacheDependentBase.getInstance().createSvrListTableSql();
					
					sDescription = "create table " + "dn_serverlist" + ":" + sCurSql;
					logger.info(sDescription);
					progress.appendCurrMessage(sDescription);			
					
					connector.execSql(sCurSql);
				}				
				if(!action.isTableExists(DBConnPoolUtil.generateKnowledgePoolKey(null), KnowledgeUtil.getKnowledgeTableOwner(),"dn_servercache")){
					sCurSql = CacheDependentBase.getInstance().createSvrCacheTableSql();
					
					sDescription = "create table " + "dn_servercache" + ":" + sCurSql;
					logger.info(sDescription);
					progress.appendCurrMessage(sDescription);			
					
					connector.execSql(sCurSql);
				}				
				//为已存在的表检查是否有字段不存在,是则需要增加
				String sCurColumn = null;
				DNFieldDef fieldDef=null;
				for (int i = 0; i < existsTables.size(); i++) {
					metadata=(AbstractMetadata)existsTables.get(i);
					if(metadata != null){
						for (int j = 0; j < metadata.getAllFields().size(); j++) {
							fieldDef=(DNFieldDef)metadata.getAllFields().get(j);
							sCurColumn=fieldDef.getFieldName();
							//非法数据库字段类型，跳过
							if(action.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength()) == null){
								continue;
							}
							// In this path the prefix is passed as the owner argument to
							// isColumnExists, and the added-column statement is converted with
							// local2DB when isConvertCharset is set.
							if (!action.isColumnExists(DBConnPoolUtil.generateKnowledgePoolKey(null),action.addPrefix(), metadata.getTableName(),sCurColumn)){
								sCurSql=getAddColumnSql(Config.KNOWLEDGE_DB_SID,action.addPrefix(),metadata,sCurColumn);
								if(isConvertCharset){
									sCurSql = KnowledgeUtil.local2DB(sCurSql);
								}
								sDescription = new StringBuffer("add column sql:(").append(metadata.getTableName()).append(",").append(sCurColumn).append("):").append(sCurSql).toString();
								logger.info(sDescription);
								progress.appendCurrMessage(sDescription);
								
								connector.execSql(sCurSql);
							}
						}
					}
				}	
				//处理需要改变类型的id字段
				List<String>  modifyIdSql = modifyIdColumn(existsTables,action,DBConnPoolUtil.generateKnowledgePoolKey(null),action.addPrefix());
				// Runs on every upgrade for each existing table's primary "id" field. Each
				// statement is converted with local2DB whether or not isConvertCharset is set, and
				// a failure is only a warning.
				if(modifyIdSql != null && modifyIdSql.size() > 0){
					for(int i = 0; i< modifyIdSql.size(); i++){
						sCurSql = modifyIdSql.get(i);
						if(sCurSql != null && sCurSql.trim().length() > 0){
							sCurSql = KnowledgeUtil.local2DB(sCurSql);
							sDescription = "exec ext ddl:" + sCurSql;
							
							logger.info(sDescription);
							progress.appendCurrMessage(sDescription);
							
							try{
								connector.execSql(sCurSql);
							}catch(Exception ex){
								progress.appendWarningMessage("but falied:" + ex.getMessage());
							}
						}
					}
					modifyIdSql = null;
				}								
				
				//处理需要改变类型的表
				List<String>  modifyColumnSql = modifyColumn(existsTables,action,DBConnPoolUtil.generateKnowledgePoolKey(null),action.addPrefix());
				// Same handling for the column-type changes chosen by modifyColumn.
				if(modifyColumnSql != null && modifyColumnSql.size() > 0){
					for(int i = 0; i< modifyColumnSql.size(); i++){
						sCurSql = modifyColumnSql.get(i);
						if(sCurSql != null && sCurSql.trim().length() > 0){
							sCurSql = KnowledgeUtil.local2DB(sCurSql);
							sDescription = "exec ext ddl:" + sCurSql;
							
							logger.info(sDescription);
							progress.appendCurrMessage(sDescription);
							
							try{
								connector.execSql(sCurSql);
							}catch(Exception ex){
								progress.appendWarningMessage("but falied:" + ex.getMessage());
							}
						}
					}
					modifyColumnSql = null;
				}				
									
				//执行一些额外的数据update语句之类的
				List<String> otherSqls = getOtherSqlDataInit(null,isConvertCharset);
				// With a null volume, the existence checks in getOtherSqlDataInit use the pool
				// keyed by null; failures of single statements become warnings.
				if(otherSqls != null && otherSqls.size() > 0){
					for(int i = 0; i< otherSqls.size(); i++){
						sCurSql = otherSqls.get(i);
						if(sCurSql != null && sCurSql.trim().length() > 0){
							sDescription = "exec ext ddl:" + sCurSql;
							logger.info(sDescription);
							progress.appendCurrMessage(sDescription);
							
							try{
								connector.execSql(sCurSql);
							}catch(Exception ex){
								progress.appendWarningMessage("but falied:" + ex.getMessage());
							}
						}
					}
					otherSqls=null;
                }
                // 执行数据转换生成的sql语句
                List<String> dataList = getSqlList();
                // The conversion SQL from getSqlList runs after the fixed-row data and before any
                // column is dropped.
                if (dataList != null && dataList.size() > 0) {
                	for(int i = 0 ; i < dataList.size();i++){
                		sCurSql = dataList.get(i);
                		if(sCurSql != null && sCurSql.trim().length() > 0){
                			sCurSql = KnowledgeUtil.local2DB(sCurSql);
                			sDescription = "exec ext ddl:" + sCurSql;
                			logger.info(sDescription);
                			progress.appendCurrMessage(sDescription);

                			try{
                				connector.execSql(sCurSql);
                			}catch(Exception ex){
                				progress.appendWarningMessage("but falied:" + ex.getMessage());
                			}
                		}
                	}
                	dataList = null;
                }
				
                //删除元数据中已不存在的字段
				List<String> dropList = dropColumn(existsTables,action,DBConnPoolUtil.generateKnowledgePoolKey(null),action.addPrefix());
				// Column drops come last in the sequence, and each statement is converted with
				// local2DB regardless of isConvertCharset.
				if(dropList != null && dropList.size() > 0){
					for(int i = 0; i< dropList.size(); i++){
						sCurSql = dropList.get(i);
						if(sCurSql != null && sCurSql.trim().length() > 0){
							sCurSql = KnowledgeUtil.local2DB(sCurSql);
							sDescription = "exec ext ddl:" + sCurSql;
							
							logger.info(sDescription);
							progress.appendCurrMessage(sDescription);
							
							try{
								connector.execSql(sCurSql);
							}catch(Exception ex){
								progress.appendWarningMessage("but falied:" + ex.getMessage());
							}
						}
					}
					dropList = null;
				}
			}catch(SQLException se){				
				// Only SQLExceptions that escape the create and add-column steps reach here. No
				// rollback is attempted, because no transaction was opened.
				progress.appendWarningMessage(new StringBuffer().append( "failed to updateVolume_AllInOneDB():" + se.getMessage()).toString());
				throw new SQLException("failed to updateVolume_AllInOneDB():" + se.getMessage());
			}
		} finally {
			// The connector and dataset are closed whether the upgrade succeeded or threw.
			connector.close();
			if(ds!=null)
				ds.close();
		}
		return true;
	}
	
	
	//不做任何升级,直接返回true
	protected boolean updateVolumeStandalone_AllInOneDB(AbstractMetadata[] metadatas,boolean isConvertCharset,int mode) throws KnowledgeUpdateException, SQLException {
	    // Returns true without touching any database.
	    return true;
	}
	
	protected boolean updateVolumeMergeIdAndGuid_AllInOneDB(boolean isConvertCharset) throws KnowledgeUpdateException, SQLException {
		// Converts every volume of the shared database within one transaction on a single
		// connection. For each named volume the statements are built and executed, then its file,
		// user-security and group-security pools are refilled. Any exception rolls back all
		// volumes together and is rethrown as SQLException.
		progress.setTaskName(" 关系型知识库的生成guid的升级操作");
		
		progress.appendCurrMessage("starting update dnserver...");		
		
		DNJDBCConnector connector = null;
		try{
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(null);
			connector.setAutoCommit(false);
		}catch(Exception ex){
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}

		String sCurSql = null;
		StringBuffer sb=new StringBuffer();
        
			try {
				// Volumes come from the system volume's pool, not from a database query, and their
				// online flag is not checked here.
				DNObject[] volumes=VolumePool.getInstance().getAllObject(Const.SYSTEM_VOLUME);
				
				List otherSqls=null;
				if(volumes!=null && volumes.length>0){
					for(int x=0;x<volumes.length;x++){
						// Entries without a name are skipped.
						if(volumes[x]==null || volumes[x].getName()==null)
							continue;
						
						sb.setLength(0);
						sb.append("current volume:").append(volumes[x].getName());
						
						logger.info(sb.toString());
						progress.appendCurrMessage(sb.toString());
						
						otherSqls = getSql_updateUserVolume_MergeIdAndGuid(volumes[x].getName(),isConvertCharset);
						
						// A volume with nothing to convert skips both execution and the pool
						// refills.
						if(otherSqls != null && otherSqls.size() > 0){
							for(int i = 0; i < otherSqls.size(); i++){
								sCurSql = (String) otherSqls.get(i);
								if(sCurSql != null && sCurSql.trim().length() > 0){							
									sb.setLength(0);
									sb.append((i+1)).append(":").append(sCurSql);						
									logger.info(sb.toString());
									progress.appendCurrMessage(sb.toString());
									connector.execSql(sCurSql);
								}					
							}
							//刷新文件缓冲池
							progress.appendCurrMessage("正在刷新文件缓冲池...");							
							FilePropertyPool.getInstance().fillAll(volumes[x].getName());

							//刷新用户文件关系缓冲池
							progress.appendCurrMessage("正在刷新用户文件关系缓冲池...");							
							UserFileSecurityPool.getInstance().fillAll(volumes[x].getName());
							
							//刷新用户组和文件权限缓冲池
							progress.appendCurrMessage("正在刷新用户组和文件权限缓冲池...");
							GroupFileSecurityPool.getInstance().fillAll(volumes[x].getName());
						}
					}
				}

				// One commit covers all volumes.
				connector.commit();
				connector.setAutoCommit(true);
				connector.close();
				return true;
			}catch(Exception e){
				// Rolls back every volume's statements, restores auto-commit and closes the
				// connector before rethrowing.
				connector.rollback();
				connector.setAutoCommit(true);
				connector.close();
				progress.appendWarningMessage(new StringBuffer().append( "failed to updateVolumeMergeIdAndGuid_AllInOneDB():" + e.getMessage()).toString());
				
				throw new SQLException("failed to updateVolumeMergeIdAndGuid_AllInOneDB():" + e.getMessage());
			}
	}
		
	
		
	/**
	 * Each instance starts with its own HTML progress bar with automatic line wrapping; the cast
	 * reaches setAutoLineWrap on the concrete class.
	 */
	public KnowledgeUpdateBaseAction() {	
		//缺省从html页面上处理消息
		progress = new HTMLProgressBar();
		((HTMLProgressBar)progress).setAutoLineWrap(true);
	}
	
	/**
	 * 执行数据库删除字段
	 * @param existsTables
	 * @param action
	 * @param poolName
	 * @param owner
	 * @return
	 * @throws SQLException 
	 */
	public List<String> dropColumn(ArrayList existsTables,ConstructSQLBaseAction action,String poolName,String owner) throws SQLException{
		// For each existing table, lists its actual columns through hasColumn and keeps those with
		// no case-insensitive match among the metadata fields. For every such column, a DROP
		// CONSTRAINT is emitted first when getDefualt returns a non-blank default constraint name,
		// then the DROP COLUMN. Example: columns id, name and old_col with metadata fields ID and
		// NAME yield statements only for old_col.
		AbstractMetadata metadata=null;
		DNFieldDef fieldDef=null;
		String fieldName=null;
		List<String> dropSql = new ArrayList<String>();
		List<String> columns=null;
		for (int i = 0; i < existsTables.size(); i++) {
            metadata = (AbstractMetadata)existsTables.get(i);
            //查询所有字段
            columns=action.hasColumn(poolName,owner,metadata.getTableName());
            List<String> dropColumn = new ArrayList<String>(); 
            for(int count=0;count<columns.size();count++){
            	//默认flag为true执行删除操作，字段仍在元数据中时为false不执行删除操作
            	boolean flag = true;
            	// The loop continues after a match; the flag only ever changes from true to false.
            	for (int j = 0; j < metadata.getAllFields().size(); j++) {
                    fieldDef = (DNFieldDef)metadata.getAllFields().get(j);
                    fieldName = fieldDef.getFieldName();
                    if(columns.get(count).equalsIgnoreCase(fieldName)){
                    	flag = false;
                    }
                }
            	if(flag){
            		dropColumn.add(columns.get(count));
            	}
            }
            if(null!=dropColumn && dropColumn.size()>0){
            	for(int colCount=0;colCount<dropColumn.size();colCount++){
            		String defaultConstrant = action.getDefualt(poolName, owner, metadata.getTableName(), dropColumn.get(colCount));
            		if(!DNUtil.isNullOrBlanks(defaultConstrant)){
            			// Emitted ahead of the column drop for the same column.
            			dropSql.add("alter table "+action.addPrefix() +action.format(metadata.getTableName())+" drop constraint "+action.format(defaultConstrant));
            		}
            		dropSql.add("alter table "+action.addPrefix() +action.format(metadata.getTableName())+" drop column "+action.format(dropColumn.get(colCount)));
            	}
            }
            
        }
		return dropSql;
	}
	/**
	 * 获取sql语句
	 * @return
	 */
	public List<String> getSqlList(){
		// 获取需要批量操作数据的集合
		List<KnowledgeUpdateDataConvert> li = KnowledgeUpdateDataConvert.getTransList();
		// The list from getTransList passes through the homepage converter, then the config
		// converter, and the config converter's rowToColumnConvert turns the result into SQL. Each
		// stage takes the previous stage's output, so the order is fixed.
		KnowledgeUpdateDataConvert[] transKnowledge = null;
		//封装homePageConvert,把需要升级的数据拼为sql语句
		KnowledgeUpdateDataConvertHP homepageTrans = new KnowledgeUpdateDataConvertHP();
		KnowledgeUpdateDataConvertConfig configTrans = new KnowledgeUpdateDataConvertConfig();
		// 封装成KnowledgeUpdateDataConvert的集合
		transKnowledge = homepageTrans.beforeConvert(li.toArray(new KnowledgeUpdateDataConvert[0]));
		transKnowledge = configTrans.beforeConvert(transKnowledge);
		// 将集合拼成sql语句
		return configTrans.rowToColumnConvert(transKnowledge);
	}
	/**
	 * 修改字段类型
	 * @param existsTables
	 * @param action
	 * @param poolName
	 * @param owner
	 * @return
	 */
	public  List<String> modifyIdColumn(ArrayList existsTables,ConstructSQLBaseAction action,String poolName,String owner){
		// Emits one modify statement per existing table for each field named "id" (in any case)
		// that is marked primary; the statement text comes entirely from action.getModifySql.
		AbstractMetadata metadata=null;
		//需改变类型的表的元数据集合
		List<String> modifySql = new ArrayList<String>();
		DNFieldDef fieldDef=null;
		for (int i = 0; i < existsTables.size(); i++) {
            metadata = (AbstractMetadata)existsTables.get(i);
            for (int j = 0; j < metadata.getAllFields().size(); j++) {
                fieldDef = (DNFieldDef)metadata.getAllFields().get(j);
                if("id".equalsIgnoreCase(fieldDef.getFieldName()) && fieldDef.isPrimaryField()){
                	modifySql.add(action.getModifySql(fieldDef,metadata.getTableName()));
                 
                }
            }
       }
        
        return modifySql;
	}
	/**
	 * 执行数据库修改字段
	 * @param existsTables
	 * @param action
	 * @param poolName
	 * @param owner
	 * @return
	 */
	public  List<String> modifyColumn(ArrayList existsTables,ConstructSQLBaseAction action,String poolName,String owner){
		// For every field of every existing table whose name exactly equals (case-sensitive) a
		// name in the modify list, chooses what to emit. Nothing is emitted when hasNotUpdate
		// matches; otherwise it uses the table's special volume-id definition, else its special
		// parent-id definition, else the generic definition from the list. Example: a listed field
		// in a table on the special volume list yields getModifySql with the special volume
		// definition instead of the generic one.
		List<DNFieldDef> modifyFields = KnowledgeUpdateColumnModify.getTableColumn();
		KnowledgeUpdateColumnModify.getSpecialParentIdMedata();
		AbstractMetadata metadata=null;
		//需改变类型的表的元数据集合
		List<String> modifySql = new ArrayList<String>();
		DNFieldDef fieldDef=null;
		DNFieldDef speciaVolumelDef = null;
		DNFieldDef speciaparentDef = null;
		boolean flag = false;
		for (int i = 0; i < existsTables.size(); i++) {
            metadata = (AbstractMetadata)existsTables.get(i);
            for (int j = 0; j < metadata.getAllFields().size(); j++) {
                fieldDef = (DNFieldDef)metadata.getAllFields().get(j);
                for(DNFieldDef def:modifyFields){
                	if(def.getFieldName().equals(fieldDef.getFieldName())){
                		/**
                		 * 数据是否需要更新。
                		 */
                		speciaVolumelDef=hasSpecialVolume(metadata, fieldDef);
                		// Both special lookups run before the skip check, but their results are
                		// used only when hasNotUpdate is false.
                		speciaparentDef=hasSpecialParent(metadata,fieldDef);
                		flag = hasNotUpdate(metadata,fieldDef);
                		if (flag){
                			continue;
                		}else{
                			// The volume-id definition wins when both special lookups match.
                			if(null!=speciaVolumelDef){
                				modifySql.add(action.getModifySql(speciaVolumelDef,metadata.getTableName()));
                				continue;
                			}else if(null!=speciaparentDef){
                				modifySql.add(action.getModifySql(speciaparentDef,metadata.getTableName()));
                				continue;
                			}else{
                    			modifySql.add(action.getModifySql(def,metadata.getTableName()));
                    			continue;
                			}

                		}
                	}
                }
            }
        }
        
        return modifySql;
	}
	
	/**
	 * Returns the replacement definition only when the metadata is on the special volume list and
	 * a special field has exactly this field's name; the first such field wins, otherwise null.
	 * The contains() check relies on AbstractMetadata's equals.
	 */
	public DNFieldDef hasSpecialVolume(AbstractMetadata metadata,DNFieldDef fieldDef){
		List<AbstractMetadata> volumeIdMetadata = KnowledgeUpdateColumnModify.getSpecialVolumeMedata();
		List<DNFieldDef> volumeIdFields = KnowledgeUpdateColumnModify.getSpecialVolumeId();
		if(volumeIdMetadata.contains(metadata)){
			for(int i=0;i<volumeIdFields.size();i++){
				if(fieldDef.getFieldName().equals(volumeIdFields.get(i).getFieldName())){
					return volumeIdFields.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup, against the special parent-id lists.
	 */
	public DNFieldDef hasSpecialParent(AbstractMetadata metadata,DNFieldDef fieldDef){
		List<AbstractMetadata> parentIdMetadata = KnowledgeUpdateColumnModify.getSpecialParentIdMedata();
		List<DNFieldDef> parentIdFields = KnowledgeUpdateColumnModify.getSpecialParentId();
		if(parentIdMetadata.contains(metadata)){
			for(int i=0;i<parentIdFields.size();i++){
				if(fieldDef.getFieldName().equals(parentIdFields.get(i).getFieldName())){
					return parentIdFields.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * True only when the metadata is on the not-modify list and that list's fields include this
	 * exact field name; modifyColumn then emits nothing for the field.
	 */
	public boolean hasNotUpdate(AbstractMetadata metadata,DNFieldDef fieldDef){
		List<AbstractMetadata> parentIdMetadata = KnowledgeUpdateColumnModify.getNotModifyMedata();
		List<DNFieldDef> parentIdFields = KnowledgeUpdateColumnModify.getNotModifyId();
		if(parentIdMetadata.contains(metadata)){
			for(int i=0;i<parentIdFields.size();i++){
				if(fieldDef.getFieldName().equals(parentIdFields.get(i).getFieldName())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the volume's pool returns at least one row with this id in the metadata's table.
	 * The id is quoted into the SQL text with single quotes doubled first, so an id like o'k is
	 * sent as 'o''k'.
	 */
	private boolean getDataById(AbstractMetadata metaData,String fileId,ConstructSQLBaseAction action,String volumeName) throws SQLException{
		try {
			DNDataset dataset=DBConnPoolManager.getInstance().getDataset(DBConnPoolUtil.generateKnowledgePoolKey(volumeName));
			try{
				//转义单引号,防止sql注入
				String safeId = fileId == null ? null : fileId.replace("'", "''");
				// The dataset is closed in the finally whether the query succeeds, finds nothing
				// or throws.
				dataset.open("select * from "+action.addPrefix()+action.formatTableName(metaData)+" where "+action.format("id") + "='"+safeId+"'");
				if(dataset.eof()){
					return false;
				} else{
					return true;
				}
			}finally {
				dataset.close();		
			}
		} catch (SQLException e) {					
			throw e;
		}
	}
	
	/**
	 * Builds a single equality condition on name. getOtherSqlDataInit treats a null result as the
	 * cue to INSERT, and any id as the cue to UPDATE that row.
	 */
	public String getFileTypeId(String volumeName, String value){
		ArrayList<Condition> conList=new ArrayList<Condition>();
		conList.add(new Condition("name",value));
		// Looks up file types by exact name in the given volume; when several match, only the
		// first one's id is returned.
		List userList = DNServer.storageManager.search(volumeName, new FileType().fetchMetadata(), conList.toArray(new Condition[0]));
		// A null or empty search result returns null.
		if(null!=userList && userList.size()>0){
			FileType type = (FileType)userList.get(0);
			return type.getId();
		}else{
			return null;
		}
	}
}
