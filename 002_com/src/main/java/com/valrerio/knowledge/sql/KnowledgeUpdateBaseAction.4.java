package com.valrerio.knowledge.sql;

import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.data.DataAdapter;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.model.Book;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.KnowledgeRemark;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.FileTypePool;
import com.valrerio.knowledge.pool.GroupFileSecurityPool;
import com.valrerio.knowledge.pool.ShortcutPool;
import com.valrerio.knowledge.pool.UserFileSecurityPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.storager.KnowledgeRelationsOperation;
import com.valrerio.knowledge.storager.KnowledgeRemarkOperation;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.storager.operation.PersonalizedOperationFactory;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import com.valrerio.util.DBConnPoolUtil;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public abstract class KnowledgeUpdateBaseAction implements IKnowledgeUpdate
										,IProgressMonitable
										,IBaseKnowledgeFeature{

	private static final String SYS_VOLUME = Const.SYSTEM_VOLUME;
	
	protected static Logger logger = Logger.getLogger(KnowledgeUpdateBaseAction.class.getName());
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");
	
	private IMessageProgressBar progress = null;
	
	
	/**
	 * Runs the ID/GUID merge statements against the system volume as a single transaction, then
	 * reloads the file property and security pools for that volume.
	 */
	protected boolean updateSystemVolume_MergeIdAndGuid(boolean isConvertCharset) throws KnowledgeUpdateException,SQLException{
		progress.appendCurrMessage("Execute updateSystemVolume_MergeIdAndGuid... ");
		
		Volume volume = VolumePool.getInstance().getVolumeByName(SYS_VOLUME);
		List sqls = getSql_updateUserVolume_MergeIdAndGuid(SYS_VOLUME,isConvertCharset);
		// An empty or null statement list means there is nothing to merge; this counts as success,
		// and no connection is opened.
		if(sqls == null || sqls.size() <= 0)
			return true;
		DNJDBCConnector connector = null;
		StringBuffer sb = new StringBuffer();
		try {
			connector = ConnectionProvider.getInstance().getKnowledgeConnector(SYS_VOLUME);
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
				if(sql != null && sql.trim().length() > 0){
					sb.setLength(0);
					sb.append(i+1).append(":").append(sql);
					logger.info(sb.toString());
					progress.appendCurrMessage(sb.toString());
					
					connector.execSql(sql);
				}
			}//for
			// The pools are reloaded from the new rows before the commit, so if reloading throws,
			// the merge statements are rolled back as well.
			FilePropertyPool.getInstance().fillAll(SYS_VOLUME);
			UserFileSecurityPool.getInstance().fillAll(SYS_VOLUME);
			GroupFileSecurityPool.getInstance().fillAll(SYS_VOLUME);
			
			connector.commit();
			connector.setAutoCommit(true);
			connector.close();
			return true;
		}catch(Exception se){
			// Any failure in the statements or in reloading the pools rolls back the whole merge
			// for the system volume and is rethrown as an SQLException.
			connector.rollback();
			connector.setAutoCommit(true);
			connector.close();
			progress.appendWarningMessage("failed to updateSystemVolume_MergeIdAndGuid():" + se.getMessage());
			throw new SQLException("failed to updateSystemVolume_MergeIdAndGuid():" + se.getMessage());
		}				
	}
	
	/**
	 * Brings the system volume schema up to date: creates missing tables and seeds them with data,
	 * adds missing columns to tables that already exist, then runs extension DDL, other SQL, and
	 * custom update steps. Throws KnowledgeUpdateException when metadatas is null.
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

		if(metadatas == null)
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_8"));
		
		ArrayList existsTables = new ArrayList();
		ArrayList noExistsTables = new ArrayList();
		try{
			AbstractMetadata metadata = null;
			for(int i=0;i < metadatas.length;i++){
				metadata = metadatas[i];
				// Null entries in the metadata array are skipped, so they are not sorted into
				// either list.
				if(metadata == null)
					continue;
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
				// Auto-commit is switched off only after the CREATE TABLE statements have run, so
				// the tables are created outside the transaction and a later rollback does not
				// undo them; only the data and column changes after this point are rolled back.
				connector.setAutoCommit(false);
				for(int i=0;i < noExistsTables.size();i++){
					metadata = (AbstractMetadata)noExistsTables.get(i);
					if(metadata != null){
						// Each new table receives only the rows of the system-volume init script
						// that belong to it, then dealInitSQL post-processes them before they run.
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
						for(int j=0;j < metadata.getAllFields().size();j++){
							fieldDef = (DNFieldDef)metadata.getAllFields().get(j);
							sCurColumn = fieldDef.getFieldName();
							
							//判断该字段的数据类型是否合法
							if(action.changeToDBType(fieldDef.getFieldType(), fieldDef.getLength()) == null){
								continue;
							}
							
							if(!action.isColumnExists(
														DBConnPoolUtil.generateKnowledgePoolKey(SYS_VOLUME),
														SYS_VOLUME, 
														metadata.getTableName(),
														sCurColumn)){
									
								sCurSql = getAddColumnSql(SYS_VOLUME, action.addPrefix(), metadata, sCurColumn);
								sDescription = "add column sql:("+metadata.getTableName() +","+ sCurColumn + "):" + sCurSql;
								logger.info(sDescription);
								
								progress.appendCurrMessage(sDescription);
								connector.execSql(sCurSql);
							}
						}//for
					}
				}//for
				
				List otherSqls = getTableDDLSQLsExt(isConvertCharset);
				
				if(otherSqls != null && otherSqls.size() > 0){
					for(int i=0;i<otherSqls.size();i++){
						sCurSql = (String)otherSqls.get(i);
						if(sCurSql != null && sCurSql.trim().length()>0){
							// The extension DDL is converted to the database charset here, but the
							// "other" statements below are run as they are.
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
					
					// The file type pool is reloaded only after the "other" statements have run,
					// and only when there were some.
					FileTypePool.getInstance().fillAll(Const.SYSTEM_VOLUME);
				}
				// This runs before the commit, so an SQLException thrown from the shortcut,
				// variable or file extra steps still rolls back the pending changes.
				otherCustomeUpdateAction(Const.SYSTEM_VOLUME);
			}catch(SQLException se){
				connector.rollback();
				connector.setAutoCommit(true);
				progress.appendWarningMessage("failed to updateSystemVolume():" + se.getMessage());
				throw new SQLException("failed to updateSystemVolume():" + se.getMessage());
			}		
			
			// The commit is reached only when every step above has succeeded; the connector stays
			// open here, and the finally block closes only the dataset.
			connector.commit();
			connector.setAutoCommit(true);
		} finally {
			if(ds != null) ds.close();
		}
		
		return true;
	}
	
	/**
	 * Rebuilds the shortcut pool, updates the wild and reserved DNVars, then refreshes the file
	 * extra info for the given volume; it always returns true.
	 */
	protected boolean otherCustomeUpdateAction(String volumeName) throws KnowledgeUpdateException,SQLException {
		progress.appendCurrMessage("current volume:" + volumeName);
		progress.reset();
		progress.setTaskName("快捷方式升级");
		progress.appendCurrMessage("正在升级当前应用的快捷方式，请稍候...");
		ShortcutPool.getInstance().fillAll(volumeName);
		progress.appendCurrMessage("当前应用的快捷方式升级完毕！");

		//更新Wild DNVars
		ExtraKnowledgeUtil.updateWildDNVars(volumeName, progress);
		IPersonalizedOperation varOp = PersonalizedOperationFactory.getInstance().getOperation(55);
		KnowledgeUtil.addReservedDNVars(volumeName,progress,varOp);
		
		updateFileExtra(volumeName, progress);
		
		return true;
	}
	
	/**
	 * For every file in the volume, rebuilds the relation and remark records for "hte" and "bdo"
	 * types, matched without regard to case; other file types are left alone.
	 */
	public static void updateFileExtra(String volumeName, IMessageProgressBar progress) {
		//处理文件类型知识项的附加信息
		progress.reset();
		progress.setTaskName("升级文件型知识项的附加信息");
		progress.appendCurrMessage("正在升级应用["+volumeName+"]的知识项引用关系和备注信息，文件越多耗时越长，请稍候...");
		List files = HSqldbStorageManager.getInstance().search(volumeName, new FileProperty().fetchMetadata(), null);
		for (int i = 0; i < files.size(); i++) {
			FileProperty file = (FileProperty)files.get(i);
			String fileTypeName = file.getFileTypeName(); 
			if ("hte".equalsIgnoreCase(fileTypeName)) {
				progress.appendCurrMessage("正在处理文件["+file.getAlias()+"]");
				try {
					byte[] content = KnowledgeUtil.readKnowledgeDataByName(volumeName, file.getName());
					Document doc = null;
					SAXReader reader = new SAXReader();
					// Entity and external-DTD resolution are switched off before parsing, so a
					// stored file cannot make the parser open outside files or network resources
					// while it reads the document.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					// The bytes are decoded with the platform default charset, so the stored
					// content must be in that charset or the XML text will come out garbled before
					// parsing.
					doc = reader.read(new StringReader(new String(content)));
					Book book = (Book)AppContext.getBean("book");
					book.read3(doc.getRootElement());
					//记录文件所引用的数据对象
					List datas = book.getDataMgr().getAdapters();
					if (datas != null) {
						String[] leftNames = new String[datas.size()];
						for (int j = 0; j < datas.size(); j++) {
							DataAdapter data = (DataAdapter)datas.get(j);
							BdoDataSource bdo =  data.getBdoDsConfig();
							// A data adapter with no BDO data source leaves a null at its index,
							// so leftNames always has one slot per adapter and the slots keep the
							// adapters' order.
							leftNames[j] = (bdo != null) ? bdo.getBdoName() : null; 
						}
						// When the adapter list is null, no relation records are written for this
						// file, but its remark is still rebuilt.
						KnowledgeRelationsOperation.create(volumeName, file.getName(), 2, leftNames,1);						
					}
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
			} else if ("bdo".equalsIgnoreCase(fileTypeName)) {
				progress.appendCurrMessage("正在处理文件["+file.getAlias()+"]");
				try {
					BusinessDataObject bdo	= BusinessDataObjectPool.getInstance().getBDVByName(volumeName, file.getName());
					// A failure here, including a BDO the pool cannot find, is caught by the
					// handler below and reported for this file only.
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
		progress.appendCurrMessage("文件型知识项的附加信息处理完毕！");
	}
	
	//对每个在线应用执行ID与GUID合并的SQL
	protected boolean updateUserVolume_MergeIdAndGuid(boolean isConvertCharset) throws KnowledgeUpdateException,SQLException{
		progress.appendCurrMessage("Execute updateVolume_MergeIdAndGuid... ");
		DNJDBCConnector connector = null;
		DNJDBCDataset dataset = null;
		String[] volumes = null;
		try {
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
			// Names that VolumePool does not know and volumes that are offline are skipped without
			// any message.
			if(volume == null || !volume.getOnline()){
				continue;
			}
			sb.setLength(0);
			sb.append("current volume:").append(volumes[i]);
			logger.info(sb.toString());
			progress.appendCurrMessage(sb.toString());
			connector = null;
			try {
				connector = ConnectionProvider.getInstance().getKnowledgeConnector(volumes[i]);
				connector.setAutoCommit(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If a connection cannot be made, the volume is logged and skipped, and the remaining
			// volumes are still processed.
			if(connector == null || dataset == null){
				sb.setLength(0);
				sb.append("operation canceled:cann't connect to volume!!!");
				logger.info(sb.toString());	
				progress.appendCurrMessage(sb.toString());
				continue;
			}
			sqls = getSql_updateUserVolume_MergeIdAndGuid(volumes[i],isConvertCharset);
			// The connection is restored to auto-commit and closed before skipping, so a volume
			// with nothing to merge leaves no connection open.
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
				throw new SQLException("failed to updateUserVolume_MergeIdAndGuid():" + e.getMessage());
			}				
		}//for
		return true;
		
	}
	
}
