/*
 * Stores and loads DNObject records for named volumes in a SQL knowledge base, serving as a single
 * shared instance from getInstance. Insert, update, delete, search and count each build their SQL
 * through ConstructSQLBaseActionProvider for the configured or given database type, then run it on
 * connectors or datasets taken from ConnectionProvider. Search turns each result row back into an
 * object by reflection, loads related child objects by running nested searches, and fills the
 * object's parameters. Object parameters are DNParameter rows tied to their owner by parentClass
 * and parentId. Writes and deletes maintain these rows alongside the main rows. Most operations
 * return -1, 0, an empty result or null when the volume is null or offline, unless a special
 * condition lets them proceed.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.debug.DNDebugManager;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.DNMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FetchKnowledgeProperty;
import com.valrerio.knowledge.storager.FetchPropertys;
import com.valrerio.sqlparser.SQLOperator;
import com.valrerio.util.CommonFunc;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

//此类主要用于构造sql语句，调用ConnectionProvider取连接，经过SQL解析层，调用底层storager执行数据库操作
public class HSqldbStorageManager implements IStorageManager {
    private static Logger logger=Logger.getLogger(HSqldbStorageManager.class.getName());
    /**
     * Created lazily by getInstance and shared by every caller; the synchronized instance methods
     * all lock on this one object.
     */
    private static IStorageManager instance;
    /**
     * deleteDB appends the volume name directly to this prefix to locate the volume's directory.
     */
    public static final String DBPATH = Config.KNOWLEDGEBASE_PATH;
    /**
     * Built once when the instance is created, with the dialect name chosen by getDbType from the
     * configuration at that moment; search uses it to derive count queries and paged queries.
     */
    private SQLOperator sqlOp = new SQLOperator(getDbType());
    
    /**
     * Returns true for every configured database type except 0. The result is passed as the
     * charset-conversion flag to every SQL builder call in this class.
     */
    public static boolean isConvertCharset(){
    	if (Config.KNOWLEDGE_DB_TYPE!=0) {
    		return true;
    	} else {
    		return false;
    	}
    }
    /**
     * Creates the instance by reflection the first time it is asked for. Because the call comes
     * from inside this class, the private constructor is reachable. If creation fails, the error
     * is logged and null is returned, and the next call tries again.
     */
    public static synchronized IStorageManager getInstance() {
    	 if( instance == null ) {
             try { 
                   instance = (IStorageManager) Class.forName("com.valrerio.knowledge.sql.HSqldbStorageManager").newInstance();
            	   } catch (Exception ex) {
            		   logger.error("",ex); 
            	 }
    	}
    	 return instance; 
    }
    private HSqldbStorageManager() {
    }
    /**
     * Maps the configured type number to a dialect name: 2 gives oracle, 3 db2, 4 sqlserver and 6
     * mysql. Any other value, including 0, also gives mysql.
     */
    private static String getDbType()
    {
    	switch (Config.KNOWLEDGE_DB_TYPE) {
			case 2: return "oracle";
			case 3: return "db2";
			case 4: return "sqlserver";
			case 6: return "mysql";
			default:return "mysql";
    	}
    }
	/**
	 * True only when the conditions carry an absolutelyKnowledgeOperation value that is not blank,
	 * "0" or "false", compared case-insensitively. For example, "1" or "yes" yields true, and a
	 * null or empty array yields false.
	 */
	private boolean isAbsolutely(Condition[] conds) {
		if(conds==null||conds.length<=0)
			return false;
		String value = CommonFunc.getConditionValue(conds, "absolutelyKnowledgeOperation");
		if(StringUtils.isBlank(value)||value.equalsIgnoreCase("0")||value.equalsIgnoreCase("false")) {
			return false;
		} else {
			return true;
		}
	}
    /**
     * The system volume, under either its internal or display name, counts as online without a
     * pool lookup. A name the pool does not know counts as offline.
     */
    private boolean isVolumeOnline(String volumeName) {
    	if(volumeName==null)
    		return false;
    	if(volumeName.equals(Const.SYSTEM_VOLUME)||volumeName.equals(Const.SYSTEM_VOLUME_DISPLAY))
    		return true;
    	Volume volume = VolumePool.getInstance().getVolumeByName(volumeName);   	
    	if(volume==null)
    		return false;
    	return volume.getOnline();
    }
	private synchronized int execute(String volumeName, String sql)
	{
		 return execute(Config.KNOWLEDGE_DB_TYPE, volumeName, sql);
	}
	
	/**
	 * Runs one statement on a fresh connector and returns its affected-row count, with -1 reported
	 * as 0. Any exception is logged and also yields 0, so callers that sum counts cannot tell a
	 * failure from a statement that touched no rows. The finally block runs commit and then close
	 * whenever a connector was obtained, even after a failure.
	 */
	private synchronized int execute(int dbType, String volumeName, String sql)
	{
		int count = 0;
		DNJDBCConnector connetor = null;
		try {
			connetor = getConnector(dbType, volumeName);
			count = connetor.execSql(sql);
			if (count == -1)
				count = 0;
		} catch (Exception ex){
			logger.error("Execute sql error: " + sql, ex);
		} 
		finally {
			if (connetor != null){
				try {
					commit(connetor,sql);
					connetor.close();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				} 
			}
		}
		return count;
	}	
	/**
	 * Sends a query that can never return rows, because 1=2 is never true, on the connector's
	 * underlying connection. Any error from it is ignored, so it never affects execute's result.
	 */
	private void commit(DNJDBCConnector connetor,String sql)
	{
		String tsql = "select 1 from fileproperty where 1=2";
		try {
			connetor.getCon().createStatement().execute(tsql);
		}catch(Exception e){
			
		}
	}
    public static String getRealDBPath(String volumeName) {
    	return KnowledgeUtil.getRealDBPath(volumeName);
    }
	private DNJDBCConnector getConnector(String volumeName) throws SQLException {
		return getConnector(Config.KNOWLEDGE_DB_TYPE, volumeName);
	}
	/**
	 * Each call yields a new connector from ConnectionProvider for the given type and volume, and
	 * the caller is responsible for closing it.
	 */
	private DNJDBCConnector getConnector(int dbType, String volumeName) throws SQLException {
		
		return ConnectionProvider.getInstance().getKnowledgeConnector(dbType, volumeName);
	}
    /**
     * Unlike getConnector, this takes no database type, so datasets always come from
     * ConnectionProvider's default for the volume.
     */
    private DNJDBCDataset getDataset(String volumeName) throws SQLException {
		return ConnectionProvider.getInstance().getKnowledgeDataSet(volumeName);
	}
	/**
	 * Upper-cases only the first character, so "name" becomes "Name". Null and empty strings come
	 * back unchanged. Used to form get, is and set method names.
	 */
	private String capitalizeName(String s) {
		if ( s == null || s.length() == 0 ) {
			return s;
		} else {
			return s.substring(0,1).toUpperCase() + s.substring(1);
		}
	}
	/*
	 * 调用此insert，只插入基础数据，基本对象参数数据，并不插入二进制数据
	 */
	public synchronized int insert(String volumeName, DNObject object){
		return insert(Config.KNOWLEDGE_DB_TYPE , volumeName, object, false);
	}
	
	/*
	 * 如果updateBinaryData参数为false，只插入基础数据，基本对象参数数据，并不插入二进制数据
	 * 并直接更新二进制数据文件
	 */
	public synchronized int insert(String volumeName, DNObject object, boolean updateBinaryData) {
		return insert(Config.KNOWLEDGE_DB_TYPE, volumeName, object, updateBinaryData);
	}
	
	/*
	 * 如果updateBinaryData参数为false，只插入基础数据，基本对象参数数据，并不插入二进制数据
	 * 并直接更新二进制数据文件
	 */
	public synchronized int insert(int dbType, String volumeName, DNObject object, boolean updateBinaryData) {
		if(volumeName==null)
			return -1;
		if(dbType==Config.KNOWLEDGE_DB_TYPE&&!isVolumeOnline(volumeName))
			return -1;
		// Called before the SQL is built, so the statements include whatever extra properties this
		// step sets on the object.
		object.fillExtraPropertiesBefore(volumeName);
        // The builder may return several statements. Each one goes through execute, which opens,
        // commits and closes its own connector, so the statements do not share a connection.
        List sqls = ConstructSQLBaseActionProvider.getInstance().getTableOperationSql(dbType).constructInsertSQL(volumeName, null, object, 0, isConvertCharset());
        int count = 0;
        for(int i=0;i<sqls.size();i++){
            logger.debug(sqls.get(i));
            count += execute(dbType, volumeName, sqls.get(i).toString());	
        }
        // Runs after the main rows, with the same dbType. Each parameter is itself a DNObject and
        // is inserted through this same method.
        insertObjectParams(dbType, volumeName,object);
        if(updateBinaryData){
        	try {
        		KnowledgeUtil.updateBinaryData(volumeName, object);
        	} catch(SQLException se) {
        		logger.warn("insert-updateBinaryData:"+se.getMessage());
        	}
        }
        
		return count;
	}
	
	private synchronized void insertObjectParams(String volumeName, DNObject object) {
		insertObjectParams(Config.KNOWLEDGE_DB_TYPE, volumeName, object);
	}
	/**
	 * Skips objects without an id, because the id becomes each parameter's parentId. The
	 * parentClass and parentId set here are the values that delete, update and fillObjectParams
	 * later match on.
	 */
	private synchronized void insertObjectParams(int dbType, String volumeName, DNObject object) {
        if (object == null || object.getId() == null) {
            return;
        }
        DNParameter[] params = object.getObjectParams();
        if (params == null) {
            return;
        }
        int count = params.length;
        for (int i = 0; i < count; i++) {
            params[i].setParentClass(object.fetchIdentify());
            params[i].setParentId(object.getId());
            insert(dbType, volumeName, params[i], false);
        }
    }
	/**
	 * Joins the primary-key values in list order with no separator, so values "7" and "abc" give
	 * "7abc". In related-DB mode the volumeId field is left out. A value comes from the parent's
	 * foreign property only when the field is not an identity and the parent's class equals the
	 * field's foreign class. A null list gives "".
	 */
	private String getFileNameByPrimaryList(DNObject parentObject, DNObject dnObject, List primaryList) {
		if (primaryList != null) {
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<primaryList.size();i++){
				DNFieldDef def = (DNFieldDef)primaryList.get(i);
				if(KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB()&&def.getFieldName().equalsIgnoreCase("volumeId"))
					continue;
				Object value = null;
				if (def.isIdentity() || parentObject == null || !parentObject.getClass().equals(def.getForeignObjectClass())) {
					value = this.getValueByDef(dnObject, def.getPropertyName());
				} else {
					value = getValueByDef(parentObject, def.getForeignProperty());
				}
				sb.append(value.toString());
			}
			return sb.toString();
		}
		return "";
	}
	/**
	 * For an array class, the name has the form "[Lpkg.Foo;", so substring(2, length-1) yields
	 * "pkg.Foo", which is then instantiated. The class needs a public no-argument constructor. Any
	 * failure is logged and returns null.
	 */
	private AbstractMetadata getMetadataByDef(Class dnObjectClass) {
		try {
			Object obj = null;
			if (dnObjectClass.isArray()) {
				String name = dnObjectClass.getName();
				name = name.substring(2, name.length()-1);
				obj = Class.forName(name).newInstance();
			} else {
				obj = dnObjectClass.newInstance();
			}
			if (obj == null) return null;
			DNObject dnObject = (DNObject)obj;
			return dnObject.fetchMetadata();
		} catch (Exception ex) {
			logger.error("Get metadata from (" + dnObjectClass.toString() + ") error", ex);
		}
		return null;
	}
	/**
	 * Tries a public field first, then getX(), then isX(). Only the getter paths double single
	 * quotes in String results, so O'Brien becomes O''Brien for use in SQL literals; a value read
	 * from a public field is returned unchanged. Returns null with a warning when none of the
	 * three works.
	 */
	private Object getValueByDef(Object object, String propertyName) {
		Object value = null;
		try {
			Field field = object.getClass().getField(propertyName);
			value = field.get(object);
			return value;
		} catch (Exception ex) {
			try {
				String methodName = "get" + this.capitalizeName(propertyName);
				Method m = object.getClass().getMethod(methodName, null);
				value = m.invoke(object, null);
				if (value instanceof String) {
					return value.toString().replaceAll("'", "''");
				} else {
					return value;
				}
			} catch (Exception e) {
				try {
					String methodName = "is" + this.capitalizeName(propertyName);
					Method m = object.getClass().getMethod(methodName, null);
					value = m.invoke(object, null);
					if (value instanceof String) {
						return value.toString().replaceAll("'", "''");
					} else {
						return value;
					}
				} catch (Exception exx) {
					logger.warn("GET " + propertyName + "  NOT SURPPORTED!!!");
				}
			}
		}
		return null;
	}
	/**
	 * Tries a public field, then setX, which is looked up with exactly propertyClass as its
	 * parameter type. Returns false, after logging a warning, only when both attempts fail.
	 */
	private boolean setValueByDef(Object object, String propertyName, Class propertyClass, Object value) {
		try {
			Field field = object.getClass().getField(propertyName);
			field.set(object, value);
		} catch (Exception ex) {
			try {
				String methodName = "set" + this.capitalizeName(propertyName);
				Method m = object.getClass().getMethod(methodName, new Class[]{propertyClass});
				m.invoke(object, new Object[]{value});
			} catch (Exception e) {
				logger.warn("SET " + propertyName + "  NOT SURPPORTED!!!");
				return false;
			}
		}
		return true;
	}
	/**
	 * Unlike isAbsolutely, only the value "true" (case-insensitive) on the deleteAbsolutely
	 * condition counts.
	 */
	private static boolean executeAbsolutely(Condition[] conditions){
        String condsValue = CommonFunc.getConditionValue(conditions, "deleteAbsolutely");
        if(condsValue!=null&&condsValue.equalsIgnoreCase("true"))
        	return true;
        return false;
	}
	/**
	 * Goes through the shared instance's public delete, so parameter deletion is subject to the
	 * same online check and performs its own pre-search.
	 */
	private synchronized void deleteObjectParams(String volumeName, Condition[] conditions) {
		HSqldbStorageManager.getInstance().delete(volumeName, new DNParameter().fetchMetadata(), conditions);
	}
	
	/**
	 * First searches for the matching objects to collect the ids of those that carry parameters.
	 * It then deletes those parameters, and finally runs the main delete SQL. An offline volume is
	 * allowed only when deleteAbsolutely is "true". The return value counts only the main delete
	 * statements.
	 */
	public synchronized int delete(String volumeName, AbstractMetadata metadata, Condition... conditions) {
		if(volumeName==null)
			return -1;
		if(!isVolumeOnline(volumeName)&&!executeAbsolutely(conditions))
			return -1;
		List list = this.search(volumeName, metadata, conditions);
		boolean hasObjectParams = false; 
		if(list!=null&&list.size()>0 ){
			DNObject object = null;
			List idList = new ArrayList();
			for(int i = 0; i < list.size(); i++) {
				object = (DNObject)list.get(i);
				if(object!=null&&object.getId()!=null&&object.getId().trim().length()>0){
					if(object.getObjectParams() == null||object.getObjectParams().length <= 0) {
						// Collection stops at the first object whose parameter array is null or
						// empty, so only ids gathered before that object are used.
						break;
					}
					hasObjectParams = true;
					idList.add(object.getId());
				}
			}
			//删除对象参数
			if(idList.size()>0&&hasObjectParams){
				// A match list on parentId selects parameters whose parent is any of the collected
				// ids. The second condition limits them to this metadata's class identify.
				Condition delCondition = new Condition();
				delCondition.setPropertyName("parentId");
				delCondition.setMatchList((String[])idList.toArray(new String[0]));
				Condition objectClassCondition = new Condition("parentClass", String.valueOf(metadata.getIdentify()));
				deleteObjectParams(volumeName, new Condition[]{delCondition, objectClassCondition});
			}
		}
		list = null;
		// Uses the default table-operation builder rather than a dbType-specific one. The
		// hasObjectParams flag tells the builder whether parameters were found above.
		List sqls = ConstructSQLBaseActionProvider.getInstance().getTableOperationSql().constructDeleteSQL(volumeName, null, metadata, conditions, null, 0, hasObjectParams, isConvertCharset());
		int count = 0;
		for(int i=0;i<sqls.size(); i++){
			int nowCount = execute(volumeName, sqls.get(i).toString());
			count += nowCount;
		}
		return count;
	}
	
	/**
	 * Turns on the binary-data update only when the metadata's binary field status equals 2. For
	 * any other status, only rows and parameters are updated.
	 */
	public synchronized int update(String volumeName, DNObject object, Condition... conditions) {
		boolean bool = false;
		AbstractMetadata am = object.fetchMetadata();
		if (2 == am.fetchBinaryFieldStatus()) {
			bool = true; 
		}
		return update(volumeName, object, conditions, bool);
	}
	
	/**
	 * Returns -1 for a null or offline volume. Otherwise it returns the sum of the main update
	 * statements' counts. Parameter updates and binary-data updates run afterwards and do not
	 * change that number.
	 */
	public synchronized int update(String volumeName, DNObject object, Condition[] conditions, boolean updateBinaryData) {
		if(volumeName==null)
			return -1;
		if(!isVolumeOnline(volumeName))
			return -1;
		object.fillExtraPropertiesBefore(volumeName);
		List sqls = ConstructSQLBaseActionProvider.getInstance().getTableOperationSql().constructUpdateSQL(volumeName, null, object, conditions, null, 0, isConvertCharset());
		int count = 0;
		for(int i=0;i<sqls.size();i++){
			logger.debug(sqls.get(i));
			count += execute(volumeName, sqls.get(i).toString());
		}
		updateObjectParams(volumeName,object,conditions);
        if(updateBinaryData){
        	try {
        		KnowledgeUtil.updateBinaryData(volumeName, object);
        	} catch(SQLException se) {
        		logger.warn("insert-updateBinaryData:"+se.getMessage());
        	}
        }
        
		return count;
	}
	/**
	 * Returns the distinct values of one column across the whole table, reading the first column
	 * of each row. No volume filter is applied here. SQL errors propagate to the caller. The
	 * dataset is closed in finally even when reading fails.
	 */
	public String[] distinctFieldSearch(String volumeName, AbstractMetadata metadata, String fieldName) throws SQLException{
		
		ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct ").append(initAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, fieldName))); 
		sb.append(" from ").append(initAction.formatTableName(metadata));
		DNJDBCConnector connetor = getConnector(volumeName);
		DNDataset dataset= connetor.getDataset();
		List list = new ArrayList();
		try {
			dataset.open(sb.toString());
			while(!dataset.eof()){
				list.add(dataset.getRow()[0]);
				dataset.moveNext();
			}
		}finally{
			dataset.close();
		}
		return (String[])list.toArray(new String[0]);
	}
	/**
	 * Unlike the overload above, this builds the table name from the prefix plus the formatted
	 * table name and appends a WHERE clause restricting rows to the volume, through
	 * appendVolumeIdField.
	 */
	public String[] distinctFieldSearch(String volumeName, AbstractMetadata metadata, String fieldName, boolean isConvertCharset) throws SQLException{
		
		ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
		StringBuffer sb = new StringBuffer();
		sb.append("select distinct ").append(initAction.formatFieldName(KnowledgeUtil.getFieldDefByFieldName(metadata, fieldName))); 
		sb.append(" from ").append(initAction.addPrefix()).append(KnowledgeUtil.formatDBElement(initAction, metadata.getTableName()));
		sb.append(" WHERE ");
		initAction.appendVolumeIdField(sb, volumeName, metadata);
		DNJDBCConnector connetor = getConnector(volumeName);
		DNDataset dataset= connetor.getDataset();
		List list = new ArrayList();
		try {
			dataset.open(sb.toString());
			while(!dataset.eof()){
				list.add(dataset.getRow()[0]);
				dataset.moveNext();
			}
		}finally{
			dataset.close();
		}
		return (String[])list.toArray(new String[0]);
	}
	/**
	 * Works as an upsert for each parameter: an UPDATE keyed by parentClass, parentId and name is
	 * tried, and when it changes 0 rows the parameter is inserted instead. All updates share one
	 * connector, which is closed in finally. A failure on one parameter is logged and the loop
	 * moves on to the next.
	 */
	private synchronized void updateObjectParams(String volumeName, DNObject object, Condition[] conditions) {
        if (object == null || object.getObjectParams() == null || object.getObjectParams().length == 0) {
            return;
        }
        DNJDBCConnector conn = null;
        try {
	        try {
				conn = getConnector(volumeName);
			} catch (Exception e) {
	            logger.error("Fill knownledge object params error, Can not create statement", e);
				return;
			}
			AbstractMetadata paraMetadata = new DNParameter().fetchMetadata();
			DNParameter[] params = object.getObjectParams();
			String sql = "";
			int parentClass = object.fetchIdentify();
			// The parent id comes from the conditions rather than from the object. If it cannot be
			// resolved, no parameter is touched.
			String parentId = this.selectIdFromCondition(volumeName, object, conditions);
			if (params == null || parentId == null) {
				return;
			}
			int count = params.length;
			for (int i = 0; i < count; i++) {
				try {
					// Single quotes in the value are doubled before the value is placed in the SQL
					// text.
					sql = ConstructSQLBaseActionProvider.getInstance().getSpecialTableOperationSql().getUpdateObjectParams(volumeName, paraMetadata, params[i].getValue().replaceAll("\\'", "''"), parentClass, parentId, params[i].getName(), isConvertCharset());
					logger.debug(sql);
					if(conn.execSql(sql)==0){
	                    params[i].setParentClass(object.fetchIdentify());
	                    params[i].setParentId(parentId);
	                    insert(volumeName, params[i]);
					}
				} catch (Exception ex) {
	                logger.error("Fill knownledge object params error, sql is " + sql, ex);
				}
			}
        } finally {
        	if (conn != null) {
        		try {
        			conn.close();
        		} catch (SQLException e) {
        			e.printStackTrace();
        		}
        	}
        }
	}
	/**
	 * Shortcut: when the only condition is on "id" (case-insensitive), its match value is returned
	 * without running a query. Otherwise the generated query is run, and the second column of the
	 * first row is returned. Null is returned when there are no rows, no conditions, or any error.
	 */
	private String selectIdFromCondition(String volumeName, DNObject object, Condition[] conditions) {
		if (object == null || conditions == null || conditions.length == 0) return null;
		if (conditions.length == 1 && conditions[0].getPropertyName().equalsIgnoreCase("id")) {
			return conditions[0].getMatch();
		}
		
		String sql = ConstructSQLBaseActionProvider.getInstance().getSpecialTableOperationSql().selectIdFromCondition(volumeName, object.fetchMetadata().getTableName(), object.fetchMetadata(), conditions, this.isConvertCharset());
		logger.debug(sql);
		DNJDBCDataset ds = null;
		try {
			ds = getDataset(volumeName);
    		try {	            
       			ds.open(sql);
    			if (ds.eof()) return null;
    			return ds.getRow()[1];
    		} finally {
    			ds.close();
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public List search(String volumeName, AbstractMetadata metadata, Condition... conditions) {
		return search(volumeName, metadata, conditions, null, 0, false);
	}
	
	/**
	 * Returns an empty Vector, not null, when the volume or metadata is null.
	 */
	public List search(String volumeName, AbstractMetadata metadata, Condition[] conditions, Sort[] sorts, long topCount, boolean getFileContent) {
		if(volumeName==null)
			return new Vector();
		if (metadata == null) return new Vector();
		return this.search(volumeName, metadata, conditions, sorts, topCount, null, null, getFileContent);
	}
	
	public SearchResult search(String volumeName, AbstractMetadata metadata, Condition[] conditions, Sort[] sorts, long topCount, boolean getFileContent, int page, int pageSize, boolean fetchCount) {
		return this.search(Config.KNOWLEDGE_DB_TYPE, volumeName, metadata, conditions, null, sorts, topCount, null, null, getFileContent, page, pageSize, fetchCount);
	}
	
	public SearchResult search(String volumeName, AbstractMetadata metadata, Condition[] conditions, FetchPropertys propertys, Sort[] sorts, long topCount, boolean getFileContent, int page, int pageSize, boolean fetchCount) {
		return this.search(Config.KNOWLEDGE_DB_TYPE, volumeName, metadata, conditions, propertys, sorts, topCount, null, null, getFileContent, page, pageSize, fetchCount);
	}
	
	public List search(String volumeName, AbstractMetadata metadata, Condition[] conditions, String filterPropertyName, String[] joinPropertyNames) {
		return this.search(volumeName, metadata, conditions, null, 0, filterPropertyName, joinPropertyNames, false);
	}
	
	/**
	 * Passing -1 for both page and pageSize disables paging. This returns null when the core
	 * search returns null, which happens when no dataset could be obtained.
	 */
	public List search(String volumeName, AbstractMetadata metadata, Condition[] conditions, Sort[] sorts, long topCount, String filterPropertyName, String[] joinPropertyNames, boolean getFileContent) {
		SearchResult result = this.search(Config.KNOWLEDGE_DB_TYPE, volumeName, metadata, conditions, null, sorts, topCount, filterPropertyName, joinPropertyNames, getFileContent, -1, -1, false);
		return result!=null?result.getObjs():null;
	}
	
	public SearchResult search(String volumeName, AbstractMetadata metadata, Condition[] conditions, Sort[] sorts, int page, int pageSize, boolean fetchCount) {
		return this.search(Config.KNOWLEDGE_DB_TYPE, volumeName, metadata, conditions, null, sorts, 0, null, null, false, page, pageSize, fetchCount);
	}

	/**
	 * Returns an empty result for an offline volume but null when no dataset can be obtained.
	 * Paging applies only when both page and pageSize are positive. If an error occurs while
	 * reading rows, the objects collected so far are returned. The dataset is closed in finally.
	 */
	public SearchResult search(int dbType, String volumeName, AbstractMetadata metadata, Condition[] conditions, FetchPropertys propertys, Sort[] sorts, long topCount, String filterPropertyName, String[] joinPropertyNames, boolean getFileContent, int page, int pageSize, boolean fetchCount) {
        SearchResult result = new SearchResult();
		Vector objects = new Vector();
		result.setObjs(objects);
        if(!isVolumeOnline(volumeName))
			return result;
		DNJDBCDataset ds = null;
        String sql = null;
    	try {
    		ds = getDataset(volumeName);
    	} catch (Exception e) {
    		logger.warn("failed to get a DNJDBCConnector", e);
    		return null;
    	}
	    try {
	        sql = ConstructSQLBaseActionProvider.getInstance().getTableOperationSql(dbType).constructSearchSQL(volumeName, metadata, conditions, propertys, sorts, topCount, filterPropertyName, joinPropertyNames, this.isConvertCharset());
	        if(page>0&&pageSize>0){
		        if(fetchCount){
			        // The count query is derived from the unpaged SQL, so it counts every matching
			        // row rather than one page. For page=2 and pageSize=20, the total is fetched
			        // first and then the SQL is wrapped for that page.
			        String countSql = sqlOp.parseCountSql(sql);
		    		DNJDBCDataset dsTmp = ds;
			        try {//计算总数
						int count = 0;
						dsTmp.open(countSql);
						if(!dsTmp.eof()){
				        	String val = dsTmp.getField(0).getValue();
				        	count = Integer.parseInt(val);
				        	dsTmp.moveNext();
						}
				        result.setTotalCount(count);
					} catch (Exception e) {
					} finally {
						if(dsTmp!=null){
							// Closed with close(false) because the same dataset object is reopened
							// below for the main query.
							dsTmp.close(false);
						}
					}
		        }
		        // Wraps the SQL for the requested page; sqlOp was built for the dialect chosen by
		        // getDbType.
		        sql = sqlOp.parse(sql, pageSize, page);
	        }
			logger.debug(sql);
			DNDebugManager.getInstance().addDebugSql(sql);
			if (sql == null)
				return result;
			// A non-positive topCount is passed as 0.
			ds.open(sql, (int)(topCount<=0?0:topCount));
			while (!ds.eof()) {
				// Each non-null row object gets its parameters and after-load extra properties
				// filled before it is added. Nested one-to-one and one-to-many loads inside this
				// call run further searches.
				Object item = this.serializeFromRecord(volumeName, ds, metadata, propertys, getFileContent);
				if (item != null) {
					fillObjectParams(volumeName, (DNObject) item);
					((DNObject)item).fillExtraPropertiesAfter(volumeName);
					objects.add(item);
				}
				ds.moveNext();
			}
		} catch (Exception ex) {
			logger.error("Search knownledge object error, sql is " + sql, ex);
			return result;
		}finally{
			try {
				if(ds!=null)
					ds.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	//获得总数
	public long getTotalCount(String volumeName, AbstractMetadata metadata, Condition[] conditions) {
		final long ERR_VALUE = 0;
        boolean isAbsolutely =  isAbsolutely(conditions); 
		if(!isVolumeOnline(volumeName)&&!isAbsolutely)
			return ERR_VALUE;
		if(isAbsolutely){
			// The flag condition is removed here so that it is not turned into part of the WHERE
			// clause.
			conditions = CommonFunc.removeConditions(conditions, "absolutelyKnowledgeOperation");
		}
		long count = 0;
		DNJDBCDataset ds = null;
    	try {
    		ds = getDataset(volumeName);
    	} catch (Exception e) {
    		logger.warn("getTotalCount:failed to get a DNJDBCConnector", e);
    		return ERR_VALUE;
    	}
    	try {	
	        String sql = ConstructSQLBaseActionProvider.getInstance().getTableOperationSql(Config.KNOWLEDGE_DB_TYPE).constructCountSql(volumeName, metadata, conditions, this.isConvertCharset());
			logger.debug(sql);
			if (sql == null)
				return ERR_VALUE;
	        try {
				ds.open(sql, 0); 
				if(ds.eof()) return ERR_VALUE;
				count = Long.parseLong(ds.getField(0).getValue());
			} catch (Exception ex) {
				logger.error("getTotalCount:Search knownledge object error, sql is " + sql, ex);
				return ERR_VALUE;
			}
    	}
    	finally {
    		try {
    			ds.close();
    		}
    		catch (Exception ex) {
    			
    		}
    	}
		return count;
	}
	
	/**
	 * Loads the NAME, VALUE and ID columns of the rows stored for this object's class identify and
	 * id. Only names that already match one of the object's declared parameters, through
	 * findParam, are applied; other rows are ignored. If no dataset can be obtained, the method
	 * returns silently.
	 */
	private void fillObjectParams(String volumeName, DNObject object) {
        if (object == null || object.getObjectParams() == null ||
                                                object.getObjectParams().length == 0) {
            return;
        }
		// fill object parameters
		DNJDBCDataset ds = null;
		try {
			ds = getDataset(volumeName);
		} catch (Exception e) {
		}
		if(ds == null){
			return;
		}
		String sql = "";
        sql = ConstructSQLBaseActionProvider.getInstance().getSpecialTableOperationSql().getFillObjectParams(volumeName, new DNParameter().fetchMetadata(), object.fetchIdentify(), object.getId(), this.isConvertCharset());
		logger.debug(sql);
		try {
            try {
                ds.open(sql);
                while (!ds.eof()) {
                    String name = ds.getField("NAME").getValue();

                    DNParameter param = object.findParam(name);
                    if (param != null) {
                        param.setValue(ds.getField("VALUE").getValue());
                        param.setId(ds.getField("ID").getValue());
                    }
                    ds.moveNext();
                }
            } finally {
    			ds.close();
            }
		} catch (Exception ex) {
            logger.error("Fill knownledge object params error, sql is " + sql, ex);
		}
	}
	
	
	/**
	 * Instantiates the metadata's object class and sets one property per selected field. Fields
	 * are processed in list order. If an error occurs, the partly filled object is returned, or
	 * null if instantiation itself failed.
	 */
	private Object serializeFromRecord(String volumeName, DNJDBCDataset ds, AbstractMetadata metadata, FetchPropertys propertys, boolean getFileContent) {
		DNObject item = null;
		try {
			item = (DNObject)metadata.getDNObjectClass().newInstance();
			List fields = getSearchColumnFields(metadata, propertys);
			for (int i = 0; i < fields.size(); i++) {
				DNFieldDef def = (DNFieldDef)fields.get(i);
				switch(def.getFieldType()) {
				case 5:
					if (getFileContent) {
						// The file id is the concatenation of the primary-key values plus the
						// field's suffix. It is built from the item itself, so those key
						// properties must already have been set by earlier fields in the list.
						// Content is read only when getFileContent is true.
						String fileId = getFileNameByPrimaryList(null, item, metadata.getPrimaryFields()) + def.getFileSuffix();
						byte[] data = null;
						data = KnowledgeUtil.readKnowledgeDataById(volumeName, fileId);
						setValueByDef(item, def.getPropertyName(), def.getPropertyClass(), getFileData(data, def.getPropertyClass()));
					}
					break;
				case 6:
					{ //one to one
						AbstractMetadata tmpMetadata = getSearchDNObjectByParent(metadata, def.getPropertyClass());
						// Loads the related rows by running a nested search. Its conditions equate
						// the child's foreign-key properties with this item's values, and it may
						// recurse further through its own related fields.
						List tmpRets = search(volumeName, tmpMetadata, getConditionByDef(item, tmpMetadata), null, 0, null, null, getFileContent);
						// Only the first match is kept for this field; when nothing matches, the
						// property is explicitly set to null.
						if (tmpRets.size() > 0) {
							setValueByDef(item, def.getPropertyName(), def.getPropertyClass(), tmpRets.get(0));
						} else {
							setValueByDef(item, def.getPropertyName(), def.getPropertyClass(), null);
						}
					}
					break;
				case 7:
					{ //one to more
						AbstractMetadata tmpMetadata = getSearchDNObjectByParent(metadata, def.getPropertyClass());
						List tmpRets = search(volumeName, tmpMetadata, getConditionByDef(item, tmpMetadata), null, 0, null, null, getFileContent);
						if (tmpRets.size() > 0) {
							// A zero-length array of the property's component type makes toArray
							// return a correctly typed array, such as Foo[] rather than Object[],
							// which the setter needs.
							Object[] values = (Object[])Array.newInstance(def.getPropertyClass().getComponentType(), 0);
							values = tmpRets.toArray(values);
							setValueByDef(item, def.getPropertyName(), def.getPropertyClass(), values);
						} else {
							setValueByDef(item, def.getPropertyName(), def.getPropertyClass(), null);
						}
					}
					break;
				case 10:
					setValueByDef(item, def.getPropertyName(), def.getPropertyClass(), getDbData(ds, def.getFieldName(), def.getPropertyClass()));
					break;
				case 1:
				case 2:
				case 3:	
				case 4:
				case 8:
				case 9:
				default:
					setValueByDef(item, def.getPropertyName(), def.getPropertyClass(), getDbData(ds, def.getFieldName(), def.getPropertyClass()));
					break;
				}
			}
		} catch (Exception ex) {
			logger.error("Create object by data error", ex);
		}
		return item;
	}

	/**
	 * Returns all fields when no properties are requested. Otherwise fields follow the order of
	 * the requested properties, matched by exact name. A name requested twice yields its field
	 * twice, and an unknown name is dropped.
	 */
	private List<DNFieldDef> getSearchColumnFields(AbstractMetadata metadata, FetchPropertys propertys) {
		if (metadata == null) {
			return null;
		}
		if (propertys == null || propertys.getPropertys().length == 0) {
			return metadata.getAllFields();
		}
		
		List<DNFieldDef> res = new ArrayList<DNFieldDef>();
		List fieldsList = metadata.getAllFields();
		FetchKnowledgeProperty[] propertyobjs = propertys.getPropertys();
		
		int cCount = 0;
		for (int i = 0; i < propertyobjs.length; i++) {
			String propertyName = propertyobjs[i].getProperty();
			for (int j = 0; j < fieldsList.size(); j++) {
				DNFieldDef def = (DNFieldDef)fieldsList.get(j);
				if(def.getPropertyName().equals(propertyName)) {
					res.add(def);							
				}
			}
		}
		return res;
	}
	
	/**
	 * For each child field whose foreign class is the parent's class, adds an equality condition:
	 * the child property must equal the string value of the parent's foreign property. Returns an
	 * empty array when no field matches or when either argument is null.
	 */
	private Condition[] getConditionByDef(DNObject parentObject, DNMetadata metadata) {
		Condition[] conditions = new Condition[0];
		if (parentObject == null || metadata == null)
			return conditions;
		ArrayList conditionList = new ArrayList();
		List fields = metadata.getAllFields();
		for (int i = 0; i < fields.size(); i++) {
			DNFieldDef def = (DNFieldDef)fields.get(i);
			if (parentObject.getClass().equals(def.getForeignObjectClass())) {
				Object value = getValueByDef(parentObject, def.getForeignProperty());
				conditionList.add(new Condition(def.getPropertyName(), value.toString()));
			}
		}
		conditions = (Condition[])conditionList.toArray(conditions);
		return conditions;
	}
	/**
	 * Returns the child metadata only when at least one of the child's fields points back at the
	 * parent's DNObject class; otherwise it returns null. Array classes are unwrapped the same way
	 * as in getMetadataByDef.
	 */
	private AbstractMetadata getSearchDNObjectByParent(AbstractMetadata parentMetadata, Class subClass) {
		if (parentMetadata == null || subClass == null) {
			return null;
		}
		try {
			Object obj = null;
			if (subClass.isArray()) {
				String name = subClass.getName();
				name = name.substring(2, name.length()-1);
				obj = Class.forName(name).newInstance();
			} else {
				obj = subClass.newInstance();
			}
			if (obj == null) return null;
			DNObject dnObject = (DNObject)obj;
			AbstractMetadata metadata = dnObject.fetchMetadata();
			List fields = metadata.getAllFields();
			for (int i = 0; i < fields.size(); i++) {
				DNFieldDef def = (DNFieldDef)fields.get(i);
				if (parentMetadata.getDNObjectClass().equals(def.getForeignObjectClass())) {
					return this.getMetadataByDef(subClass);
				}
			}
		} catch (Exception ex) {
			logger.error("getSearchDNObjectByParent error", ex);
		}
		return null;
	}
	
	/**
	 * Reads the column as a string and converts it to the target class. If the read fails, the
	 * value stays "". Any conversion error is logged and returns null.
	 */
	private Object getDbData(DNJDBCDataset ds, String fieldName, Class valueClass) {
		String value = "";
		try {
			value = ds.getField(fieldName).getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (String.class.equals(valueClass)) {
				return value;
			}
			else if (long.class.equals(valueClass)) 
			{
				// Blank numeric values become 0, so an empty column yields 0 rather than a parse
				// error; the same rule applies to the Integer and Double branches.
				if(StringUtils.isBlank(value))
					value = "0";
				return new Long(value);
			} 
			else if (Long.class.equals(valueClass)) 
			{
				if(StringUtils.isBlank(value))
					value = "0";			
				return new Long(value);
			} 
			else if (int.class.equals(valueClass)) 
			{
				if(StringUtils.isBlank(value))
					value = "0";			
				return new Integer(value);
			} 
			else if (Integer.class.equals(valueClass)) 
			{
				if(StringUtils.isBlank(value))
					value = "0";			
				return new Integer(value);
			}
			else if (boolean.class.equals(valueClass)) {
				// Blank values and "0" give false, and "true" or "false" are parsed directly.
				// Anything else is parsed as a number: "0.00" gives false and "2" gives true. A
				// non-numeric word such as "yes" throws, and the method returns null.
				if(value==null||value.trim().length()<=0||value.trim().equalsIgnoreCase("0"))
					return new Boolean(false);
				else if(value.equalsIgnoreCase("true")||value.equalsIgnoreCase("false"))
					return new Boolean(value);
				else if(Double.parseDouble(value)==0.0)
					return new Boolean(false);
				else
					return new Boolean(true);
			}			
			else if (Boolean.class.equals(valueClass)) {
				if(value==null||value.trim().length()<=0||value.trim().equalsIgnoreCase("0"))
					return new Boolean(false);
				else if(value.equalsIgnoreCase("true")||value.equalsIgnoreCase("false"))
					return new Boolean(value);
				else if(Double.parseDouble(value)==0.0)
					return new Boolean(false);
				else
					return new Boolean(true);
			}		
			else if (double.class.equals(valueClass)) {
				if(StringUtils.isBlank(value))
					value = "0";			
				return new Double(value);			
			}			
			else if (Double.class.equals(valueClass)) {
				if(StringUtils.isBlank(value))
					value = "0";			
				return new Double(value);			
			}
			else if (Date.class.equals(valueClass)) {
				// java.sql.Date properties receive the raw string, not a Date object.
				return value;
			}
			else if (byte[].class.equals(valueClass)) {
			    if(StringUtils.isBlank(value))
			    {
			        return new byte[0];
			    }
			    else
			    {
			    	// A non-blank byte[] column is re-read through getVal instead of converting
			    	// the string.
			    	return ds.getField(fieldName).getVal();
				}
			} else {
				return value;
			}
		} catch(Exception ex) {
			logger.error("Get db field ("+ fieldName + ") value to class (" + valueClass + ") error", ex);
			return null;
		}
	}

	/**
	 * Strings and char arrays are decoded with the platform default charset. Any other target
	 * class receives the raw bytes. A null array gives null.
	 */
	private Object getFileData(byte[] data, Class valueClass) {
		if (data == null) return null;
		if (String.class.equals(valueClass)) {
			return new String(data);
		} else if (byte[].class.equals(valueClass)) {
			return data;
		} else if (char[].class.equals(valueClass)) {
			return new String(data).toCharArray();
		} else {
			return data;
		}
	}
	
	/**
	 * Works only when the configured database type is 0. It refuses a null name and the system
	 * volume, whose display name is compared case-insensitively. It deletes the plain files
	 * directly inside the volume's directory, leaves any subdirectories, and then tries to remove
	 * the directory itself.
	 */
	public boolean deleteDB(String dbName){
		if(Config.KNOWLEDGE_DB_TYPE!=0)
			return false;
		if (dbName == null || dbName.equals(Const.SYSTEM_VOLUME) || dbName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)) {
			return false;
		}
        try {
            File root = new File(DBPATH + dbName);
            File[] files = root.listFiles();
            if (files != null) {
                for (int i = 0;i < files.length; i++) {
                    if(!files[i].isDirectory())
                    {
                        files[i].delete();
                    }
                }
            }
            root.delete();
            // The results of the individual File.delete calls are not checked, so true means only
            // that no exception was thrown.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

	}
}
