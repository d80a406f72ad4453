package com.valrerio.knowledge.sql;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.GroupFileSecurityPool;
import com.valrerio.knowledge.pool.UserFileSecurityPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.toolkit.tools.progress.HTMLProgressBar;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import org.apache.log4j.Logger;

public abstract class KnowledgeUpdateBaseAction implements IKnowledgeUpdate, IProgressMonitable, IBaseKnowledgeFeature{	
	private static final String SYS_VOLUME = Const.SYSTEM_VOLUME;
	protected static Logger logger = Logger.getLogger(KnowledgeUpdateBaseAction.class.getName());
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");

	private IMessageProgressBar progress = null;
	
	
	/**
	 * 在同一个数据库升级服务器的所有表结构
	 * 主要用于处理关系型知识库的升级
	 * @param isConvertCharset
	 * @return
	 * @throws KnowledgeUpdateException
	 * @throws SQLException
	 */
	protected boolean updateKnowledge_AllInOneDB(AbstractMetadata[] metadatas,boolean isConvertCharset,boolean isTransferBDO) throws KnowledgeUpdateException, SQLException {
		progress.setTaskName("关系型知识库的升级");
		
		progress.appendCurrMessage("starting update dnserver...");		

		DNJDBCConnector connector = null;
		DNJDBCDataset ds = null;
		
		try{
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(null);
		}catch(Exception ex){
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}
		
		try{
			ds = ConnectionProvider.getInstance().getKnowledgeDataSet(null);
		}catch(Exception ex){
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}
		
		// The check comes after both connections are opened; when it throws, the finally block is
		// not reached, so neither is closed here.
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
				// Null entries and metadata without a table name are skipped and never reach the
				// later steps.
				if (metadata == null || null == metadata
						|| metadata.getTableName() == null) {
					continue;
				}			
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

				// The server list and server cache tables are created whether or not they appear
				// in metadatas.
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
						// Fields whose type cannot be mapped to a database type are skipped, so no
						// ADD COLUMN is built for them.
						for (int j = 0; j < metadata.getAllFields().size(); j++) {
							fieldDef=(DNFieldDef)metadata.getAllFields().get(j);
							sCurColumn=fieldDef.getFieldName();
							//非法数据库字段类型，跳过
							if(action.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength()) == null){
								continue;
							}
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
				if(modifyIdSql != null && modifyIdSql.size() > 0){
					// From here on, each statement failure is only reported as a warning and the
					// loop goes on, so one rejected ALTER does not stop the rest of the upgrade.
					for(int i = 0; i< modifyIdSql.size(); i++){
						sCurSql = (String) modifyIdSql.get(i);
						if(sCurSql != null && sCurSql.trim().length() > 0){
							// These statements are always converted with local2DB, whatever
							// isConvertCharset says; only the add-column SQL honours the flag.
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
				if(modifyColumnSql != null && modifyColumnSql.size() > 0){
					for(int i = 0; i< modifyColumnSql.size(); i++){
						sCurSql = (String) modifyColumnSql.get(i);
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
				if(otherSqls != null && otherSqls.size() > 0){
					for(int i = 0; i< otherSqls.size(); i++){
						sCurSql = (String) otherSqls.get(i);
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
					otherSqls=null;
                }
                // 执行数据转换生成的sql语句
                List<String> dataList = getSqlList();
                if (dataList != null && dataList.size() > 0) {
                	for(int i = 0 ; i < dataList.size();i++){
                		sCurSql = (String)dataList.get(i);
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
				if(dropList != null && dropList.size() > 0){
					for(int i = 0; i< dropList.size(); i++){
						sCurSql = (String) dropList.get(i);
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
				progress.appendWarningMessage(new StringBuffer().append( "failed to updateVolume_AllInOneDB():" + se.getMessage()).toString());
				// The original exception is replaced by a new SQLException carrying only its
				// message.
				throw new SQLException("failed to updateVolume_AllInOneDB():" + se.getMessage());
			}
		} finally {
			// connector is always set once this try is reached, because a failure to open it has
			// already thrown.
			connector.close();
			if(ds!=null)
				ds.close();
		}
		return true;
	}
	
	
	//不做任何升级,直接返回true
	protected boolean updateVolumeStandalone_AllInOneDB(AbstractMetadata[] metadatas,boolean isConvertCharset,int mode) throws KnowledgeUpdateException, SQLException {
	    return true;
	}
	
	protected boolean updateVolumeMergeIdAndGuid_AllInOneDB(boolean isConvertCharset) throws KnowledgeUpdateException, SQLException {
		progress.setTaskName(" 关系型知识库的生成guid的升级操作");
		
		progress.appendCurrMessage("starting update dnserver...");		
		
		DNJDBCConnector connector = null;
		try{
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(null);
			// Autocommit is switched off so that all volumes' statements are committed together or
			// rolled back together.
			connector.setAutoCommit(false);
		}catch(Exception ex){
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
		}

		String sCurSql = null;
		StringBuffer sb=new StringBuffer();
        
			try {
				DNObject[] volumes=VolumePool.getInstance().getAllObject(Const.SYSTEM_VOLUME);
				
				List otherSqls=null;
				if(volumes!=null && volumes.length>0){
					for(int x=0;x<volumes.length;x++){
						// Volumes that are null or have no name are skipped.
						if(volumes[x]==null || volumes[x].getName()==null)
							continue;
						
						sb.setLength(0);
						sb.append("current volume:").append(volumes[x].getName());
						
						logger.info(sb.toString());
						progress.appendCurrMessage(sb.toString());
						
						otherSqls = getSql_updateUserVolume_MergeIdAndGuid(volumes[x].getName(),isConvertCharset);
						
						if(otherSqls != null && otherSqls.size() > 0){
							for(int i = 0; i < otherSqls.size(); i++){
								sCurSql = (String) otherSqls.get(i);
								if(sCurSql != null && sCurSql.trim().length() > 0){							
									sb.setLength(0);
									sb.append((i+1)).append(":").append(sCurSql);						
									logger.info(sb.toString());
									progress.appendCurrMessage(sb.toString());
									// Unlike the relational upgrade, any failing statement here
									// aborts the whole run and rolls back every volume.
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

				// Commit happens only after every volume has been processed; autocommit is
				// restored before the connector closes.
				connector.commit();
				connector.setAutoCommit(true);
				connector.close();
				return true;
			}catch(Exception e){
				// On any failure the work is rolled back, autocommit is restored and the connector
				// closed, and then the error is rethrown as an SQLException with only the message.
				connector.rollback();
				connector.setAutoCommit(true);
				connector.close();
				progress.appendWarningMessage(new StringBuffer().append( "failed to updateVolumeMergeIdAndGuid_AllInOneDB():" + e.getMessage()).toString());
				
				throw new SQLException("failed to updateVolumeMergeIdAndGuid_AllInOneDB():" + e.getMessage());
			}
	}
		
	
		
	/**
	 * Progress messages go to an HTML progress bar by default, with automatic line wrapping.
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
            	for (int j = 0; j < metadata.getAllFields().size(); j++) {
                    fieldDef = (DNFieldDef)metadata.getAllFields().get(j);
                    fieldName = fieldDef.getFieldName();
                    // Database names and metadata names are compared ignoring case; a column is
                    // kept if any metadata field matches it, so one match clears the flag for the
                    // whole inner loop.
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
            		// A column's default constraint is dropped before the column itself, because
            		// some databases refuse to drop a column that still has a default bound to it.
            		String defaultConstrant = action.getDefualt(poolName, owner, metadata.getTableName(), dropColumn.get(colCount));
            		if(!DNUtil.isNullOrBlanks(defaultConstrant)){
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
		KnowledgeUpdateDataConvert[] transKnowledge = null;
		//封装homePageConvert,把需要升级的数据拼为sql语句
		KnowledgeUpdateDataConvertHP homepageTrans = new KnowledgeUpdateDataConvertHP();
		KnowledgeUpdateDataConvertConfig configTrans = new KnowledgeUpdateDataConvertConfig();
		// 封装成KnowledgeUpdateDataConvert的集合
		transKnowledge = homepageTrans.beforeConvert(li.toArray(new KnowledgeUpdateDataConvert[0]));
		transKnowledge = configTrans.beforeConvert(transKnowledge);
		// 将集合拼成sql语句
		List<String> sql = configTrans.rowToColumnConvert(transKnowledge);
		return sql;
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
		AbstractMetadata metadata=null;
		//需改变类型的表的元数据集合
		List<String> modifySql = new ArrayList<String>();
		DNFieldDef fieldDef=null;
		for (int i = 0; i < existsTables.size(); i++) {
            metadata = (AbstractMetadata)existsTables.get(i);
            for (int j = 0; j < metadata.getAllFields().size(); j++) {
                fieldDef = (DNFieldDef)metadata.getAllFields().get(j);
                // Only a primary field named id, in any letter case, has its type changed; each
                // existing table yields at most one statement per such field.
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
		List<DNFieldDef> modifyFields = KnowledgeUpdateColumnModify.getTableColumn();
		// The return value is discarded.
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
                	// Names are compared case-sensitively here, unlike dropColumn; a field
                	// matching several entries in modifyFields yields one statement per match.
                	if(def.getFieldName().equals(fieldDef.getFieldName())){
                		/**
                		 * 数据是否需要更新。
                		 */
                		speciaVolumelDef=hasSpecialVolume(metadata, fieldDef);
                		speciaparentDef=hasSpecialParent(metadata,fieldDef);
                		flag = hasNotUpdate(metadata,fieldDef);
                		// Fields listed as not to be modified are skipped before any special
                		// definition is considered; otherwise a special volume definition wins
                		// over a special parent definition, and the shared definition from
                		// modifyFields is the fallback.
                		if (flag){
                			continue;
                		}else{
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
	
	public DNFieldDef hasSpecialVolume(AbstractMetadata metadata,DNFieldDef fieldDef){
		List<AbstractMetadata> volumeIdMetadata = KnowledgeUpdateColumnModify.getSpecialVolumeMedata();
		List<DNFieldDef> volumeIdFields = KnowledgeUpdateColumnModify.getSpecialVolumeId();
		// Membership uses the list's contains, so it depends on how the metadata compares for
		// equality.
		if(volumeIdMetadata.contains(metadata)){
			for(int i=0;i<volumeIdFields.size();i++){
				if(fieldDef.getFieldName().equals(volumeIdFields.get(i).getFieldName())){
					return volumeIdFields.get(i);
				}
			}
		}
		return null;
	}
	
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
	
	public boolean hasNotUpdate(AbstractMetadata metadata,DNFieldDef fieldDef){
		List<AbstractMetadata> parentIdMetadata = KnowledgeUpdateColumnModify.getNotModifyMedata();
		List<DNFieldDef> parentIdFields = KnowledgeUpdateColumnModify.getNotModifyId();
		if(parentIdMetadata.contains(metadata)){
			for(int i=0;i<parentIdFields.size();i++){
				// Returns true on the first field name that matches; an empty list or a metadata
				// not in the list gives false.
				if(fieldDef.getFieldName().equals(parentIdFields.get(i).getFieldName())){
					return true;
				}
			}
		}
		return false;
	}

	private boolean getDataById(AbstractMetadata metaData,String fileId,ConstructSQLBaseAction action) throws SQLException{
		try {
			DNDataset dataset=DBConnPoolManager.getInstance().getDataset(DBConnPoolUtil.generateKnowledgePoolKey(SYS_VOLUME));
			try{
				//转义单引号,防止sql注入
				String safeId = fileId == null ? null : fileId.replace("'", "''");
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
	
	public String getFileTypeId(String value){
		ArrayList<Condition> conList=new ArrayList<Condition>();
		conList.add(new Condition("name",value));
		// Looks up file types by exact name in the system volume; when several match, only the
		// first one's id is returned.
		List userList = (List)DNServer.storageManager.search(Const.SYSTEM_VOLUME, new FileType().fetchMetadata(), (Condition[])conList.toArray(new Condition[0]));
		if(null!=userList && userList.size()>0){
			FileType type = (FileType)userList.get(0);
			return type.getId();
		}else{
			return null;
		}
	}
}
