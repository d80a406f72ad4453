/*
 * Copies knowledge volumes stored in local HSQLDB files into the knowledge database reached
 * through Config.KNOWLEDGE_DB_SID, and reports progress as it goes. synchronizeData drives each
 * run. It lists the volumes from the system volume's local database and creates any target tables
 * that are missing. When the server is initialized it first clears a volume's earlier rows, then
 * registers the volume through regVolume and copies its table rows with getInsertSql, followed by
 * its binary columns and its FileProperty files. Every step reports through appendMessage or
 * appendWarningMessage, which feed one shared progress bar and the log, and getSynMessage lets
 * another thread read that text.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNField;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNMetadata;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.storager.VolumeStorager;
import com.valrerio.toolkit.tools.progress.HTMLProgressBar;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One instance holds the message mode, the sync mode and the progress bar for its runs. The
 * message methods, getSynMessage and regVolume are synchronized on the instance, so appended text
 * and a concurrent read of it do not interleave.
 */
public class KnowledgeSynBaseAction implements IKnowledgeSynchronize{
	/**
	 * Values for setMsgMode. Only MSG_MODE_HTML_FORMAT changes behaviour, sending warnings to the
	 * progress bar's warning output; any other value records them as plain current messages.
	 */
	public static final int MSG_MODE_NORMAL = 0;//系统输出
	public static final int MSG_MODE_HTML_FORMAT = 1;
	/**
	 * Values for setSynMode. With SYN_MODE_GET_SQL_ONLY, synchronizeData reports create-table
	 * statements instead of executing them and returns before any data is cleared or copied.
	 */
	public static final int SYN_MODE_NORMAL = 0;//正常同步
	public static final int SYN_MODE_GET_SQL_ONLY = 1;//只生成sql
	protected Logger logger = Logger.getLogger(KnowledgeSynBaseAction.class.getName());
	/**
	 * Supplies the localized texts KNOWLEDGE_11 and KNOWLEDGE_15 that synchronizeData uses when
	 * its input checks fail.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");	
	private int msgMode = MSG_MODE_NORMAL;
	private int synMode = SYN_MODE_NORMAL;
	/**
	 * Created once per instance, so every run and every message method on this instance writes to
	 * the same progress bar.
	 */
	private IMessageProgressBar progress = new HTMLProgressBar();
	
	public IMessageProgressBar getProgressMonitor(){
		return progress;
	}
	
	/**
	 * Reads the current text and then flushes it while holding the same lock as the append
	 * methods, so no message can be appended between the read and the flush.
	 */
	public synchronized String getSynMessage(){
		String msg = progress.getMessage();
		progress.flush();
		return msg;
	}
	
	public void setMsgMode(int msgMode){
		this.msgMode = msgMode;
	}
	
	public int getMsgMode(){
		return this.msgMode;
	}
	
	/**
	 * Returns its argument so that callers can write throw new
	 * KnowledgeInitException(appendWarningMessage(text)); the warning is logged in both message
	 * modes.
	 */
	public synchronized String appendWarningMessage(String msg){
		if(msgMode == MSG_MODE_HTML_FORMAT)
			getProgressMonitor().appendWarningMessage(msg);
		else
			getProgressMonitor().appendCurrMessage(msg);
		logger.warn(msg);
		return msg;
	}
	
	public synchronized String appendMessage(String msg){
		getProgressMonitor().appendCurrMessage(msg);
		logger.info(msg);
		return msg;
	}
	
	/**
	 * Accepts null and ignores SQLException, so it can be called in finally blocks without
	 * replacing the exception that is already propagating.
	 */
	private void closeDataset(DNJDBCDataset dataset){
		if (dataset != null) {
			try {
				dataset.close();
			} catch (SQLException ex) {
			}
		}
	}
	
	private void closeConnector(DNJDBCConnector connector){
		if (connector != null) {
			try {
				connector.close();
			} catch (SQLException ex) {
			}
		}
	}
	
	/**
	 * Maps a target table name to the name of that table in the local HSQLDB files. It is used
	 * both for existence checks and for the select statements.
	 */
	private static String getHSqlDBTableName(String relatedTableName){
		return KnowledgeUtil.getHSqlDBTableName(relatedTableName);
	}
	
	//字符串常量中的单引号成对书写
	private static String escapeSqlLiteral(String value){
		// Example: O'Neil becomes O''Neil. Null stays null, and a StringBuffer that appends it
		// writes the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Finds the id the target database already holds for a volume, which synchronizeData uses to
	 * delete that volume's earlier rows. It returns null when nothing is found or any query fails,
	 * and throws only on a null dataset or a blank name.
	 */
	private String getVolumeIdInRalatedDB(ConstructSQLBaseAction consAction,DNDataset relationDataset,String volumeName)
							throws KnowledgeInitException{
		if(relationDataset == null )
			throw new KnowledgeInitException(appendWarningMessage("relationDataset is null"));
		if(volumeName == null || volumeName.trim().length() <= 0)
			throw new KnowledgeInitException(appendWarningMessage("current volumeName is null or blank."));
		StringBuffer sb = new StringBuffer();
		try{						
			// An ordinary volume is looked up by name in the target volume table; the system
			// volume has no row there and takes the count query below instead.
			if(!Volume.isSystemVolume(volumeName)){
				String sIdField = KnowledgeUtil.formatDBElement(consAction,"id");
				String sNameField = KnowledgeUtil.formatDBElement(consAction,"name");
				sb.append("select ").append(sIdField).append(",").append(sNameField).append(" from ").append(consAction.addPrefix());
				sb.append(KnowledgeUtil.formatDBElement(consAction,new Volume().fetchMetadata().getTableName()));
				
				try{
					relationDataset.open(sb.toString());					
					String sVolName = null;
					// Scans every volume row and compares names case-insensitively. The first
					// match wins, so a volume stored as "Docs" matches a request for "docs".
					while(!relationDataset.eof()){
						sVolName = relationDataset.getField("name").getValue();						
						if((sVolName != null)&&(sVolName.equalsIgnoreCase(volumeName))){
							return relationDataset.getField("id").getValue();
						}
						relationDataset.moveNext();
					}
					return null;
				}finally{
					relationDataset.close();
				}
			}
			// The system volume always uses id "0". That id is returned only if at least one
			// parameter row with volumeId '0' exists, and otherwise the result is null.
			sb.setLength(0);
			sb.append("select count(*) as myCount from ").append(consAction.addPrefix());
			sb.append(KnowledgeUtil.formatDBElement(consAction, new DNParameter().fetchMetadata().getTableName()));
			sb.append(" where ");
			sb.append(KnowledgeUtil.formatDBElement(consAction, "volumeId")).append("='0'");
			relationDataset.open(sb.toString());
			try{
				// The single column of the count query is parsed as an integer; for example, a
				// count of 3 yields "0", while a count of 0 falls through to null.
				if(!relationDataset.eof() && Integer.parseInt(relationDataset.getRow()[0]) > 0)
					return "0";
			}finally{
				relationDataset.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Replaces the target's volume row with the row read from the local system database through
	 * info. It returns the new id, "0" for the system volume without touching anything, or null
	 * when the local row is missing, in which case the target row has still been deleted.
	 */
	private synchronized String  regVolume(ConstructSQLBaseAction consAction,DNJDBCConnector conn_RelationDB
			,String volumeNameToSyn,ConnectionInfo info)
						throws KnowledgeInitException,SQLException{
		if(Volume.isSystemVolume(volumeNameToSyn))
			return "0";
		String sVolumeId = null;
		String value = null;
		AbstractMetadata metadata = null;
		StringBuffer sb = new StringBuffer();
		DNJDBCDataset ds_HSqlDB = KnowledgeUtil.getHsqlDBDataset(info);	
		metadata = new Volume().fetchMetadata();
		
		// Deleting by name before inserting keeps a repeated run from leaving two rows for the
		// same volume.
		sb.setLength(0);
		sb.append("delete from ");
		sb.append(consAction.addPrefix()).append(KnowledgeUtil.formatDBElement(consAction,metadata.getTableName()));
		sb.append(" where ");
		sb.append(KnowledgeUtil.formatDBElement(consAction, "name")).append("='").append(escapeSqlLiteral(volumeNameToSyn)).append("'");
		conn_RelationDB.execSql(KnowledgeUtil.local2DB(sb.toString()));
		
		sb.setLength(0);
		// This query runs against the local HSQLDB, so it uses the plain table and column names
		// without the target prefix or formatting.
		sb.append("select name,descript,owner,backupOwner,online,extra from volume where name='").append(escapeSqlLiteral(volumeNameToSyn)).append("'");
		try{			
			ds_HSqlDB.open(sb.toString());
			if(!ds_HSqlDB.eof()){
				
				sb.setLength(0);
				sb.append("insert into ").append(consAction.addPrefix()).append(KnowledgeUtil.formatDBElement(consAction,metadata.getTableName()));
				sb.append("(");
				sb.append(KnowledgeUtil.formatDBElement(consAction, "id")).append(",");
				sb.append(KnowledgeUtil.formatDBElement(consAction, "name")).append(",");
				sb.append(KnowledgeUtil.formatDBElement(consAction, "descript")).append(",");
				sb.append(KnowledgeUtil.formatDBElement(consAction, "owner")).append(",");
				sb.append(KnowledgeUtil.formatDBElement(consAction, "backupOwner")).append(",");
				sb.append(KnowledgeUtil.formatDBElement(consAction, "online")).append(",");
				sb.append(KnowledgeUtil.formatDBElement(consAction, "extra"));
				sb.append(") values (");			
				// The new id comes from the target dialect's identity generator for the volume
				// table's id column, and it is also returned to the caller.
				sVolumeId = String.valueOf(consAction.getIdentity(volumeNameToSyn,metadata, "id", true));
				sb.append("'").append(escapeSqlLiteral(sVolumeId)).append("'").append(",");
				sb.append("'").append(escapeSqlLiteral(ds_HSqlDB.getField("name").getValue())).append("'").append(",");
				sb.append("'").append(escapeSqlLiteral(ds_HSqlDB.getField("descript").getValue())).append("'").append(",");
				sb.append("'").append(escapeSqlLiteral(ds_HSqlDB.getField("owner").getValue())).append("'").append(",");
				sb.append("'").append(escapeSqlLiteral(ds_HSqlDB.getField("backupOwner").getValue())).append("'").append(",");
				// The online flag is false for null, blank, "0" or "false" in any case, and true
				// otherwise; for example, "1" and "yes" both become the target's true literal.
				value = ds_HSqlDB.getField("online").getValue();
				sb.append(consAction.getBooleanFieldStyle(((value == null || value.trim().length() <=0 
																|| value.equalsIgnoreCase("0")|| value.equalsIgnoreCase("false"))?false:true))).append(",");
				sb.append("'").append(escapeSqlLiteral(ds_HSqlDB.getField("extra").getValue())).append("'");
				sb.append(")");
				conn_RelationDB.execSql(KnowledgeUtil.local2DB(sb.toString()));
			}			
		}finally{
			ds_HSqlDB.close();
		}
		return sVolumeId;
	}
	
	/**
	 * Tells synchronizeData whether to clear the system volume's tables completely. Examples: null
	 * or an empty array gives true, {"a", system volume} gives true, and {"a","b"} gives false.
	 * Null entries are skipped by the loop.
	 */
	private static boolean hasSynSystemVolumeToSyn(String[] volumesToSyn){
		if(volumesToSyn == null || volumesToSyn.length <= 0)
			return true;
		if(volumesToSyn.length == 1 && Volume.isSystemVolume(volumesToSyn[0]))
			return true;
		for(int i=0;i<volumesToSyn.length;i++){
			if(volumesToSyn[i] != null && Volume.isSystemVolume(volumesToSyn[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * 从本地同步到远程库
	 * 
	 * @param volumesToSyn 要同步的volume
	 * @param sHsqlDBPath 本地hsqldb库的路径
	 * @param sHsqlDBUser 本地hsqldb库的用户名
	 * @param sHsqlDBPassword 本地hsqldb库的用户密码
	 * @return 同步成功返回ture,否则返false
	 * */
	public boolean synchronizeData(String[] volumesToSyn,String sHsqlDBPath,String sHsqlDBUser,String sHsqlDBPassword) throws KnowledgeInitException,SQLException{
		boolean bResult = false;
		if(volumesToSyn != null && volumesToSyn.length > 0){
		    for(int i=0;i<volumesToSyn.length;i++){
		    	if(DNUtil.isNullOrBlanks(volumesToSyn[i])) continue;
			    // The caller's array is modified in place: Const.SYSTEM_VOLUME entries become
			    // Const.SYSTEM_VOLUME_DISPLAY, the same form used for the first entry of the
			    // volume list, so later membership checks compare like with like.
			    if(Volume.isSystemVolume(volumesToSyn[i])){
			        if(volumesToSyn[i].equalsIgnoreCase(Const.SYSTEM_VOLUME))
			        	volumesToSyn[i] = Const.SYSTEM_VOLUME_DISPLAY;	
				    bResult = true;
			    }
		    }
		}
		boolean bServerInitialized = ExtraKnowledgeUtil.isDNServerInitialized();
		// Until the server is initialized, only a run that includes the system volume is allowed;
		// any other request fails with the KNOWLEDGE_15 text.
		if((!bServerInitialized) && (!bResult)){
			throw new KnowledgeInitException(this.appendWarningMessage(res.getString("KNOWLEDGE_15")));
		}

		bResult = true;

		String sInfo = "";
		if((sHsqlDBPath==null)||(sHsqlDBPath.trim().equals("")))
			throw new KnowledgeInitException(appendWarningMessage(res.getString("KNOWLEDGE_11")));		
		ConnectionProvider cpInstance = ConnectionProvider.getInstance();
		// action formats SQL for the target database, while action_HSqlDB, taken at index 0, is
		// used for table and column checks against the local HSQLDB pools.
		ConstructSQLBaseAction action = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		//本地库
		ConstructSQLBaseAction action_HSqlDB = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction(0);

		KnowledgeInitBaseAction initAction_RelationDB = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(Const.SYSTEM_VOLUME);//dealInitSQL
		DNJDBCConnector conn_RelationDB = null;//远程数据库
		DNJDBCDataset ds_HSqlDB = null;
		DNJDBCDataset ds_HSqlDB2 = null;
		DNJDBCDataset ds_RelationDB = null;		
		List volumes = new ArrayList();//volume列表
		List sqlList = null;//生成的待执行sql列表
		String datFileName = "";
		byte[] fileData = null;
		File file = null;
		byte[] fieldData = null;
		ConnectionInfo knowledgeInfo = null;
		String[] binaryFieldNames = null;//二进制数据字段
		String[] primaryFieldNames = null;//主字段
		String[] primaryFieldValues = null;//主字段值
		String curVolume = null;
		DNFieldDef fieldDef = null;
		AbstractMetadata metadata = null;
		StringBuffer executedSql = new StringBuffer();		
		try{
			// sysInfo points at the system volume's local file. It is used here to list the
			// volumes, and regVolume later uses it to read volume rows.
			JdbcConnectionInfo sysInfo = ConnectionInfoProvider.getInstance()
											.getHsqlJdbcInstance(Const.SYSTEM_VOLUME
													,KnowledgeUtil.getRealDBFile(sHsqlDBPath,Const.SYSTEM_VOLUME)
													,sHsqlDBUser
													,sHsqlDBPassword);			
									
			ds_HSqlDB = KnowledgeUtil.getHsqlDBDataset(sysInfo);
			try{
				//获得所有的volume
				volumes.add(Const.SYSTEM_VOLUME_DISPLAY);
				sInfo = "select name from volume";
				appendMessage("exec："+sInfo);
				ds_HSqlDB.open(sInfo);		
				while(!ds_HSqlDB.eof()){
					volumes.add(ds_HSqlDB.getField("name").getValue());			
					ds_HSqlDB.moveNext();
				}
			}finally{
				//必须释放资源！！！
				closeDataset(ds_HSqlDB);
			}
			
			ITableOperationSql tableOperator = null;
			// curVolume is still null at this point, so these two error texts read "volume-null".
			conn_RelationDB = cpInstance.getKnowledgeConnector(Config.KNOWLEDGE_DB_SID);
			if(conn_RelationDB == null ){
				sInfo = "conn_RelationDB with volume-"+curVolume+" is null!!!";
				throw new KnowledgeInitException(this.appendWarningMessage(sInfo));				
			}
			ds_RelationDB = cpInstance.getKnowledgeDataSet(Config.KNOWLEDGE_DB_SID);
			if(ds_RelationDB == null ){
				sInfo = "ds_RelationDB with volume-"+curVolume+" is null!!!";
				throw new KnowledgeInitException(this.appendWarningMessage(sInfo));				
			}
			try{									
				String curVolumeNewId = null;//current volumeId
				String curVolumeOldId = null;//original volumeId
				int iTableIndex = -1;
				boolean tableChecked = false;
				// The same metadata array drives table creation, clearing, row copying and binary
				// copying for every volume, and null entries are skipped in each pass.
				AbstractMetadata[] METADATAS = VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance());
			    // When this flag is true, the clear step wipes the tables whole while processing
			    // the system volume and deletes nothing for the other volumes; when it is false,
			    // each volume's rows are deleted by its old id.
			    boolean isSysVolume2Syn00 = KnowledgeSynBaseAction.hasSynSystemVolumeToSyn(volumesToSyn);
			    
			    StringBuffer sbTemp = new StringBuffer();
				for(int i = 0;i < volumes.size();i++){
					curVolume = (String)volumes.get(i);					
					//如果没有指定要同步的volume，默认全部同步
					if(volumesToSyn == null || volumesToSyn.length <= 0 || KnowledgeUtil.isInArray(curVolume, volumesToSyn)){
						sInfo = "Current Volume to Synchronized:"+curVolume;
						appendMessage(sInfo);
						tableOperator = ConstructSQLBaseActionProvider.getInstance().getTableOperationSql();
						if(tableOperator == null){
							sInfo = "tableOperator(RelationDB) with volume-"+curVolume+" is null!!!";
							throw new KnowledgeInitException(this.appendWarningMessage(sInfo));				
						}
						// Closes the previous volume's dataset before it is replaced with one
						// bound to the current volume's file.
						this.closeDataset(ds_HSqlDB2);
						//本地库
						JdbcConnectionInfo hsqlInfo = ConnectionInfoProvider.getInstance()
								  										.getHsqlJdbcInstance(curVolume
								  												,KnowledgeUtil.getRealDBFile(sHsqlDBPath,curVolume)
								  												,sHsqlDBUser
								  												,sHsqlDBPassword);						
						ds_HSqlDB2 = KnowledgeUtil.getHsqlDBDataset(hsqlInfo);
						if(ds_HSqlDB2 == null){
							sInfo = "ds_HSqlDB2 with volume-"+curVolume+" is null!!!";
							throw new KnowledgeInitException(this.appendWarningMessage(sInfo));					
						}
						//每个volume都有相应的初始化处理器
						initAction_RelationDB = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(curVolume);	
						//查询DBMS中的相关表是否存在
						if(!tableChecked){							
							// Missing target tables are checked and created only once per run,
							// during the first volume that is processed.
							tableChecked = true;
							for ( iTableIndex = 0;iTableIndex < METADATAS.length; iTableIndex++ ) {
								metadata = METADATAS[iTableIndex];
								if(metadata != null && !(action.isTableExists(DBConnPoolUtil.generateKnowledgePoolKey(Config.KNOWLEDGE_DB_SID), KnowledgeUtil.getKnowledgeTableOwner(), metadata.getTableName()))){
									executedSql.setLength(0);
									executedSql.append(tableOperator.constructCreateTableSql(metadata,true));
									if(this.getSynMode() != SYN_MODE_GET_SQL_ONLY)
										conn_RelationDB.execSql(executedSql.toString());								
									else
										appendMessage(executedSql.toString());
								}
							}
						}
						
						// In SQL-only mode the method returns true here, on the first volume that
						// reaches this point. Create statements were given as messages instead of
						// executed, and no data was cleared or copied.
						if(this.getSynMode() == SYN_MODE_GET_SQL_ONLY)
							return true;
						
						//带数据初始化
						curVolumeNewId = null;//current volumeId
						curVolumeOldId = null;//original volumeId
						// Rows are cleared only on an initialized server; on an uninitialized one
						// the target is assumed to hold no earlier data for the volume.
						if(bServerInitialized){
							curVolumeOldId = getVolumeIdInRalatedDB(action,ds_RelationDB,curVolume);
							if(!DNUtil.isNullOrBlanks(curVolumeOldId)){
								sbTemp.setLength(0);
								this.appendMessage(sbTemp.append("prepared to clear data,in volume ")
										.append(curVolume).append(",original id is ").append(curVolumeOldId)
										.append("...").toString());
							}
							for ( iTableIndex = 0;iTableIndex < METADATAS.length; iTableIndex++ ) {
								metadata = METADATAS[iTableIndex];
								if(metadata == null){
									this.appendWarningMessage("clear Volume:current metadata is null ,index is "+iTableIndex);
									continue;
								}
								// A table that is missing in the target is reported and skipped,
								// because a delete statement on it would fail.
								if(!(action.isTableExists(DBConnPoolUtil.generateKnowledgePoolKey(Config.KNOWLEDGE_DB_SID), KnowledgeUtil.getKnowledgeTableOwner(), metadata.getTableName()))){
									executedSql.setLength(0);
									this.appendWarningMessage(executedSql.append("clear Volume:table ")
											.append(metadata.getTableName())
											.append(" not exists.").toString());									
									continue;
								}
								executedSql.setLength(0);
								executedSql.append("delete from ");
								executedSql.append(action.addPrefix()).append(KnowledgeUtil.formatDBElement(action, metadata.getTableName()));
								if(isSysVolume2Syn00){
									if(Volume.isSystemVolume(curVolume)){
										appendMessage("exec:"+executedSql.toString());
										conn_RelationDB.execSql(KnowledgeUtil.local2DB(executedSql.toString()));
									}
								} else{
									// Without an old id there is nothing to scope the delete to,
									// so the table is left untouched.
									if(!DNUtil.isNullOrBlanks(curVolumeOldId)){
										fieldDef = metadata.getFieldDefByFieldName("volumeId");
										//delete from table where
										executedSql.append(" where ");
										if(fieldDef != null){
											executedSql.append(KnowledgeUtil.formatDBElement(action,"volumeId"));
											// The id literal follows the column's field type
											// through getDNFieldDefValue; for example, a numeric
											// type writes volumeId=5, while a string type writes
											// volumeId='5'.
											executedSql.append("=").append(getDNFieldDefValue(action,fieldDef,curVolumeOldId));										
										} else if(metadata.getIdentify() == Const.ID_VOLUME){
											executedSql.append(KnowledgeUtil.formatDBElement(action,"name"));
											executedSql.append("='").append(escapeSqlLiteral(curVolume)).append("'");
										} else if(metadata.getIdentify() == Const.ID_SIMPLECONFIG){
											executedSql.append(KnowledgeUtil.formatDBElement(action,"volume"));
											// The simple configuration table is scoped by the
											// system volume constant, whichever volume is being
											// cleared.
											executedSql.append("='").append(Const.SYSTEM_VOLUME).append("'");
										} else{
											this.appendWarningMessage("unexpected error:tableName is "+metadata.getTableName());
											continue;
										}
										appendMessage("exec:"+executedSql.toString());
										conn_RelationDB.execSql(KnowledgeUtil.local2DB(executedSql.toString()));										
									}
								}
							}
						}
						// Registration runs whether or not clearing happened, and the id it
						// returns is stamped into every copied row that has a volumeId column.
						curVolumeNewId = regVolume(action,conn_RelationDB,curVolume,sysInfo);
						appendMessage("registered volume "+curVolume+",id is "+curVolumeNewId);
						//补充数据
						for ( iTableIndex = 0;iTableIndex < METADATAS.length; iTableIndex++ ) {							
							metadata = METADATAS[iTableIndex];
							if(metadata == null){
								this.appendWarningMessage("insert table:current metadata is null ,index is "+iTableIndex);
								continue;
							}
							//volume以及rule之前已经插入,此处不进行处理
							if( metadata.getIdentify() == Const.ID_VOLUME 
								|| metadata.getIdentify() == Const.ID_SIMPLECONFIG)
								continue;
							// A table that exists in the target metadata but not in this volume's
							// local file is reported and skipped. The pool key built here is also
							// passed to getInsertSql for its column checks.
							if(!action_HSqlDB.isTableExists(DBConnPoolManager.generateBusinessPoolKey("HSQLDBKnowledgeDB", hsqlInfo.getName()),KnowledgeUtil.getKnowledgeTableOwner(),getHSqlDBTableName(metadata.getTableName()))){
								executedSql.setLength(0);
								this.appendWarningMessage(executedSql.append("insert table:table ")
										.append(metadata.getTableName())
										.append(" not exists.").toString());									
								continue;
							}
							
							sInfo = "select * from "+getHSqlDBTableName(metadata.getTableName());
							executedSql.setLength(0);
							ds_HSqlDB = KnowledgeUtil.getHsqlDBDataset(hsqlInfo);
							if(ds_HSqlDB == null){
								sInfo = "ds_HSqlDB with volume-"+curVolume+" is null!!!";
								throw new KnowledgeInitException(this.appendWarningMessage(sInfo));					
							}
							try{
								ds_HSqlDB.open(sInfo);
								if(!ds_HSqlDB.eof()){
									
									//获得其定义、构造句、数据插入sql
									sqlList = getInsertSql(curVolume
											,DBConnPoolManager.generateBusinessPoolKey("HSQLDBKnowledgeDB", hsqlInfo.getName())
											,action_HSqlDB,action,metadata,ds_HSqlDB,ds_HSqlDB2,curVolumeNewId,hsqlInfo);
									//处理初始化语句
									sqlList = initAction_RelationDB.dealInitSQL(sqlList);
									sqlList = KnowledgeUtil.local2DB(sqlList);
									for( int j=0; j<sqlList.size();j++ ){
										executedSql.setLength(0);
										executedSql.append((String)sqlList.get( j ));
										// A failed statement is reported and marks the run as
										// unsuccessful, but the remaining statements and tables
										// are still attempted.
										try{
											conn_RelationDB.execSql(executedSql.toString());											
										}catch(Exception ex){
											bResult = false;
											this.appendWarningMessage("Failed to exec the sql above:"+ex.getMessage());
										}										
									}
								}
							}finally{
								this.closeDataset(ds_HSqlDB);
							}
						
							//二进制文件
							String[] aKeyFieldNames = null;
							String[] aKeyFieldValues = null;
							// Only tables whose binary status has bit 2 set get this pass; for
							// example, a status of 3 or 6 qualifies, while 1 or 4 does not.
							if((metadata.fetchBinaryFieldStatus() & 2)
								== 2){
								appendMessage("update binary field...");
								binaryFieldNames = fetchBinaryFieldNames(metadata);
								if(binaryFieldNames != null && binaryFieldNames.length > 0){
									primaryFieldNames = fetchPrimaryFieldNames(metadata,"volumeId");									
									if(primaryFieldNames != null && primaryFieldNames.length > 0){
										sbTemp.setLength(0);
										appendMessage(sbTemp.append("current binary field table:")
												.append(metadata.getOriginalTableName())
												.append("...").toString());
										
										ds_HSqlDB = KnowledgeUtil.getHsqlDBDataset(hsqlInfo);
										try{
											ds_HSqlDB.open(sInfo);
											while(!ds_HSqlDB.eof()){												
												primaryFieldValues = fetchPrimaryFieldValues(ds_HSqlDB,primaryFieldNames);
												// fetchPrimaryFieldValues skips null names, so a
												// mismatch in length means the key cannot be formed
												// and the record is skipped.
												if(primaryFieldNames.length != primaryFieldValues.length){												
													this.appendWarningMessage("current record's binary-data uploading canceled:primaryFieldNames's length"
															+ " unequal to his value's length");
													ds_HSqlDB.moveNext();
													continue;
												}
												
												for(int b=0;b<binaryFieldNames.length;b++){
													sbTemp.setLength(0);																											
													// Reads one binary column of the current record from
													// the local database, located by the primary key
													// values.
													fieldData = KnowledgeUtil.readBinayFieldData(curVolume
																	,metadata
																	,primaryFieldNames
																	,primaryFieldValues
																	,binaryFieldNames[b]
																	,metadata.getOriginalTableName()
																	,action_HSqlDB
																	,hsqlInfo);
													
													if(fieldData != null && fieldData.length > 0){
														if(metadata.getFieldDefByFieldName("volumeId") != null ){
	    	                       					   		aKeyFieldNames = appendArray(primaryFieldNames,"volumeId");
	    	                       					   		aKeyFieldValues = appendArray(primaryFieldValues,curVolumeNewId);
		    	                       					   }else{
		    	                       					   		aKeyFieldNames = primaryFieldNames;
		    	                       					   		aKeyFieldValues = primaryFieldValues;
		    	                       					   }
														// Writes the bytes into the row that the copy step
														// inserted, matching it by the key names and values
														// built just above; empty data is never written.
														if(!KnowledgeUtil.updateBinaryData(
																curVolume						
																,conn_RelationDB.getCon()
																,metadata
																,aKeyFieldNames
																,aKeyFieldValues
																,binaryFieldNames[b]
																,fieldData
																,null
																,action)){
															this.appendWarningMessage("update failed");
														}
													}
													else{
														sbTemp.setLength(0);	
													}
												}
											
												ds_HSqlDB.moveNext();
											}
										}finally{
											this.closeDataset(ds_HSqlDB);
										}										
									}
								}
							}							
						}
					
						/**
						 * 处理FileProperty，上传
						 * */
						appendMessage("\n");								
						appendMessage("begin to upload FileProperty files...");
						// Fills the volume pool for the system volume before the FileProperty
						// uploads run.
						VolumePool.getInstance().fillAll(Const.SYSTEM_VOLUME);
						//含非二进制数据；
						sInfo = "select * from fileProperty where fileType<>'-'";
						appendMessage("exec:"+sInfo);
						ds_HSqlDB = KnowledgeUtil.getHsqlDBDataset(hsqlInfo);
						ds_HSqlDB.open(sInfo);
						while(!ds_HSqlDB.eof()){
							datFileName = ds_HSqlDB.getField("name").getValue();
							// The base path is the dat file, and the struct and dbinfo files add
							// their suffix to it. For example, the name f gives f.dat,
							// f.dat.struct and f.dat.dbinfo in the volume's database directory.
							String fileRealPath = getHSQLDBFileNameByName(sHsqlDBPath,curVolume,datFileName);
							if(fileRealPath!=null && fileRealPath.trim().length()>0){
								file = new File(fileRealPath);
								if(file.exists()){
									fileData = KnowledgeUtil.readFromFile(fileRealPath);									
									if(fileData != null && fileData.length > 0){
										sInfo = "Upload FileProperty File:"+file.getAbsolutePath();
										// An empty string from the write call means the upload
										// failed, which marks the run as unsuccessful without
										// stopping it.
										if(KnowledgeUtil.writeKnowledgeDataByName(curVolume,datFileName,fileData,hsqlInfo).equals("")){
											sInfo = "Upload failed!!!";
											appendWarningMessage(sInfo);						
											bResult = false;
										}
									}
								}
								
								fileRealPath = getHSQLDBFileNameByName(sHsqlDBPath,curVolume,datFileName)+".struct";
								file = new File(fileRealPath);
								if(file.exists()){
									fileData = KnowledgeUtil.readFromFile(fileRealPath);									
									if(fileData != null && fileData.length > 0){
										sInfo = "Upload File:"+file.getAbsolutePath();
										if(KnowledgeUtil.writeKnowledgeStructDataByName(curVolume,datFileName,fileData,hsqlInfo).equals("")){
											sInfo = "Upload failed!!!";
											appendWarningMessage(sInfo);						
											bResult = false;
										}
									}
								}
								
								fileRealPath = getHSQLDBFileNameByName(sHsqlDBPath,curVolume,datFileName)+".dbinfo";
								file = new File(fileRealPath);
								if(file.exists()){
									fileData = KnowledgeUtil.readFromFile(fileRealPath);									
									if(fileData != null && fileData.length > 0){
										sInfo = "Upload File:"+file.getAbsolutePath();
										if(KnowledgeUtil.writeKnowledgeDBInfoDataByName(curVolume,datFileName,fileData,hsqlInfo).equals("")){
											sInfo = "Upload failed!!!";
											appendWarningMessage(sInfo);						
											bResult = false;
										}
									}
								}
							}else{
								appendWarningMessage("Upload canceled:file path is null,file name is "+datFileName);
							}
							ds_HSqlDB.moveNext();
						}						
						
						/**
						 * 刷新当前volume连接；
						 * */
						knowledgeInfo = ConnectionInfoProvider.getInstance()
								.getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, curVolume);
						if(knowledgeInfo != null ){
							sbTemp.setLength(0);
							appendMessage(sbTemp.append("refresh DBConnPool in ").append(curVolume).append("....").toString());
							DBConnPoolUtil.refreshBusinessVolumePools(curVolume);
						}
					}
				}
				// Returns true unless a statement or an upload failed along the way, or true early
				// in SQL-only mode.
				return bResult;
			}catch(Exception ex){
				bResult = false;
				appendMessage("");
				throw new KnowledgeInitException(this.appendWarningMessage(ex.getMessage()));
			}
		}finally{
			//必须释放资源！！！
			closeDataset(ds_HSqlDB);		
			closeDataset(ds_HSqlDB2);		
			closeDataset(ds_RelationDB);		
		}	
	}
	
	/**
	 * Returns a new array with value appended, or a one-element array when s is null or empty; for
	 * example, {"id"} plus "volumeId" gives {"id","volumeId"}.
	 */
	private static String[] appendArray(String[] s,String value){
		String[] ss = s;
		if(ss == null || ss.length <= 0)
			return new String[]{value};
		String[] result = new String[ss.length + 1];
		System.arraycopy(ss,0, result, 0, ss.length);
		result[ss.length] = value;
		return result;
	}
	
	/**
	 * Collects the names of the primary key fields in metadata order and drops the one that equals
	 * exceptFieldName, ignoring case. A blank exceptFieldName drops nothing, and null metadata
	 * gives an empty array.
	 */
	private static String[] fetchPrimaryFieldNames(AbstractMetadata metadata,String exceptFieldName){
		List list = new ArrayList();	
		if(metadata != null){		
			List keyFields = metadata.getPrimaryFields();
			if(keyFields != null && keyFields.size() > 0){
				DNFieldDef fieldDef = null;
				for(int i=0;i<keyFields.size();i++){
					fieldDef = (DNFieldDef)keyFields.get(i);
					if(fieldDef != null){
						if(DNUtil.isNullOrBlanks(exceptFieldName)
							|| !fieldDef.getFieldName().equalsIgnoreCase(exceptFieldName))
							list.add(fieldDef.getFieldName());
					}
				}
			}
		}
		return (String[])list.toArray(new String[0]);
	}
	
	/**
	 * Field type 10 marks the binary columns. They are left out of the insert statements and
	 * copied afterwards by updateBinaryData.
	 */
	private static String[] fetchBinaryFieldNames(AbstractMetadata metadata){
		List list = new ArrayList();	
		if(metadata != null){		
			List keyFields = metadata.getAllFields();
			if(keyFields != null && keyFields.size() > 0){
				DNFieldDef fieldDef = null;
				for(int i=0;i<keyFields.size();i++){
					fieldDef = (DNFieldDef)keyFields.get(i);
					if(fieldDef != null){
						if(fieldDef.getFieldType() == 10)
							list.add(fieldDef.getFieldName());
					}
				}
			}
		}
		return (String[])list.toArray(new String[0]);
	}
	
	/**
	 * Reads the current record's value for each non-null name, in the same order as the names, so
	 * the values line up position by position with primaryFieldNames.
	 */
	private static String[] fetchPrimaryFieldValues(DNDataset ds,String[] primaryFieldNames){
		List list = new ArrayList();
		if(primaryFieldNames != null && primaryFieldNames.length > 0){
			for(int i=0;i<primaryFieldNames.length;i++){
				if(primaryFieldNames[i] != null)
					list.add(ds.getField(primaryFieldNames[i]).getValue());
			}
		}
		return (String[])list.toArray(new String[0]);
	}
	
	/**
	 * 获取hsqldb文件实际存放的路径,只包含dat文件
	 * @param basePath 数据存放的根路径
	 * @param databaseName 知识库的名称
	 * @param fileName 文件名称
	 * */
	private String getHSQLDBFileNameByName(String basePath,String databaseName,String fileName)
								throws Exception{
		return KnowledgeUtil.getRealDBPath(basePath,databaseName)+
							File.separator+fileName+".dat";
	}
		
	//数值型空值取0，布尔型按目标库格式，其它加单引号
    protected String getFieldValue(ConstructSQLBaseAction action,int fieldType,String value){
			// Example: type 2 with an empty value gives 0; type 7 with " TRUE " gives the target's
			// true literal; any other type with null gives the SQL keyword null.
			switch(fieldType)
			{
				case 2:
				case 3:
						if( value != null && value.trim().length() > 0 )
							return value;
						else
							return "0";
				case 7:
						if( value != null && value.trim().equalsIgnoreCase("true") )
							return action.getBooleanFieldStyle(true);
						else						
							return action.getBooleanFieldStyle(false);								
				default:
						return  (value == null?"null":"'"+escapeSqlLiteral(value)+"'");
			}
	}
    
    //获得该应插入的字段,hsqldb表里可能有多余字段；
    protected String[] getFieldsToInsert(ConstructSQLBaseAction fromAction,ConstructSQLBaseAction toAction
    										,String volumeName,String fromPoolName,DNMetadata metadata,DNDataset hsqlDS){
    	List list = new ArrayList();
    	DNFieldDef fieldDef = null;
    	for(int i=0;i<metadata.getAllFields().size();i++){
    		fieldDef = (DNFieldDef)metadata.getAllFields().get(i);
    		// A field is inserted only when the target can map its type, it is not binary, its
    		// name is not blank, and the column exists in the local table, which may lack newer
    		// fields.
    		if(toAction.changeToDBType(fieldDef.getFieldType(),fieldDef.getLength()) != null
    			&& (fieldDef.getFieldType() != 10)
    			&& fieldDef.getFieldName() != null && fieldDef.getFieldName().trim().length() > 0
    			&& (fromAction.isColumnExists(fromPoolName,volumeName,getHSqlDBTableName(metadata.getTableName()),fieldDef.getFieldName())))
    			list.add(fieldDef.getFieldName());
    	}
    	return (String[])list.toArray(new String[0]);
    }
	
	/**
	 * 获取某个表的插入sql，只插入字段相同的部分，其它不处理；
	 * @param    dsData       数据库的记录集
	 * @param    metadata     知识库元数据
	 * @return	 返回插入sql
	 */
	public List getInsertSql(String databaseName,String poolName
			,ConstructSQLBaseAction fromAction,ConstructSQLBaseAction toAction
			,AbstractMetadata metadata,DNDataset dsData,DNDataset dsTmp
			,String newVolumeId,ConnectionInfo info){
		List result = new ArrayList();
		String fieldValue = "";
		int fieldType = -1;
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		String[] fieldsToInsert = null;
		DNField dnField = null;
		DNFieldDef volumeFieldDef = metadata.getFieldDefByFieldName("volumeId");	
		boolean existsVolumeIdField = volumeFieldDef != null;
		String volumeIdFieldValue = null;
		// The volumeId value is resolved once before the row loop and then reused for every row of
		// the table.
		if(existsVolumeIdField){
			volumeIdFieldValue = KnowledgeUtil.getVolumeId(databaseName
					,info,newVolumeId);
		}

		while(!dsData.eof()){
			sb.setLength(0);
			sb2.setLength(0);
			
			// The field list depends only on the metadata and the pools, so every row of a table
			// produces the same column list.
			fieldsToInsert = getFieldsToInsert(fromAction,toAction,databaseName,poolName,metadata,dsTmp);
			if(fieldsToInsert != null && fieldsToInsert.length > 0){		
				if(existsVolumeIdField){				
					sb.append("volumeId").append(",");
 					sb2.append(getDNFieldDefValue(toAction,volumeFieldDef,volumeIdFieldValue)).append(",");				
				}					
				for(int i=0;i<fieldsToInsert.length;i++){		
					if(fieldsToInsert[i].equalsIgnoreCase("volumeId") && existsVolumeIdField)
						continue;
					
					// A field the dataset cannot supply is left out of both the column list and
					// the value list, which keeps them aligned.
					try{
						dnField = dsData.getField(fieldsToInsert[i]);
					}catch(Exception ex){
						dnField = null;
					}
					if(dnField != null){
						fieldValue = dnField.getValue();
						fieldType = dnField.type;
						sb.append(fieldsToInsert[i]).append(",");
						sb2.append(getFieldValue(toAction,fieldType,fieldValue)).append(",");
					}
				}				
				// Removes the trailing comma that each appended column and value leaves behind.
				sb.deleteCharAt(sb.length()-1);		
				sb2.deleteCharAt(sb2.length()-1);			
				// The inserts build the statement prefix backwards, giving Insert into
				// <prefix><table>(volumeId,name) values (<id>,'a') for a table with fields
				// volumeId and name.
				sb.insert(0,"(").insert(0,toAction.formatTableName(metadata));
				sb.insert(0,toAction.addPrefix()).insert(0,"Insert into ");
				sb.append(") values ");
				sb2.insert(0,"(").append(")");
				sb.append(sb2.toString());
				result.add(sb.toString());	
			}
			
			dsData.moveNext();
		}
		return result;
	}
	
	/**
	 * Writes types 1, 4 and 9 without quotes and maps "true" or "false" for type 3 to the target's
	 * boolean literal; any other type is quoted. For type 3 the value must not be null, because
	 * equalsIgnoreCase is called on it.
	 */
	private String getDNFieldDefValue(ConstructSQLBaseAction action,DNFieldDef def,String value){
		switch(def.getFieldType()){
			case 1:			
			case 4:
			case 9:
				return value;
			case 3:
				if(value.equalsIgnoreCase("true"))
					return action.getBooleanFieldStyle(true);
				if(value.equalsIgnoreCase("false"))
					return action.getBooleanFieldStyle(false);					
				return value;
			default:
				return "'"+escapeSqlLiteral(value)+"'";
		}		
	}
	
	/**
	 * 构造函数
	 */
	public KnowledgeSynBaseAction() {
		// The logger level is set for each instance, so constructing an instance resets this
		// class's logger to INFO.
		logger.setLevel( Level.INFO );
	}

	public int getSynMode() {
		return synMode;
	}

	public void setSynMode(int synMode) {
		this.synMode = synMode;
	}	
}
