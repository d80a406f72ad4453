/*
 * Imports one tenant's exported data from files on disk into the system volume, on a worker thread
 * driven by a TenantDTSAssigner. The constructor reads the tenants entry file, and run marks the
 * assigner working, calls importTenants, and always marks it done and hands it the collected
 * messages. importTenants first registers per-table progress through calcDTSProgress. It then
 * deletes the current tenant's rows for every selected table through deleteTenantData, using
 * conditions from getCondition, and inserts each table's rows from its data file through
 * insertData. Finally it reloads the tenant cache. The resource codes in the request decide,
 * through getTenantMetadatas, which tables take part at every stage.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.auth.AuthConfig;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DBPoolException;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.SystemOperation;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.dts.tenant.TenantDTSAssigner;
import com.valrerio.knowledge.dts.tenant.TenantDTSProgress;
import com.valrerio.knowledge.dts.tenant.TenantDTSRunner;
import com.valrerio.knowledge.dts.tenant.TenantDTSTableProgress;
import com.valrerio.knowledge.dts.tenant.TenantProp;
import com.valrerio.knowledge.dts.tenant.TenantsDTSEntryProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSMetaTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSRowData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSTableData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTablesProp;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.Ding;
import com.valrerio.knowledge.object.DingBanner;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.MapRole;
import com.valrerio.knowledge.object.MapRoleFunction;
import com.valrerio.knowledge.object.MapRoleVolume;
import com.valrerio.knowledge.object.MapUserOrg;
import com.valrerio.knowledge.object.MapUserRole;
import com.valrerio.knowledge.object.MapUserSupervisor;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.TenantConfig;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.TenantDTSImpRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.IStorageManager;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;

/**
 * Runner that writes into the current session's tenant, taken from the header's authId, while
 * reading files stored under the exported tenant's id; the two ids are passed side by side into
 * insertData.
 */
public class TenantDTSImportThread extends TenantDTSRunner {
	/**
	 * Filled once by the constructor; calcDTSProgress reads only its first tenant id.
	 */
	private TenantsDTSEntryProp tenantsEntryProp = null;
	/**
	 * Supplies the authId that resolves the current tenant id, and is passed to each delete
	 * request, which sets its target volume to the system volume.
	 */
	private Header header;
	/**
	 * Carries the selected resource codes and the expTenant flag that every table filter in this
	 * class is built from.
	 */
	private TenantDTSImpRequest impRequest;
	
	public TenantDTSImportThread(Header header, AbstractMetadata[] metadatas,
		TenantDTSAssigner assigner, TenantDTSImpRequest request) throws DTSRuntimeException
	{
		super(metadatas, assigner);
		
		// readTenants throws when the entry file is missing or unreadable, so construction fails
		// before any thread work can start.
		tenantsEntryProp = readTenants(assigner.getIdentity());
		this.header = header;
		this.impRequest = request;
	}
	
	/**
	 * Entry point of the worker; messages from importTenants are collected by the runner and
	 * handed to the assigner in the finally block.
	 */
	public void run() {
		try{
			getDTSAssigner().setState(IDTSAssigner.STATE_WORKING);
			
			try {
				importTenants();
			} catch (Exception e) {
				String s = "importTenants():" + e.getMessage();
				addError(s, INT_PROGRESS_LEVEL_ALL);
				getDTSAssigner().getProgress().setDone();
			} 
		} finally {
			// Runs even when an Error escapes, so the assigner never stays in the working state.
			getDTSAssigner().setState(IDTSAssigner.STATE_DONE);
			getDTSAssigner().setLog(getDTSMessages());
		}
	}
	
	/**
	 * Works in three passes over the tables: delete existing rows of selected tables listed in
	 * tables.dat, delete Ding and DingBanner rows if tables.dat did not list them, then import
	 * each selected table row by row.
	 */
	private void importTenants() throws DTSRuntimeException{
		ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		TenantDTSProgress progress = getDTSAssigner().getProgress();
		progress.clear();
		progress.setProcessing();
		DNJDBCConnector connector = null;
		VolumeDTSTable tableProp = null;
		VolumeDTSMetaTable metaTable = new VolumeDTSMetaTable();
		TenantDTSTableProgress tableProgress = null;
		String currTable = null;
		VolumeDTSTableData tableData = null;
		VolumeDTSRowData rowData = null;
		StringBuffer buf = new StringBuffer();
		String currOriginalTableName = null;
		String sWhereSQL = null;
		// Read once so every where clause in the delete pass uses the same database flavour.
		boolean isRelatedDB = isRelatedDB();
		int insertedCount = 0; 
		
		try {
			//初始化准备阶段
			addInfo("正在初始化...", INT_PROGRESS_LEVEL_ALL);
			addInfo("正在初始化统计信息...", INT_PROGRESS_LEVEL_ALL);
			// Must run before the import pass, which looks up each table's progress entry by
			// object type; it also supplies the exported tenant id and table list used below.
			TenantProp tenant = calcDTSProgress(getDTSAssigner().getProgress());
			
			// Opened with pool creation allowed and closed in the finally block; it is shared by
			// every insert in the import pass.
			connector = getKnowledgeConnector(Const.SYSTEM_VOLUME, 0);
			
			if(connector == null){
				addError("遇到异常：获取知识库连接失败！",INT_PROGRESS_LEVEL_ALL);
				return;}
			
			addInfo("正在导入租户...", INT_PROGRESS_LEVEL_ALL);
			
			// Both start true and are cleared when tables.dat lists the Ding or DingBanner table,
			// so the second pass deletes those tables only when the first pass could not have.
			boolean ding = true;
			boolean banner = true;
			List<AbstractMetadata> li = getTenantMetadatas(impRequest.getTenantResources(),impRequest.isExpTenant());
			
			// Delete pass: only tables that have a table name and whose metadata is in the
			// selected list are cleared.
			for (int iTblCount = 0; iTblCount < tenant.getTablesProp().getTableCount(); iTblCount++) {
				tableProp = tenant.getTablesProp().getVolumeDTSTable(iTblCount);
				
				if(tableProp != null){
					metaTable.setMetadata(getMetadata(tableProp.getObjectType()));
					
					if (metaTable.getTableName() != null && li.contains(metaTable.getMetadata())) {
						if(new Ding().fetchMetadata().equals(metaTable.getMetadata()))
							ding = false;
						if(new DingBanner().fetchMetadata().equals(metaTable.getMetadata()))
							banner = false;
						
						currOriginalTableName = metaTable.getOriginalTableName();
						//初始化where条件
						sWhereSQL = consAction.constructWhereSql(Const.SYSTEM_VOLUME, metaTable.getMetadata(),
								getCondition(DTSHelper.getTenantDTSTableName(metaTable.getMetadata()),SessionPool.getInstance().getTenantId(header.getAuthId()),impRequest.getTenantResources()), isRelatedDB);
						//where条件为空时不删除
						if(!DNUtil.isNullOrBlanks(sWhereSQL)){
							buf.setLength(0);
							buf.append("正在删除表 ").append(currOriginalTableName).append(" ...");
							
							addInfo(buf.toString(), INT_PROGRESS_LEVEL_ALL);
							// Deletion goes through the DNServer service with the current tenant's
							// conditions, not through the connector opened above; a failed delete
							// throws and aborts the whole import.
							deleteTenantData(header, getCondition(DTSHelper.getTenantDTSTableName(metaTable.getMetadata()),SessionPool.getInstance().getTenantId(header.getAuthId()),impRequest.getTenantResources()),tableProp.getObjectType());
							
						}
					}
				}
			}
			
			// Second delete pass over the selected list itself, covering Ding and DingBanner when
			// tables.dat lacked them.
			for (int i = 0;i<li.size();i++) {
				if(ding && new Ding().fetchMetadata().equals(li.get(i))){
					currOriginalTableName = li.get(i).getTableName();
					buf.setLength(0);
					buf.append("正在删除表 ").append(currOriginalTableName).append(" ...");
					
					addInfo(buf.toString(), INT_PROGRESS_LEVEL_ALL);
					deleteTenantData(header, getCondition(DTSHelper.getTenantDTSTableName(li.get(i)),SessionPool.getInstance().getTenantId(header.getAuthId()),impRequest.getTenantResources()),li.get(i).getIdentify());	
				}
				if(banner && new DingBanner().fetchMetadata().equals(li.get(i))){
					currOriginalTableName = li.get(i).getTableName();
					buf.setLength(0);
					buf.append("正在删除表 ").append(currOriginalTableName).append(" ...");
					
					addInfo(buf.toString(), INT_PROGRESS_LEVEL_ALL);
					deleteTenantData(header, getCondition(DTSHelper.getTenantDTSTableName(li.get(i)),SessionPool.getInstance().getTenantId(header.getAuthId()),impRequest.getTenantResources()),li.get(i).getIdentify());	
				}
			}
			
			// Import pass, in the order the tables appear in tables.dat.
			for (int tblCount = 0; tblCount < tenant.getTablesProp().getTableCount(); tblCount++) {
				tableProp = tenant.getTablesProp().getVolumeDTSTable(tblCount);
				
				if(tableProp != null){
				
				// 只导入勾选资源对应的数据表
				if (li.contains(getMetadata(tableProp.getObjectType()))) {
					metaTable.setMetadata(getMetadata(tableProp.getObjectType()));
					
					// A table whose metadata gives a blank name has no file or target and is
					// skipped without touching its progress.
					if (DNUtil.isNullOrBlanks(metaTable.getTableName()))
						continue;
					
					currTable = metaTable.getOriginalTableName();
					
					tableProgress = progress.getTableProgress(metaTable.getObjectType());
					try{
						insertedCount = 0;
						tableProgress.setProcessing();
						
						// The data file is found by the exported tenant id from tables.dat and the
						// original table name, not by the current tenant id.
						tableData = getTableData(tenant.getTenantId(), getIdentity(), currTable, metaTable.getObjectType());
						
						// A failed row is logged as a warning and counted toward progress but not
						// toward insertedCount, so one bad row does not stop its table.
						if (tableData.getRowCount() > 0) {
							for (int rCount = 0; rCount < tableData.getRowCount(); rCount++) {
								buf.setLength(0);
								buf.append("正在导入表 ").append(currTable).append("，");
								buf.append(rCount+1).append(" of ").append(tableData.getRowCount());
								buf.append("...");
								
								addInfo(buf.toString(), 0, false);
								rowData = tableData.getRowData(rCount);
								try{
									// Rows are written under the current session's tenant id; the
									// exported tenant id is passed as well so binary files can be
									// located.
									boolean result = insertData(getIdentity(), SessionPool.getInstance().getTenantId(header.getAuthId()), connector 
											, tableProp, rowData.getNormalRowData(), rowData.getBinaryRowData(), metaTable, consAction, tenant.getTenantId());
									// false means the row was skipped on purpose (null data, an
									// unselected applyType or an unknown volume), so it is not
									// counted.
									if(result){
										insertedCount++;
									}}catch(Exception e){
										addWarning("插入数据失败："+e.getMessage(),INT_PROGRESS_LEVEL_ALL);
									}
								
								try{
									// Adds at least 5 ms per row; a 1000-row table takes at least
									// 5 seconds.
									Thread.sleep(5);
								}catch(Exception e){}
								// Counted whether the row was inserted, skipped or failed, so
								// current progress reaches the row count of the file.
								tableProgress.incCurrProgress();
							}
							buf.setLength(0);
							buf.append("表"+metaTable.getTableName());
							buf.append("插入 ").append(insertedCount);
							buf.append(" 条数据。");
							addInfo(buf.toString(), INT_PROGRESS_LEVEL_ALL);
						}else{
							buf.setLength(0);
							buf.append("表 ").append(currTable).append(" 记录数为零。");
							addWarning(buf.toString(), INT_PROGRESS_LEVEL_ALL);
						}
						
					}finally{
						// Marks the table done even when reading its data file throws; that
						// exception then reaches the outer catch and stops the remaining tables.
						tableProgress.setDone();
					}
				}
				}
			}
			//刷新租户缓存
			refreshTenant(SessionPool.getInstance().getTenantId(header.getAuthId()));
		}catch(Exception e){
			// Wrapped so run reports it as one error; the finally block marks progress done again.
			progress.setDone();
			throw new DTSRuntimeException(e);
		}finally{
			progress.setDone();
			
			// Close failures are only printed, so they never hide the outcome of the import.
			if(connector != null){
				try {
					connector.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Asks the DNServer service to delete objects of the given type that match the conditions,
	 * within the system volume.
	 */
	protected void deleteTenantData(Header header,Condition[] condition,int objectType) throws Exception{
		// Changes the caller's header, which stays pointed at the system volume after this
		// returns.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		DeleteDNObjectRequest req = new DeleteDNObjectRequest();
		
		req.setConditionList(condition);
		req.setDnObjectType(objectType);
		
		OperationResponse res = DNServer.getService().deleteDNObject(header, req);
		
		// Any non-zero error id is turned into an exception, which aborts importTenants.
		if(res.getError().getErrorId() != 0)
			throw new Exception("删除租户数据失败");
	}
	
	/**
	 * Static so it can run inside the constructor before the runner is fully set up; a missing
	 * file and a parse failure both become DTSRuntimeException.
	 */
	public static TenantsDTSEntryProp readTenants(String identity) throws DTSRuntimeException{
		String tenantConfigFile = DTSHelper.getTenantDTSTenantsPropFile(identity);
		File file = new File(tenantConfigFile);
		if(!file.exists())
			throw new DTSRuntimeException("租户配置文件tenants.dat不存在！");
		
		Document doc = null;
		try {
			doc = IOUtil.getXMLDocument(file);
			TenantsDTSEntryProp tenantProp = new TenantsDTSEntryProp();
			tenantProp.fromElement(doc.getRootElement());
			return tenantProp;
		} catch (IOException e) {
			throw new DTSRuntimeException("解析租户配置文件tenants.dat失败：" + e.getMessage());
		}
	}
	
	/**
	 * Reads tables.dat for the first tenant id and creates a progress entry for each selected
	 * table; it needs at least one tenant id and ignores any others.
	 */
	private TenantProp calcDTSProgress(TenantDTSProgress progress){
		VolumeDTSTable table = null;
		TenantProp tenantProp = null;
		VolumeDTSTablesProp tableProp = null;
		TenantDTSTableProgress tableProgress = null;
		String[] tenantIds = tenantsEntryProp.getTenantIds();
		
		tableProp = readTables(tenantIds[0]);
		tenantProp = new TenantProp(tenantIds[0], tableProp);
		//租户页面的资源导入控制
		List<AbstractMetadata> li = getTenantMetadatas(impRequest.getTenantResources(),impRequest.isExpTenant());
		
		for(int j = 0; j < tableProp.getTableCount() ; j++){
			 table = tableProp.getVolumeDTSTable(j);
			 	// Only selected tables get an entry, matching the filter the import pass uses
			 	// before it looks entries up.
			 	if(li.contains(getMetadata(table.getObjectType()))){
			 		tableProgress = progress.appendTableProgress(table.getObjectType());
			 		
			 		// The total comes from the task count in tables.dat, while the import pass
			 		// advances once per row in the data file, so the two agree only when the
			 		// file's row count equals the recorded count.
			 		int count = table.getTaskCount();
			 		tableProgress.setTotal(count);
			 		tableProgress.setCurrProgress(0);
			 	}
		}
		return tenantProp;
	}
	
	/**
	 * 读取指定租户的数据表配置文件
	 * @param tenantId
	 * @return
	 */
	protected VolumeDTSTablesProp readTables(String tenantId){
		// The path depends on both the tenant id and the assigner's identity.
		String tableConfigFile = DTSHelper.getTenantDTSTablesPropFile(tenantId,getIdentity());
		File file = new File(tableConfigFile);
		if(!file.exists())
			throw new DTSRuntimeException("数据表配置文件tables.dat不存在！");
		
		Document doc = null;
		try {
			doc = IOUtil.getXMLDocument(file);
			VolumeDTSTablesProp tablesProp = new VolumeDTSTablesProp();
			tablesProp.fromElement(doc.getRootElement());
			return tablesProp;
		} catch (IOException e) {
			throw new DTSRuntimeException("解析数据表配置文件tables.dat失败：" + e.getMessage());
		}
	}
	
	/**
	 * Takes a connection from the pool keyed by the volume name, building the pool from the
	 * volume's connection info; with isCreate set, a missing connection is created.
	 */
	private DNJDBCConnector getKnowledgeConnector(String volumeName, boolean isCreate, int msgLevel) throws DTSRuntimeException{
		try {
			ConnectionInfo info = ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, volumeName);
			return (DNJDBCConnector) DBConnPoolManager.getInstance().getConnection(DBConnPoolUtil.generateKnowledgePoolKey(volumeName), DBConnPoolUtil.createKnowledgePool(info), isCreate);
		} catch (SQLException e) {
			String s = "获取连接失败："+e.getMessage();
			addError(s,msgLevel);
			throw new DTSRuntimeException(s);
		} catch (DBPoolException e) {
			String s = "连接不存在时创建连接失败："+e.getMessage();
			addError(s,msgLevel);
			throw new DTSRuntimeException(s);
		}
	}
	
	/**
	 * Always allows creation, so only a pool error or SQL error stops a connection being returned.
	 */
	protected DNJDBCConnector getKnowledgeConnector(String volumeName, int msgLevel)
		throws DTSRuntimeException{
		return getKnowledgeConnector(volumeName, true, msgLevel);
	}
	
	
	/**
	 * Linear scan for the metadata whose identify equals the object type; returns null when none
	 * matches, and a null never appears in the selected list, so such a table is not imported.
	 */
	private AbstractMetadata getMetadata(int objectType){
		AbstractMetadata[] mds = getMetadatas();
		
		for(int i=0;i<mds.length;i++){
			if(mds[i] != null && mds[i].getIdentify() == objectType)
				return mds[i];
		}
		
		return null;
	}
	/**
	 * 获取表的全部数据
	 * @param tenantId 租户ID
	 * @param identity 导入标识
	 * @param tableName 表名
	 * @param objectType 表对应类型
	 * @return 表的数据
	 */
	protected VolumeDTSTableData getTableData(String tenantId,String identity,String tableName,Integer objectType){
		return readTableData(tenantId,identity, tableName);
	}
	
	/**
	 * 读取指定租户的指定表数据文件
	 * @param tenantId
	 * @param identity
	 * @param tableName
	 * @return
	 */
	private VolumeDTSTableData readTableData(String tenantId,String identity,String tableName){
		// The file name is the table name plus .dat inside the exported tenant's directory for
		// this identity.
		String tableFile = DTSHelper.getTenantDTSTableDataFile(tenantId, identity, tableName);
		File file = new File(tableFile);
		if(!file.exists()){
			StringBuffer sb = new StringBuffer();
			sb.append("表的数据文件 ").append(tableName).append(".dat 不存在！");
			throw new DTSRuntimeException(sb.toString());
		}
		
		Document doc = null;
		try {
			doc = IOUtil.getXMLDocument(file);
			VolumeDTSTableData table = new VolumeDTSTableData();
			table.fromElement(doc.getRootElement());
			return table;
		} catch (IOException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("解析表的数据文件 ").append(tableName).append(".dat 失败：");
			sb.append(e.getMessage());
			throw new DTSRuntimeException(sb.toString());
		}
	}
	
	/**
	 * Turns one row of the data file into an INSERT, or an UPDATE for the tenant table, and runs
	 * it; returns true once the statement executed and false when the row is skipped by a filter.
	 */
	private boolean insertData(String identity,String tenantId,DNJDBCConnector connector,VolumeDTSTable tableProp,String normalRowData,
			String binaryRowData,VolumeDTSMetaTable metaTable,ConstructSQLBaseAction action,String oldTenantId) throws Exception{
		// A missing row or table description skips the row instead of failing it.
		if(tableProp == null || normalRowData == null)
			return false;
		if(connector == null)
			throw new SQLException("异常：连接对象为null。");
		Connection connection = connector.getCon();
		if(connection == null)
			throw new SQLException("异常：连接对象为null。");
		
		String dtsTableName = DTSHelper.getTenantDTSTableName(metaTable.getMetadata());
		String fieldName = null;
		DNFieldDef fieldDef = null;
		boolean tenantIdSet = false;
		//普通字段名称
		String[] nFieldNames = null;
		//普通字段值
		String[] nFieldValues = null;
		//二进制字段名称
		String[] bFieldNames = null;
		//二进制字段值
		String[] bFieldValues = null;
		
		StringBuffer sqlNormalField = new StringBuffer();
		StringBuffer sqlNormalValue = new StringBuffer();
		
		//普通字段
		nFieldNames = tableProp.getNormalFieldNames();
		// Values are split on the separator token and matched to names by position. Because
		// String.split drops trailing empty strings, a row "a@_CYH_@" against two field names
		// yields one value and fails the count check.
		nFieldValues = (DNUtil.isNullOrBlanks(normalRowData)) ? null : normalRowData.split("@_CYH_@");

		int nLen = nFieldNames == null ? 0 : nFieldNames.length;
		int vLen = nFieldValues == null ? 0 : nFieldValues.length;
		
		if(vLen != nLen)
			throw new SQLException("异常：普通字段个数不等于字段值个数！");
		
		// Outside these three mapping tables, a table with a tenantId field gets the current
		// tenant id in first position, and the row's own tenantId value is skipped further down.
		if(!"dn_maprole".equalsIgnoreCase(dtsTableName) && !"dn_maprolefunction".equalsIgnoreCase(dtsTableName)
				&& !"dn_mapuserrole".equalsIgnoreCase(dtsTableName)){
			//租户id字段存在时，取当前租户id
			fieldDef = metaTable.getFieldByName("tenantId");
			if(null != fieldDef){
				sqlNormalField.append(action.formatFieldName(fieldDef)).append(",");
				sqlNormalValue.append(getFieldValue(action, fieldDef.getFieldType(), tenantId)).append(",");
				tenantIdSet = true;
			}
		}
		
		List<String> normalField = new ArrayList<>(); 
		List<String> normalValue = new ArrayList<>();
		// Columns that no longer exist in the live table are dropped together with their values,
		// so names and values stay aligned by index.
		for(int i= 0; i< nLen; i++){
			//判断表字段是否存在
			if(action.isColumnExists(DBConnPoolUtil.generateKnowledgePoolKey(null),action.addPrefix(),
					metaTable.getTableName(), nFieldNames[i])){
				normalField.add(nFieldNames[i]);
				normalValue.add(nFieldValues[i]);
			}
		}
		
		nFieldNames = normalField.toArray(new String[0]);
		nFieldValues = normalValue.toArray(new String[0]);
    	nLen = nFieldNames == null ? 0 : nFieldNames.length;
		vLen = nFieldValues == null ? 0 : nFieldValues.length;
		if(vLen > 0){
			// The tenant table is updated in place with column=value pairs rather than inserted.
			if("dn_tenant".equalsIgnoreCase(dtsTableName)) {
				sqlNormalField = getUpdateFiledAndValue(vLen, nFieldNames, nFieldValues, sqlNormalField, action, metaTable, tenantId);
			}else{
				for(int i=0;i<vLen;i++){
					String fieldValue = null;
				fieldName = nFieldNames[i];
				fieldDef = metaTable.getFieldByName(fieldName);
					//判断字段是否存在
					if(fieldDef != null && !(tenantIdSet && "tenantId".equalsIgnoreCase(fieldName))){
						//只导入勾选资源对应的应用类型
						if("dn_function".equalsIgnoreCase(dtsTableName) && "applyType".equalsIgnoreCase(fieldName)){
							List<String> applyList = getApplyType(impRequest.getTenantResources());
							if(!applyList.contains(nFieldValues[i])){
								return false;
							}
						}
						
						// Each value is passed through DTSIdResolveContainer keyed by table, field
						// and current tenant before it is formatted as a literal.
						fieldValue = DTSIdResolveContainer.getInstance().resolveId(metaTable.getTableName(), fieldName, tenantId, nFieldValues[i]);
						fieldName = action.formatFieldName(fieldDef);
						sqlNormalField.append(fieldName).append(",");
						sqlNormalValue.append(getFieldValue(action, fieldDef.getFieldType(), fieldValue));
						sqlNormalValue.append(",");
					}
				}
			}
		}
		
		// Both builders end with a comma after the last column; the trailing one is removed before
		// the statement is assembled.
		if(sqlNormalField.length() > 0 && sqlNormalField.charAt(sqlNormalField.length()-1) == ',')
			sqlNormalField.deleteCharAt(sqlNormalField.length()-1);
		if(sqlNormalValue.length() > 0 && sqlNormalValue.charAt(sqlNormalValue.length()-1) == ',')
			sqlNormalValue.deleteCharAt(sqlNormalValue.length()-1);
		
		//对应的知识库不存在时不导入
		if("dn_maptenantvolume".equalsIgnoreCase(dtsTableName) && null != nFieldNames){
			String index = null;
			for(int i=0 ; i< nFieldNames.length; i++){
				if("volumeId".equalsIgnoreCase(nFieldNames[i])){
					index = i+"" ;
					break;}
			}
			
			if(null != index){
			Volume volume = VolumePool.getInstance().getVolumeById(nFieldValues[Integer.parseInt(index)]);
			if(null == volume)
				return false;}
		}
		
		
		StringBuffer sqlBinaryField = new StringBuffer();
		StringBuffer sqlBinaryValue = new StringBuffer();
		
		//二进制字段
		bFieldNames = tableProp.getBinaryFieldNames();
		// Binary values are file ids, read from the exported tenant's directory by getBinaryData.
		bFieldValues = DNUtil.isNullOrBlanks(binaryRowData) ? null : binaryRowData.split("@_CYH_@");

		nLen = bFieldNames == null ? 0 : bFieldNames.length;
		vLen = bFieldValues == null ? 0 : bFieldValues.length;
		// The same positional rule as for normal fields: a count mismatch fails the row.
		if(vLen != nLen)
			throw new SQLException("异常：二进制字段个数不等于字段值个数！");
		
		List<ByteArrayInputStream> bList = new ArrayList<ByteArrayInputStream>(); 
		ByteArrayInputStream bais = null;
		//证书数据
		List<byte[]> authInfoList = new ArrayList<byte[]>();
		boolean inserted = false;
		PreparedStatement statement = null;
		try{
			if(vLen > 0){
				byte[] datas = null;
				if("dn_tenant".equalsIgnoreCase(dtsTableName)) {
					sqlBinaryField = getUpdateBinaryString(vLen, bFieldNames, tenantId, identity, bFieldValues, bList,
							action, metaTable, authInfoList,oldTenantId);
				}else{
					for(int i=0;i<vLen;i++){
						fieldName = bFieldNames[i];
						
						try{
							// A missing file throws SQLException, which is swallowed, and an empty
							// file gives no data; in both cases the column is left out of the
							// statement.
							datas = getBinaryData(oldTenantId, identity, bFieldValues[i]);
							if(datas != null && datas.length > 0){
								// Streams are added in the same order as the "?" placeholders so
								// parameter i+1 binds to the matching column.
								bList.add(new ByteArrayInputStream(datas));
								fieldDef = metaTable.getFieldByName(fieldName);
								fieldName = action.formatFieldName(fieldDef);
								sqlBinaryField.append(fieldName).append(",");
								sqlBinaryValue.append("?,");
							}
						}catch(SQLException e){
							datas = null;
						}
					}
				}
				
				if(sqlBinaryField.length() > 0 && sqlBinaryField.charAt(sqlBinaryField.length() -1) == ',')
					sqlBinaryField.deleteCharAt(sqlBinaryField.length() -1);
				if(sqlBinaryValue.length() > 0 && sqlBinaryValue.charAt(sqlBinaryValue.length() -1) == ',')
					sqlBinaryValue.deleteCharAt(sqlBinaryValue.length() -1);
			}

			StringBuffer sqlBuf = new StringBuffer();
			// UPDATE sets the collected pairs on the row whose id is the current tenant id; a
			// quote in the id is doubled, so o'x becomes 'o''x'.
			if("dn_tenant".equalsIgnoreCase(dtsTableName)) {
				sqlBuf.append("UPDATE ").append(action.addPrefix()).append(
						action.formatTableName(metaTable.getMetadata())).append(" set ");
				if(sqlNormalField.length() > 0)
					sqlBuf.append(sqlNormalField.toString());
				if(sqlBinaryField.length() > 0)
					sqlBuf.append(sqlNormalField.length() > 0 ? "," : "").append(sqlBinaryField.toString());
				sqlBuf.append(" where ").append(action.format("id")).append(" = '"+tenantId.replace("'", "''")+"'");
			}else{
				// Shape of the result: INSERT INTO prefix+table(a,b,c) VALUES ('x',1,?), where the
				// question marks are the binary columns that follow the normal ones.
				sqlBuf.append("INSERT INTO ").append(action.addPrefix()).append(
						action.formatTableName(metaTable.getMetadata()));
				sqlBuf.append("(");
				if(sqlNormalField.length() > 0)
					sqlBuf.append(sqlNormalField.toString());
				if(sqlBinaryField.length() > 0)
					sqlBuf.append(sqlNormalField.length() > 0 ? "," : "").append(sqlBinaryField.toString());
				sqlBuf.append(")");
				sqlBuf.append(" VALUES ");
				sqlBuf.append("(");
				if(sqlNormalValue.toString().length() > 0)
					sqlBuf.append(sqlNormalValue.toString());
				if(sqlBinaryValue.length() > 0)
					sqlBuf.append(sqlNormalValue.toString().length() > 0 ? "," : "").append(sqlBinaryValue.toString());
				sqlBuf.append(")");
			}
			
			// The SQL text passes through KnowledgeUtil.local2DB before it is prepared.
			statement = connection.prepareStatement(KnowledgeUtil.local2DB(sqlBuf.toString()));

			try {
				if(bList.size() > 0){
					for(int i=0;i<bList.size();i++){
						bais = bList.get(i);
						// For a ByteArrayInputStream that has not been read, available() is the
						// full array length, so the whole file is bound.
						statement.setBinaryStream(i+1, bais, bais.available());
					}
				}
				// Each executed statement is recorded with its table name.
				this.incMessage(metaTable.getTableName() + ":" + sqlBuf.toString());
				statement.executeUpdate();
				// Only the first collected certificate is applied, and only after the statement
				// ran without an exception.
				if(authInfoList.size() > 0) {
					refreshAuth(authInfoList.get(0),tenantId);
					}
				} catch (Exception e) {
					StringBuffer sb = new StringBuffer();
					sb.append("failed to insert data:").append(e.getMessage());
					throw new Exception(sb.toString());
				} finally {
					try{
						statement.close();
					}catch(SQLException ee){
						ee.printStackTrace();
					}
				}
			// Reached only when executeUpdate did not throw; the affected row count is not
			// checked.
			inserted = true;
			
		}finally{
			// Streams are closed whether the statement ran or not.
			for(int i=0;i<bList.size();i++){
				bais = bList.get(i);
				if(bais != null){
					try {
						bais.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return inserted;
	}
	
	/**
	 * Renders a raw value as an SQL literal by field type; the marker DNNullValue becomes null for
	 * every type.
	 */
	protected String getFieldValue(ConstructSQLBaseAction initAction,int fieldType, String value){
		if("DNNullValue".equalsIgnoreCase(value))
			return "null";
		
		switch(fieldType){
		case 1:
		case 4:
		case 9:
			// Types 1, 4 and 9 are numbers: a blank value becomes 0 and anything else must parse
			// as a decimal.
			return DNUtil.isNullOrBlanks(value) ? "0" : toNumericLiteral(value);
			
		case 2:
			//单引号转义
			return (value == null) ? "null" : "'"+value.replaceAll("'","''")+"'";
			
		// Type 3 is boolean: blank is false, an integer is true when non-zero ("2" is true),
		// otherwise only "true" in any case is true ("yes" is false).
		case 3:
			if(DNUtil.isNullOrBlanks(value))
				return initAction.getBooleanFieldStyle(false);
			
			try{
				int iValue = Integer.parseInt(value);
				return initAction.getBooleanFieldStyle((iValue != 0));
			}catch(Exception e){
				return initAction.getBooleanFieldStyle(value.equalsIgnoreCase("true"));
			}
		}
		// Other types return a null reference, which StringBuffer.append writes as the text null.
		return null;
	}
	
	/**
	 * Trims and checks the value with BigDecimal, returning the trimmed text unchanged, so " 12.5
	 * " becomes 12.5 and 1e3 is kept as 1e3; "abc" throws IllegalArgumentException, which fails
	 * only that row.
	 */
	private static String toNumericLiteral(String value){
		String v = value.trim();
		try{
			new BigDecimal(v);
		}catch(NumberFormatException e){
			throw new IllegalArgumentException("数值字段的值无效：" + value);
		}
		return v;
	}
	
	private byte[] getBinaryData(String tenantId,String indentity, String uuid) throws SQLException{
		// The file is the exported tenant's directory for the assigner's identity plus uuid and
		// .dat.
		StringBuffer bufFile = new StringBuffer(DTSHelper.getTenantDTSTenantPath(tenantId, getIdentity()));
		bufFile.append(uuid).append(".dat");
		File file = new File(bufFile.toString());
		if(!file.exists()){
			// A DNNullValue id without a file gives an empty array, which callers treat as no
			// column.
			if("DNNullValue".equalsIgnoreCase(uuid))
				return new byte[0];
			throw new SQLException("遇到不应该的异常：二进制文件不存在，uuid=" + uuid);
		}
		
		try {
			return IOUtil.readFile(bufFile.toString());
		} catch (IOException e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	@Override
	protected String getIdentity() {
		return getDTSAssigner() == null ? null : getDTSAssigner().getIdentity();
	}
	
	/**
	 * Builds delete conditions for a table name; each matching branch replaces the list, and a
	 * name that matches no branch gives an empty array.
	 */
	public Condition[] getCondition(String tableName,String tenantId,String[] resourses){
		List<Condition> list = new ArrayList<Condition>();
		
		// For functions, the applyType filter plus volumeId 0 and tenantId are added only when the
		// resources map to at least one apply type, with the same mapping as getApplyType;
		// resources {"1","5"} give applyType in [2,3,0].
		if(tableName.equalsIgnoreCase("dn_function")){
			Condition specifyCondition = new Condition("specifyVolume", "true");
			list.add(specifyCondition);
			
			List<String> applyType = new ArrayList<String>();
			if (checkResouces(resourses, "7"))
				applyType.add("4");
			if (checkResouces(resourses, "1")){
				applyType.add("2");
				applyType.add("3");
			}
			if (checkResouces(resourses, "5"))
				applyType.add("0");
			if (checkResouces(resourses, "6"))
				applyType.add("1");
			
			if(applyType.size() > 0){
				Condition volumeCondition = new Condition("volumeId", "0");
				Condition tenantCondition = new Condition("tenantId", tenantId);
				
				Condition applyTypeCondition = new Condition();
				applyTypeCondition.setPropertyName("applyType");
				applyTypeCondition.setOperator("in");
				applyTypeCondition.setMatchList(applyType.toArray(new String[0]));
				
				list.add(applyTypeCondition);
				list.add(volumeCondition);
				list.add(tenantCondition);
			}
		}
		
		if(tableName.equalsIgnoreCase("dn_images") || tableName.equalsIgnoreCase("dn_role")){
			list = new ArrayList<Condition>();
			
			Condition volumeCondition = new Condition("volumeId", "0");
			Condition tenantCondition = new Condition("tenantId", tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			list.add(volumeCondition);
			list.add(tenantCondition);
			list.add(specifyCondition);
		}
		
		// When the tenant has no roles, only the specifyVolume condition remains.
		if(tableName.equalsIgnoreCase("dn_maprolefunction")){
			list = new ArrayList<Condition>();
			List<String> roleId = getRole(tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			if(null != roleId && roleId.size() > 0){
				Condition roleCondition = new Condition();
				roleCondition.setPropertyName("roleId");
				roleCondition.setOperator("in");
				roleCondition.setMatchList(roleId.toArray(new String[0]));
			
				Condition volumeCondition = new Condition("volumeId", "0");
				list.add(volumeCondition);
				list.add(roleCondition);
			}
			list.add(specifyCondition);
		}
		
		if(tableName.equalsIgnoreCase("dn_maprolevolume")){
			list = new ArrayList<Condition>();
			List<String> roleId = getRole(tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			if(null != roleId && roleId.size() > 0){
				Condition roleCondition = new Condition();
				roleCondition.setPropertyName("roleId");
				roleCondition.setOperator("in");
				roleCondition.setMatchList(roleId.toArray(new String[0]));
				list.add(roleCondition);
			}
			list.add(specifyCondition);
		}
		
		// Here role ids are matched against tenantRoleId rather than roleId.
		if(tableName.equalsIgnoreCase("dn_maprole")){
			list = new ArrayList<Condition>();
			List<String> roleId = getRole(tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			if(null != roleId && roleId.size() > 0){
				Condition tenantRoleCondition = new Condition();
				tenantRoleCondition.setPropertyName("tenantRoleId");
				tenantRoleCondition.setOperator("in");
				tenantRoleCondition.setMatchList(roleId.toArray(new String[0]));
				list.add(tenantRoleCondition);
			}
			list.add(specifyCondition);
		}
		
		// User ids come from getUserId, so only users of type 0 are matched.
		if(tableName.equalsIgnoreCase("dn_mapuserrole")){
			list = new ArrayList<Condition>();
			List<String> userId = getUserId(tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			if(null != userId && userId.size() > 0){
				Condition userCondition = new Condition();
				userCondition.setPropertyName("userId");
				userCondition.setOperator("in");
				userCondition.setMatchList(userId.toArray(new String[0]));
				list.add(userCondition);
			}
			list.add(specifyCondition);
		}
		
		if(tableName.equalsIgnoreCase("dn_organization")){
			list = new ArrayList<Condition>();
			Condition tenantCondition = new Condition("tenantId", tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			list.add(tenantCondition);
			list.add(specifyCondition);
		}
		
		if(tableName.equalsIgnoreCase("dn_maptenantvolume")){
			list = new ArrayList<Condition>();
			Condition tenantCondition = new Condition("tenantId", tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			list.add(tenantCondition);
			list.add(specifyCondition);
		}
		
		if(tableName.equalsIgnoreCase("dn_user")){
			list = new ArrayList<Condition>();
			Condition tenantCondition = new Condition("tenantId", tenantId);
			Condition typeCondition = new Condition("type","0");
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			list.add(tenantCondition);
			list.add(typeCondition);
			list.add(specifyCondition);
		}
		
		if(tableName.equalsIgnoreCase("dn_mapuserorg") || tableName.equalsIgnoreCase("dn_mapusersupervisor")  
				|| tableName.equalsIgnoreCase("dn_dingbanner") || tableName.equalsIgnoreCase("dn_ding")){
			list = new ArrayList<Condition>();
			Condition tenantCondition = new Condition("tenantId", tenantId);
			Condition specifyCondition = new Condition("specifyVolume", "true");
			
			list.add(tenantCondition);
			list.add(specifyCondition);
		}
		
		if(tableName.equalsIgnoreCase("dn_tenantconfig")){
		    list = new ArrayList<Condition>();
		    Condition tenantCondition = new Condition("tenantId", tenantId);
		    Condition specifyCondition = new Condition("specifyVolume", "true");
		    Condition keyCondition = new Condition();
		    
		    // Code "7" alone keeps only the three listed keys, "1" alone excludes them, and both
		    // or neither add no key filter.
		    if(checkResouces(resourses,"7") && !checkResouces(resourses,"1")){
		        keyCondition.setPropertyName("key");
                keyCondition.setOperator("in");
                keyCondition.setMatchList(new String[]{"dingtalk-corpsecret","dingtalk-ssoSecret","dingtalk-corpid"});
                list.add(keyCondition);
		    }else if(!checkResouces(resourses,"7") && checkResouces(resourses,"1")){
		        keyCondition.setPropertyName("key");
                keyCondition.setOperator("not in");
                keyCondition.setMatchList(new String[]{"dingtalk-corpsecret","dingtalk-ssoSecret","dingtalk-corpid"});
                list.add(keyCondition);
		    }
            
            list.add(tenantCondition);
            list.add(specifyCondition);
        }
		
		return list.toArray(new Condition[0]);
	}
	
	/**
	 * Ids of the tenant's roles with volumeId 0, searched through the HSqldb storage manager;
	 * returns null when the search returns null and an empty list when nothing matches.
	 */
	public List<String> getRole(String tenantId){
		List<String> roleId = null;
		IStorageManager searcher  = HSqldbStorageManager.getInstance();
		
		List roleList = searcher.search(Const.SYSTEM_VOLUME, new Role().fetchMetadata(), new Condition[]{
				new Condition("tenantId", tenantId),
				new Condition("volumeId", "0"),
				new Condition("specifyVolume", "true")});
		if(null != roleList){
			roleId = new ArrayList<>();
			for (int i = 0; i < roleList.size(); i++) {
				Role role = (Role) roleList.get(i);
				roleId.add(role.getId());
			}
		}
		
		return roleId;
	}
	
	/**
	 * Decides how constructWhereSql writes the where clause.
	 */
	private boolean isRelatedDB(){
		return KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB();
	}
	
	/**
	 * Appends column=value pairs for the tenant UPDATE to the given buffer and returns that same
	 * buffer; values go through the same id resolution and literal formatting as inserts.
	 */
	private StringBuffer getUpdateFiledAndValue(int vLen, String[] nFieldNames, String[] nFieldValues, 
			StringBuffer sqlNormalField, ConstructSQLBaseAction action, 
			VolumeDTSMetaTable metaTable, String tenantId) {
		String fieldName = null;
		DNFieldDef fieldDef = null;
		// 目标ID值
		String fieldValue = null;
		for (int i = 0; i < vLen; i++) {
			fieldName = nFieldNames[i];
			fieldDef = metaTable.getFieldByName(fieldName);
			if (fieldDef != null) {
				fieldValue = DTSIdResolveContainer.getInstance().resolveId(
						metaTable.getTableName(), fieldName, tenantId,
						nFieldValues[i]);
				fieldName = action.formatFieldName(fieldDef);
				sqlNormalField.append(fieldName).append("=");
				sqlNormalField.append(getFieldValue(action,
						fieldDef.getFieldType(), fieldValue));
				sqlNormalField.append(",");
			}
		}
		
		return sqlNormalField;
	}

	/**
	 * Builds column=? pairs for the tenant UPDATE, adding each stream to bList in placeholder
	 * order; empty or missing files are left out.
	 */
	private StringBuffer getUpdateBinaryString(int vLen, String[] bFieldNames, String tenantId, String identity,
			String[] bFieldValues, List<ByteArrayInputStream> bList, ConstructSQLBaseAction action,
			VolumeDTSMetaTable metaTable, List<byte[]> authInfoList,String oldTenantId) {
		String fieldName = null;
		byte[] datas = null;
		StringBuffer sqlBinaryField = new StringBuffer();
		for(int i=0;i<vLen;i++){
			fieldName = bFieldNames[i];
			DNFieldDef fieldDef = null;
			
			try{
				datas = getBinaryData(oldTenantId, identity, bFieldValues[i]);
				if(datas != null && datas.length > 0){
					bList.add(new ByteArrayInputStream(datas));
					fieldDef = metaTable.getFieldByName(fieldName);
					fieldName = action.formatFieldName(fieldDef);
					sqlBinaryField.append(fieldName).append("=");
					sqlBinaryField.append("?,");
					//证书字段
					if("authInfo".equals(fieldName))
					    authInfoList.add(datas);
				}
			}catch(SQLException e){
			    datas = null;
			}
		}
		return sqlBinaryField;
	}

	/**
	 * Parses the certificate bytes; on success it replaces the tenant's entry in
	 * DNServer.tenantAuths, and on failure it throws, which fails the row although the update has
	 * already executed.
	 */
	private void refreshAuth(byte[] authInfo,String tenantId) throws Exception {
		AuthConfig conf = new AuthConfig();
		try {
			conf.read(authInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception("证书文件读取失败，请确保文件为合法证书！");
		}
		DNServer.tenantAuths.put(tenantId, conf);
	}
	
	/**
	 * Reloads the whole tenant pool from the system volume, then the configs of the current
	 * tenant.
	 */
	private void refreshTenant(String tenantId){
		//刷新租户缓存
		TenantPool.getInstance().fillAll(Const.SYSTEM_VOLUME);
		
		SystemOperation.updateTenantConfigs(tenantId);
	}
	
	//租户导入页面勾选资源
	private List<AbstractMetadata> getTenantMetadatas(String[] resourse,boolean expTenant){
		List<AbstractMetadata> li = new ArrayList<>();
		//dingding
		if(checkResouces(resourse,"7")){
			li.add(new Ding().fetchMetadata());
			li.add(new DingBanner().fetchMetadata());
		}
		// imp
		if(checkResouces(resourse,"1") || checkResouces(resourse,"5") || checkResouces(resourse,"6") || checkResouces(resourse,"7"))
			li.add(new Function().fetchMetadata());
		if(checkResouces(resourse,"1") || checkResouces(resourse,"7"))
			li.add(new TenantConfig().fetchMetadata());
		//role and function
		if(checkResouces(resourse,"3") || checkResouces(resourse,"7"))
			li.add(new MapRoleFunction().fetchMetadata());
		if(checkResouces(resourse,"3")){
			li.add(new MapRoleVolume().fetchMetadata());
		}
		//images
		if(checkResouces(resourse,"4"))
			li.add(new Images().fetchMetadata());
		//user
		if(checkResouces(resourse,"2")){
			li.add(new MapUserRole().fetchMetadata());
			li.add(new User().fetchMetadata());
			li.add(new Organization().fetchMetadata());
			li.add(new MapRole().fetchMetadata());
			li.add(new MapUserOrg().fetchMetadata());
			li.add(new MapUserSupervisor().fetchMetadata());
			
			li.add(new Role().fetchMetadata());
		}
		//tenant
		if(expTenant)
			li.add(new Tenant().fetchMetadata());
		
		return li;
	}
	
	/**
	 * Like getRole but for users of type 0; returns null when the search returns null.
	 */
	private List<String> getUserId(String tenantId){
		List<String> userId = null;
		IStorageManager searcher = HSqldbStorageManager.getInstance();
		List userList = searcher.search(Const.SYSTEM_VOLUME, new User()
				.fetchMetadata(), new Condition[] {
				new Condition("tenantId", tenantId),
				new Condition("type","0"),
				new Condition("specifyVolume", "true") });
		if (null != userList) {
			userId = new ArrayList<>();
			for (int i = 0; i < userList.size(); i++) {
				User user = (User) userList.get(i);
				userId.add(user.getId());
			}
		}
		
		return userId;
	}
	
	/**
	 * Exact, case-sensitive match of one code against the selected resources.
	 */
	private boolean checkResouces(String[] resourse,String data){
		return Arrays.asList(resourse).contains(data);
	}
	
	/**
	 * Apply types allowed by the selected resources; {"7","6"} give [4,1]. insertData compares
	 * each function row's raw applyType against this list.
	 */
	public List<String> getApplyType(String[] resourses){
		List<String> applyType = new ArrayList<String>();
		
		if(checkResouces(resourses,"7"))
			applyType.add("4");
		if(checkResouces(resourses,"1")){
			applyType.add("2");
			applyType.add("3");
		}
		if(checkResouces(resourses,"5"))
			applyType.add("0");
		if(checkResouces(resourses,"6"))
			applyType.add("1");
		
		return applyType;
	}
}
