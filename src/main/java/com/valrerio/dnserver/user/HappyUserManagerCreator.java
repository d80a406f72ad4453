/*
 * Supplies the workflow user manager with per-tenant settings read from the tenant pool: which
 * database to look users up in, the JSON user mapping and the JSON authorization block. A tenant
 * that names a user-data connection gets that connection, found as a stored connection-info object
 * on the system volume, and its own mapping. Otherwise the knowledge database and a bundled
 * default mapping are used, with the default patched from tenant "1" and the knowledge driver
 * name.
 */
package com.valrerio.dnserver.user;

import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.ConnectionInfoStorager;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.workflow.userintf.JsonUserManagerCreator;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class HappyUserManagerCreator extends JsonUserManagerCreator{

	/**
	 * The database "user" of the workflow users' own lookups (main org, manager) is the knowledge
	 * database, which the default mapping reads.
	 */
	public HappyUserManagerCreator(){
		// Runs at construction, so the knowledge feature and connection provider must already
		// yield a connection; a null result would fail on the next line.
		ConnectionInfo info = getKnowledgeConInfo();
		setDbConfig(info.getDriver(), info.getUrl(), info.getUser(), info.getPassword());
	}
		  
	/**
	 * The tenant's own connection is used only when the tenant exists, its user-data connection
	 * name is non-blank and a stored connection with that name is found; every other case falls
	 * through to the knowledge database under the name DEFULT_KNOWLEDGE_CON. The SQL and DB
	 * providers both come from the connection's database type.
	 */
	protected DbContextConfig readDbConfig(String tenantId){
		  DbContextConfig dbContext =  null;
		  ConnectionInfo info = null;
		  
		  DNObject obj = TenantPool.getInstance().getDNObject(Const.SYSTEM_VOLUME, tenantId);
		  if(obj != null){
			  Tenant tenant = (Tenant)obj;
			  
			  String conName = tenant.getUserDataConName();
			  if(StringUtils.isNotBlank(conName)){
		          info = getConInfo(tenantId,conName);
		          if(info != null){
		        	  dbContext = DbContextConfig.create(
		        			  conName,
		        			  Translation.Provider.fetch(info.getDbType()).getSqlProvider(),
							  Translation.Provider.fetch(info.getDbType()).getDbProvider(),
							  info.getUrl(),
							  info.getUser(),
							  info.getPassword(),
							  info.getDriver() );
		        	  return dbContext;
		          }
			  }
			  
		  }
	      info = getKnowledgeConInfo();
	      dbContext = DbContextConfig.create("DEFULT_KNOWLEDGE_CON",
													  Translation.Provider.fetch(info.getDbType()).getSqlProvider(),
													  Translation.Provider.fetch(info.getDbType()).getDbProvider(),
													  info.getUrl(),
													  info.getUser(),
													  info.getPassword(),
													  info.getDriver() );
	      return dbContext;
	}
	  /**
	   * Selects stored connection-info objects on the system volume matching both tenant id and
	   * name; returns null when nothing matches and takes the first item if several do.
	   */
	  private ConnectionInfo  getConInfo(String tenantId, String name) {
		     Header header = new Header();
	         header.setTargetVolume(Const.SYSTEM_VOLUME);
	         
	         SelectDNObjectsRequest request = new SelectDNObjectsRequest();
	         // 72: connection info object type
	         request.setDnObjectType(Const.ID_CONNECTIONINFO);
	         request.setConditionList(new Condition[] {new Condition("tenantId", tenantId), new Condition("name", name)});
	         
	         SelectDNObjectsResponse response = new ConnectionInfoStorager().select(header, request, null);
	         if (response != null && response.getItemCount() > 0) {
	        	 com.valrerio.knowledge.object.ConnectionInfo info = (com.valrerio.knowledge.object.ConnectionInfo)response.getItems()[0];
		         return info.getConnectionInfo();
		     }
		     return null;
	}
	  
	
	/**
	 * Uses the configured knowledge SID as the database name when the current knowledge feature
	 * reports a related database, otherwise the system volume name.
	 */
	public static ConnectionInfo getKnowledgeConInfo() {
		String dbName = 
				KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB() ? Config.KNOWLEDGE_DB_SID : Const.SYSTEM_VOLUME;
		JdbcConnectionInfo info = 
				ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE, dbName);
		return info;
	}
	
	@Override
	protected String readJsonData(String tenantId){
		  DNObject obj = TenantPool.getInstance().getDNObject(Const.SYSTEM_VOLUME, tenantId);
		  if(obj != null){
			  Tenant tenant = (Tenant)obj;
			  
			  String conName = tenant.getUserDataConName();
			  String json = tenant.getUserMapConfig();
			  // The tenant mapping applies only when both the connection name and the mapping JSON
			  // are non-blank, so a tenant with a connection but no mapping still gets the default
			  // file.
			  if(StringUtils.isNotBlank(conName) && StringUtils.isNotBlank(json)){
				  return json;
			  }
			  
		  }
		
			try {
				InputStream stream = 
						HappyUserManagerCreator.class.getResourceAsStream("/DefaultUserConfig-Year.json");
				if(stream == null) return null;
				 
				 String json = IOUtils.toString(stream, "utf-8"); 
				 boolean userByYear = false;
				// The year flag always comes from tenant "1", whatever tenant was asked for, and
				// stays false when that tenant is absent.
				DNObject defTenant =TenantPool.getInstance().getDNObject(Const.SYSTEM_VOLUME, "1");
				 
				if(defTenant != null){
					userByYear =((Tenant) defTenant).fetchConfig("userByYear", false);
				}
				
				if(userByYear){
					json = json.replaceAll("\\{DN_USEYEARFIELD_VALUE\\}", "true");
				}else{
					json = json.replaceAll("\\{DN_USEYEARFIELD_VALUE\\}", "false");
				}
				
				// replaceAll reads backslashes in the replacement as escapes, so each doubled
				// backslash in the format inserts one; the format carries its own double quotes
				// and so becomes a JSON string.
				String escape = getKnowledgeDBEscapeChar();
				
				json = json.replaceAll("\\{DN_ESCAPEFORMAT\\}", escape);
				
				return json;
			} catch (IOException e) {
				e.printStackTrace();
				// A missing resource and a read failure both give null.
				return null;
			}
		 
		
	}
    protected String readJsonAuthorization(String tenantId){
		  DNObject obj = TenantPool.getInstance().getDNObject(Const.SYSTEM_VOLUME, tenantId);
		  if(obj != null){
			  Tenant tenant = (Tenant)obj;
			  
			  String conName = tenant.getUserDataConName();
			  String json = tenant.getUserAuthConfig();
			  // Unlike the mapping, a blank authorization JSON is replaced by a NoEncrypt default
			  // as long as a connection name is set; a tenant without one, or no tenant at all,
			  // gets null.
			  if(StringUtils.isNotBlank(conName) ){
				  if(StringUtils.isNotBlank(json)){
					  return json;
				  }else{
					  //默认的配置
					  return "{\'Authorization\':{\'NoEncrypt\':{}}}";
				  }
				  
			  }
			  
		  }
	      return null;
	}
	
	/**
	 * Matches the upper-cased driver class name by substring in this order: Oracle and DB2 share
	 * one quoted-identifier format, Sybase and SQL Server share a bracket format, and MySQL or any
	 * other driver gets an empty string.
	 */
	private String getKnowledgeDBEscapeChar(){
		ConnectionInfo info = getKnowledgeConInfo();
		String driver = info.getDriver();
		 if(driver.toUpperCase().indexOf("ORACLE") != -1){
			 return "\\\"\\\\\"%s\\\\\"\\\"";
		 }else if(driver.toUpperCase().indexOf("SYBASE") != -1){
			return "\"[%s]\"";
		 }else if(driver.toUpperCase().indexOf("SQLSERVER") != -1){
			 return "\"[%s]\"";
		 }else if(driver.toUpperCase().indexOf("DB2") != -1){
			 return "\\\"\\\\\"%s\\\\\"\\\"";
		 }else if(driver.toUpperCase().indexOf("MYSQL") != -1){
			 return "\"\"";
		 }else{
			 return "\"\"";
		 }
	}
}
