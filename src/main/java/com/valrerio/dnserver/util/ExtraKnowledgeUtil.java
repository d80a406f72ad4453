/*
 * Adds knowledge-store helpers for the server: reading and writing report result data as named
 * byte files, checking whether the knowledge database has been set up, and a compatibility pass
 * over variants and macros. That pass gives each non-null variant and macro whose module is zero
 * or less the module 1024 and saves it through the server service. It reports each step to a
 * progress bar and keeps going after a failed update, whose message goes to the progress bar as an
 * error.
 */
package com.valrerio.dnserver.util;

import com.valrerio.db.DNDataset;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ExtUtil;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.object.DNMacro;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNVarBase;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.ReportResultData;
import com.valrerio.knowledge.pool.DNMacroPool;
import com.valrerio.knowledge.pool.DNVariantPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import com.valrerio.util.DBConnPoolUtil;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class ExtraKnowledgeUtil extends KnowledgeUtil{
	private static Logger logger = Logger.getLogger(ExtraKnowledgeUtil.class.getName());
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");

	public static byte[] readReportResultDataFromDB(String volumeName, String fileName){
		try
		{
			// Reads by name in the report-result byte mode; any exception is logged and turns into
			// an empty array, never null.
			return KnowledgeUtil.readFileDataFromDB(volumeName, new ReportResultData().fetchMetadata(), fileName, 
					KnowledgeUtil.BYTE_FILE_FLAG_MODE_NAME, KnowledgeUtil.BYTE_R_W_MODE_KNWLDG_REPORT_RESULT_DATA);
		}catch (Exception e)
		{
			logger.warn("failed to read report Result data from db,fileName is " + fileName + ":" + e.getMessage());
			return new byte[0];
		}
	}
	
	 /**
	  * Synchronized on the class, so writes through this method run one at a time; the stream is
	  * closed even when the write throws, and any exception, including one from converting the
	  * content, yields false.
	  */
	 static public synchronized boolean writeReportResultDataByName(String volumeName, String fileName, Object fileContent){
		try
		{
			ByteArrayInputStream bais = fileObject2ByteArrayInputStream(fileContent);
			try{
				return KnowledgeUtil.writeFileData2DB(volumeName, new ReportResultData().fetchMetadata(), fileName, 
						bais, BYTE_FILE_FLAG_MODE_NAME, BYTE_R_W_MODE_KNWLDG_REPORT_RESULT_DATA);
			}finally
			{
				bais.close();
			}
		}catch (Exception e)
		{
			logger.warn( "Failed to save report result data into database:" + e.getMessage());
			return false;
		}
	 }
	 
	 public static boolean isDNServerInitialized()
	 {
		 // Reports the server's static flag only; dnServerInitialize below inspects the database
		 // instead.
		 return DNServer.knowledgeInitialized;
	 }
	 
	 /**
	  * Treats the server as initialized only when the knowledge pool yields a dataset, the
	  * parameter table exists and it holds a row (of volume "0" when volumes share one database).
	  */
	 public static boolean dnServerInitialize(){
		 // Each missing step (no SQL action, no connection info, no pooled dataset, no parameter
		 // table, no matching row) or an SQLException gives false.
		 ConstructSQLBaseAction action = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		 if (action != null){
			 String dbName = 
					 KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB() 
					 ? Config.KNOWLEDGE_DB_SID : Const.SYSTEM_VOLUME;
			 JdbcConnectionInfo info = 
				ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, dbName);
			 if(info != null){
				 try {
					// The dataset is fetched only to prove the knowledge pool can hand out a
					// connection, and it is closed at once.
					DNDataset ds = DBConnPoolManager.getInstance().getDataset(
								 DBConnPoolUtil.generateKnowledgePoolKey(info.getName()));
					if(ds != null){
						ds.close();
						ds = null;
					}else{
						return false;
					}
					DNParameter parameter = new DNParameter();
					// The table is looked up under the same pool key and the knowledge table
					// owner, with the table name taken from the parameter metadata.
					boolean tableExists = action.isTableExists(DBConnPoolUtil.generateKnowledgePoolKey(info.getName()), KnowledgeUtil.getKnowledgeTableOwner(), parameter.fetchMetadata().getTableName());
					if (!tableExists){
						return false;
					}
					else{
						// Only a store shared by all volumes keeps the volume id in the rows; the
						// embedded store holds one database per volume and leaves it empty.
						List list = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, parameter.fetchMetadata(), action.isVolumesInTheSameDatabase() ? new Condition[]{
					    		 new Condition("volumeId", "0"), new Condition("specifyVolume", "true")} : new Condition[0]);
						if (list != null && list.size()>0){
							return true;
						}
						else
							return false;
					}
				} catch (SQLException e) {
					logger.warn( "isDNServerInitialized:" + e.getMessage());
					return  false;
				}
			 }
			 else
				 return false;
		 }
		 else{
			 return false;
		 }
	 }
	 
	 public static void updateWildDNVars(String volumeName, IMessageProgressBar progress)
	 {
		 // One buffer is reused for every message; it is cleared at the top of each iteration and
		 // again before an error message.
		 StringBuffer buf = new StringBuffer();
		 
		 progress.appendCurrMessage("准备检查HappyServer保留变量的兼容性...");
		 
		 DNObject[] vars = DNVariantPool.getInstance().getAllObject(volumeName);
		 if(vars != null && vars.length > 0)
		 {
			 DNVariant var = null;
			 for(int i = 0; i < vars.length; i ++)
			 {
				 buf.setLength(0);
				 
				 if(vars[i] != null)
				 {
					 var = (DNVariant)vars[i];
					 // Only objects with a module of zero or less are touched; the module is set
					 // on the object before the update, so a failed update still leaves 1024 on
					 // that object.
					 if(var.getModule() <= 0)
					 {
						 var.setModule(1024);
						 
						 buf.append("正在处理 ");
						 buf.append(var.getName()).append("(").append(var.getAlias()).append(") ...");
						 progress.appendCurrMessage(buf.toString());
						 
						 try
						 {
							 if(updateDNVar(volumeName, var))
							 {
								 progress.appendCurrMessage("已处理。");
							 }
							 
						 }catch (Exception e)
						 {
							 // A failure on one variant is reported as an error and the loop moves
							 // on to the next one.
							 buf.setLength(0);
							 
							 buf.append("处理失败：").append(e.getMessage());
							 
							 progress.appendErrorMessage(buf.toString());
						 }
					 }
				 }
			 }
		 }

		 progress.appendCurrMessage("准备检查HappyServer保留宏的兼容性...");
		 
		 // Macros go through the same check and the same update as variants, since updateDNVar
		 // accepts any DNVarBase.
		 DNObject[] macs = DNMacroPool.getInstance().getAllObject(volumeName);
		 if(macs != null && macs.length > 0)
		 {
			 DNMacro mac = null;
			 for(int i = 0; i < macs.length; i ++)
			 {
				 buf.setLength(0);
				 
				 if(macs[i] != null)
				 {
					 mac = (DNMacro)macs[i];
					 if(mac.getModule() <= 0)
					 {
						 mac.setModule(1024);
						 
						 buf.append("正在处理 ");
						 buf.append(mac.getName()).append("(").append(mac.getAlias()).append(") ...");
						 progress.appendCurrMessage(buf.toString());
						 
						 try
						 {
							 if(updateDNVar(volumeName, mac))
							 {
								 progress.appendCurrMessage("已处理。");
							 }
							 
						 }catch (Exception e)
						 {
							 buf.setLength(0);
							 
							 buf.append("处理失败：").append(e.getMessage());
							 
							 progress.appendErrorMessage(buf.toString());
						 }
					 }
				 }
			 }
		 }
	 }
	 
	 /**
	  * Updates the object on its own volume with that volume's admin auth id, passing the whole
	  * object as the attributes and its identify value as the object type. A null object, or any
	  * error type other than NOERROR, becomes an exception carrying the error info, so a true
	  * return means the update succeeded.
	  */
	 private static boolean updateDNVar(String volumeName, DNVarBase dnVar)
	 throws Exception
	 {
		 if(dnVar == null)
		 {
			 throw new Exception("target DNVarBase object to update is null");
		 }
		 
		 Header header = new Header();
		 header.setTargetVolume(volumeName);
		 
		 header.setAuthId(ExtUtil.getAdminAuthId(volumeName));
		 
		 UpdateDNObjectRequest updatedReq = new UpdateDNObjectRequest();
		 updatedReq.setDnObjectType(dnVar.fetchIdentify());
		 updatedReq.setAttributes(dnVar);
		 updatedReq.setId(dnVar.getId());
		 
		 OperationResponse res = DNServer.getService().updateDNObject(header, updatedReq);
		 if(res.getError().getErrorType() != Const.ERRORTYPE_NOERROR)
		 {
			 throw new Exception(res.getError().getErrorInfo());
		 }else
		 {
			 return true;
		 }
	 }

	 public static void notifyDNS(){
		 
	 }
}
