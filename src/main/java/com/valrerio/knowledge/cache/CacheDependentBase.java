/*
 * Keeps object caches consistent across servers that share the system volume's database. Each
 * server has a dn_serverlist row whose updateTime marks how far it has read. launchCacheUpdate
 * records a change in dn_servercache under this server's guid. updateCache on the other servers
 * replays rows at or after their own mark and then advances it. clearCache deletes rows every
 * registered server has passed and drops servers with stale marks. regServer has to run first,
 * because without this server's row the comparison in updateCache has no value and no change row
 * matches.
 */
package com.valrerio.knowledge.cache;

import com.valrerio.auth.VersionConfig;
import com.valrerio.cache.CacheManagerGather;
import com.valrerio.cache.DNObjectCacheManager;
import com.valrerio.cache.ICache;
import com.valrerio.cache.config.ICacheConfig;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.dnserver.DBOperation;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.SystemOperation;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.pool.AbstractDeserializationCondition;
import com.valrerio.knowledge.pool.DefaultDeserializerCondition;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.PoolException;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.storager.DNObjectDBDeserializer;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.toolkit.common.UUID;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import net.sf.ehcache.Cache;
import net.sf.ehcache.constructs.blocking.SelfPopulatingCache;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

import org.apache.commons.collections.CollectionUtils;

/**
 * 依存于缓存同步机制的基本操作　<br />
 * 
 */
public class CacheDependentBase implements ICacheDependent {

	protected static final ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 更新操作　<br />
	 */
	public static final int UPDATETYPE_UPDATE = 0;
	
	/**
	 * 删除操作　<br />
	 */
	public static final int UPDATETYPE_DELETE = 1;
	
	/**
	 * 租户授权信息　<br />
	 */
	public static final int OBJECT_TYPE_TENANT_AUTH = 1001;
	
	/**
	 * 租户配置信息　<br />
	 */
	public static final int OBJECT_TYPE_TENANT_CONFIG = 1002;
	
	/**
	 * 知识库连接信息　<br />
	 */
	public static final int OBJECT_TYPE_VOLUME_CONNINFO = 1101;	
	
	/**
	 * Formats column names into the identifier form used by every statement here. The server guid
	 * below is read once per instance and tags this server's rows in both tables.
	 */
	private ConstructSQLBaseAction sqlAction
		= ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
	// 本服务器的guid	
	private String svrGUID = DNServer.getService().getServerGUID(null);
	// 实例
	private static CacheDependentBase instance;
	
	/**
	 * 取得CacheDependentBase实例　<br />
	 * 
	 * @return　CacheDependentBase实例
	 */
	public synchronized static CacheDependentBase getInstance() {
		// Lazily creates the shared instance. The method is synchronized, so threads calling it
		// concurrently receive the same object.
		if (instance == null)
			instance = new CacheDependentBase();
		
		return instance;
	}
	
	/**
	 * 服务器端启动时向服务器列表登记自身信息　<br />
	 * 检测dn_serverlist表是否有本服务器的guid信息，如果有则更新其updateTime字段;<br />
	 * 如果没有则插入该表<br />	 
	 */
	public void regServer() {
		// Looks up this server's row by guid. A failed query yields null, which isNotEmpty treats
		// like no row, so the insert branch then runs.
		String selSql = new StringBuilder("select ")
							.append(sqlAction.format("id"))
							.append(" from dn_serverlist where ")
							.append(sqlAction.format("guid"))
							.append(" = '")
							.append(svrGUID).append("'").toString();
		
		List<Object[]> svrList = this.getDbDatas(selSql); 
		// 更新updateTime
		if (CollectionUtils.isNotEmpty(svrList)) {
			updateServerTime();
		}
		// 登记服务器信息		
		else {
			// Row ids are the first 20 characters of a random UUID string, which fits the
			// varchar(45) id column.
			String id = UUID.randomUUID().toString().substring(0, 20);
			
			StringBuffer regSql = new StringBuffer();
			regSql.append("insert into dn_serverlist (");
			regSql.append(sqlAction.format("id")).append(",");
			regSql.append(sqlAction.format("guid")).append(",");
			regSql.append(sqlAction.format("updateTime"));
			regSql.append(") values (");
			regSql.append("'").append(id).append("'").append(",");
			regSql.append("'").append(svrGUID).append("'").append(",");
			// The timestamp comes from the database clock, not this JVM, so marks and change rows
			// from every server compare on one clock.
			regSql.append(getSysDateFunc());
			regSql.append(")");
			
			this.execDbUpdate(regSql.toString());
		}		
	}
	
	/**
	 * 更新updateTime为指定时间，未指定时为当前时间　<br />
	 * 
	 * @param time 指定时间
	 * @return 更新记录数
	 */
	private int updateServerTime(Object... time) {
		StringBuffer sql = new StringBuffer();
		// With no argument, the database's current-time function is written inline. With one
		// argument, a ? placeholder is written and execDbUpdate binds the value; updateCache uses
		// this to store the time it read before querying.
		sql.append("update dn_serverlist set ").append(sqlAction.format("updateTime")).append("=")
		   .append(time.length == 0 ? getSysDateFunc() : "?").append(" where ").append(sqlAction.format("guid"))
		   .append("='").append(svrGUID).append("'");
		
		return execDbUpdate(sql.toString(), time); 
	}
	
	/**
	 * 往dn_servercache表插入一笔更新信息　<br />
	 * 
	 * @param volumeName 知识库名
	 * @param objectType 对象类型
	 * @param objectId 对象id
	 * @param updateType 更新类型 
	 */
	public void launchCacheUpdate(String volumeName, int objectType, String objectId, int updateType) {
		
		// Outside multi-tenant mode the cluster-deploy feature gates this call, and without that
		// feature nothing is recorded. updateCache and clearCache apply the same gate.
		if(!DNServerOption.multTenantMode) {
			boolean bSupport = VersionConfig.getInstance().isSupportFun("FUN_CLUSTERDEPLOY", DNServer.getAuth("1"));
			if(!bSupport) {
				return;
			}
		}
		
		String id = UUID.randomUUID().toString().substring(0, 20);
		
		StringBuffer sql = new StringBuffer();
		sql.append("insert into dn_servercache (");
		sql.append(sqlAction.format("id")).append(",");
		sql.append(sqlAction.format("srcSvrGuid")).append(",");
		sql.append(sqlAction.format("volumeName")).append(",");
		sql.append(sqlAction.format("objectType")).append(",");
		sql.append(sqlAction.format("objectId")).append(",");	
		sql.append(sqlAction.format("updateType")).append(",");
		sql.append(sqlAction.format("updateTime"));
		sql.append(") values (");
		sql.append("'").append(id).append("'").append(",");
		sql.append("'").append(svrGUID).append("'").append(",");
		// Text values are quote-escaped, e.g. a'b is written as 'a''b'. The two type values are
		// appended as bare numbers.
		sql.append("'").append(escapeSql(volumeName)).append("'").append(",");
		sql.append(objectType).append(",");
		sql.append("'").append(escapeSql(objectId)).append("'").append(",");
		sql.append(updateType).append(",");
		sql.append(getSysDateFunc());
		sql.append(")");
		
		this.execDbUpdate(sql.toString());
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号　<br />
	 * 
	 * @param value 原始值
	 * @return 转义后的值，null时原样返回
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, e.g. it's becomes it''s; null is returned unchanged.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}
	
	/**
	 * 更新缓存信息　<br />
	 */
	public void updateCache() {
		
		if(!DNServerOption.multTenantMode) {
			boolean bSupport = VersionConfig.getInstance().isSupportFun("FUN_CLUSTERDEPLOY", DNServer.getAuth("1"));
			if(!bSupport) {
				return;
			}
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		sql.append(sqlAction.format("volumeName")).append(",");
		sql.append(sqlAction.format("objectType")).append(",");
		sql.append(sqlAction.format("objectId")).append(",");
		sql.append(sqlAction.format("updateType"));
		sql.append(" from dn_servercache where ");
		// Selects change rows written by other servers at or after this server's mark. They are
		// sorted by time, then by object type, so changes replay in the order they were recorded.
		sql.append(sqlAction.format("srcSvrGuid")).append(" <> '").append(svrGUID).append("'");
		sql.append(" and ");
		sql.append(sqlAction.format("updateTime"));
		sql.append(" >= ");
		sql.append("(select ").append(sqlAction.format("updateTime")).append(" from dn_serverlist");
		sql.append(" where ").append(sqlAction.format("guid")).append(" ='").append(svrGUID).append("')");
		sql.append(" order by ").append(sqlAction.format("updateTime")).append(" asc");
		sql.append(" , ").append(sqlAction.format("objectType")).append(" asc");
		
		// 查询前的数据库时间，查询后才插入的信息在下次更新时仍会取到
		List<Object[]> timeList = this.getDbDatas("select " + getSysDateFunc() + " from dn_serverlist");
		List<Object[]> updateList = this.getDbDatas(sql.toString());
		
		// 更新cache
		if (CollectionUtils.isNotEmpty(updateList)) {
			// Each row holds volumeName, objectType, objectId and updateType, matching the select
			// list. Types below 1001 evict a cached DNObject, while 1001, 1002 and 1101 reload
			// tenant auth, tenant config or volume connection data. Any other type is skipped.
			for (Object[] objs : updateList) {
				// VolumeName
				String volumeName = objs[0].toString();					
				String sObjectType = objs[1].toString();
				// When the column comes back as a Number, pattern 0 formats it without a fraction,
				// e.g. 1001.0 becomes 1001, so parseInt accepts it.
				if (objs[1] instanceof java.lang.Number ){
					sObjectType = new DecimalFormat("0").format(objs[1]);
				}
				int objectType = Integer.parseInt(sObjectType);					
				// objectId
				String objectId = objs[2].toString();
				
				// 更新DNObject
				if (objectType < 1001) {
					removeCache(volumeName, objectType, objectId);
				}
				// 更新租户授权信息
				else if (objectType == OBJECT_TYPE_TENANT_AUTH) {
					SystemOperation.updateTenantAuth(objectId);
				}
				// 更新租户配置信息
				else if (objectType == OBJECT_TYPE_TENANT_CONFIG) {
					SystemOperation.updateTenantConfigs(objectId);
				}
				// 更新知识库连接信息
				else if (objectType == OBJECT_TYPE_VOLUME_CONNINFO) {
					DBOperation.updateConnInfo(volumeName, objectId);
				}				
			}
		}
		
		// 更新本服务器updateTime为查询前的时间，查询失败时不更新，下次更新时仍会取到
		if (updateList != null && CollectionUtils.isNotEmpty(timeList))
			updateServerTime(timeList.get(0)[0]);
	}
	
	/**
	 * 清理dn_servercache表中已经更新的信息　<br />
	 * 
	 * @param cacheClearInterval 清理间隔
	 */
	public void clearCache(long cacheClearInterval) {
		
		if(!DNServerOption.multTenantMode) {
			boolean bSupport = VersionConfig.getInstance().isSupportFun("FUN_CLUSTERDEPLOY", DNServer.getAuth("1"));
			if(!bSupport) {
				return;
			}
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		sql.append(sqlAction.format("id")).append(" from dn_servercache where ");
		// Only rows this server wrote are deleted, and only those older than the smallest mark in
		// dn_serverlist, which every registered server has already replayed. For example, marks at
		// t=5 and t=20 allow deleting rows stamped before t=5.
		sql.append(sqlAction.format("srcSvrGuid")).append(" = '").append(svrGUID).append("'");
		sql.append(" and ");
		sql.append(sqlAction.format("updateTime"));
		sql.append(" < ");
		sql.append("(select min(");
		sql.append(sqlAction.format("updateTime"));
		sql.append(" ) from dn_serverlist)");
		List<Object[]> cacheList = this.getDbDatas(sql.toString());
		// 删除同步表
		if (CollectionUtils.isNotEmpty(cacheList)) {
			// Rows are deleted one statement at a time by id. A failed delete is only printed, and
			// the loop continues with the next id.
			for (Object[] objs : cacheList) {
				String id = objs[0].toString();
				StringBuffer delSql = new StringBuffer();
				delSql.append("delete from dn_servercache where ").append(sqlAction.format("id"))
				      .append(" = '").append(id).append("'");
				
				this.execDbUpdate(delSql.toString());
			}
		}
		// 清除serverlist表信息
		StringBuffer delSvrSql = new StringBuffer();
		// Drops every server whose mark plus the interval is earlier than now, including this one,
		// so a server that stopped polling no longer holds back the minimum used above. With
		// 3,600,000 ms, a server last updated more than an hour ago is removed.
		delSvrSql.append("delete from dn_serverlist where ");
		delSvrSql.append(getSysDateFunc());
		delSvrSql.append(" > ");
		delSvrSql.append(getDateAddFunc("updateTime", cacheClearInterval));
		
		this.execDbUpdate(delSvrSql.toString());
	}
	
	/**
	 * 查询ResultSet并返回其中数据　<br />
	 * 
	 * @param sql 要查询的语句
	 * @return ResultSet中的数据，查询失败时为null
	 */
	private List<Object[]> getDbDatas(String sql) {
		DNJDBCDataset ds = null;
		List<Object[]> list = new ArrayList<Object[]>();
		try {			
			// Errors are printed and swallowed, so a failed query yields null rather than an empty
			// or partial list. execDbUpdate likewise returns -1 on failure.
			ds = ConnectionProvider.getInstance().getKnowledgeDataSet(Const.SYSTEM_VOLUME);
			ds.open(sql);
			// Rows are copied one at a time until eof. The dataset is closed in finally whether or
			// not reading failed.
			while( !ds.eof() ) {
				Object[] data = ds.getRowData();				
				list.add(data);
				ds.moveNext();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		} finally {
			try {
				if (ds != null) {
					ds.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * 执行更新或删除操作　<br />
	 * 
	 * @param sql 要操作的语句
	 * @param params 语句中?的参数值
	 * @return 操作结果
	 */
	private int execDbUpdate(String sql, Object... params) {
		// -1 remains the result when getting the connection or executing the statement fails.
		int count = -1;
		DNJDBCConnector conn = null;
		try {			
			conn = ConnectionProvider.getInstance().getKnowledgeConnector(Const.SYSTEM_VOLUME);
			if (params.length == 0) {
				count = conn.execSql(sql);
			} else {
				// Parameters are bound 1-based in argument order. The statement is closed in its
				// own finally before the connection is released.
				PreparedStatement ps = conn.getCon().prepareStatement(sql);
				try {
					for (int i = 0; i < params.length; i++)
						ps.setObject(i + 1, params[i]);
					count = ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return count;
	}
	
	/**
	 * 取得dateadd日期函数　<br />
	 * 
	 * @param field 基准日期字段名
	 * @param cacheClearInterval 扩展的毫秒数
	 * @return dateadd日期函数
	 */
	private String getDateAddFunc(String field, long cacheClearInterval) {
		String ret = "";
		// Milliseconds become whole seconds by integer division, e.g. 3,600,000 becomes 3600 and
		// 1,500 becomes 1.
		cacheClearInterval = cacheClearInterval/1000;
		// Type 2 yields field+numtodsinterval(n,'second'), type 4 yields DATEADD(ss,n,field) and
		// type 6 yields date_add(field, interval n second). There is no default branch, so any
		// other type returns an empty string.
		switch (Config.KNOWLEDGE_DB_TYPE) {
        	case 2:
        		ret = new StringBuilder(sqlAction.format(field))
        		      .append("+numtodsinterval(")
        		      .append(cacheClearInterval).append(",'second')").toString();
        		break;
        	case 4:
        		ret = new StringBuilder("DATEADD(ss,")
        			  .append(cacheClearInterval).append(",")
        			  .append(sqlAction.format(field)).append(")").toString();
        		break;
        	case 6:
        		ret = new StringBuilder("date_add(")
        			  .append(sqlAction.format(field)).append(", interval ")
      			 	  .append(cacheClearInterval).append(" second)").toString();
		        break;
		}
		return ret;
	}
	
	/**
	 * 取得系统时间函数　<br />
	 * 
	 * @return 系统时间函数
	 */
	private String getSysDateFunc() {
		String sysDate = "";
		switch (Config.KNOWLEDGE_DB_TYPE) {
		    case 2:
		    	sysDate = "SYSDATE";
			    break;
		    case 4:
		    	sysDate = "GETDATE()";
			    break;
		    case 6:
		    	sysDate = "SYSDATE()";
		    	break;
		    // Any unlisted type gets the same function text as type 6.
		    default:
		    	sysDate = "SYSDATE()";
			    break;

		}
		return sysDate;
	}
	
	/**
	 * DNObject删除对应的缓存　<br />
	 * 
	 * @param volumeName 知识库名
	 * @param objectType 对象类型
	 * @param objectId 对象id
	 */
	private void removeCache(String volumeName, int objectType, String objectId) {
		
		// 删除文件类型DNObject时，删除对应的映射缓存
		if(objectType == Const.ID_FILEPROPERTY){
			// The name-to-id mapping is keyed by name, so the file object is fetched to learn its
			// name. If the pool returns null, the mapping is left alone.
			DNObject fileObj = FilePropertyPool.getInstance().getDNObject(volumeName, objectId);
			if(fileObj!=null)
				// 删除对应的Name-id映射表
				FilePropertyPool.getInstance().removeNameIdMap(volumeName, fileObj.getName());
		}
		
		// getCache throws PoolException when the volume has no cache manager. The exception
		// propagates out of updateCache, skipping the remaining rows and the mark update.
		ICache cache = getCache(volumeName, objectType);
		cache.removeObject(objectId);	
	}
	
	private ICache getCache (String volumeName, int objectType) {
		
		ICache cache = null;
		DNObjectCacheManager cacheMgr = CacheManagerGather.getInstance().getDNObjectCacheManager(volumeName);
		if (cacheMgr != null) {
			cache = getDNObjectCache(cacheMgr, objectType);
			if (cache == null) {
				StringBuffer buf = new StringBuffer("DNObjectCache is null,volumeName is");
				buf.append(volumeName).append(",objectType is ").append(objectType);				
				throw new PoolException(buf.toString());
			}
		} else {			
			throw new PoolException(new StringBuilder("DNObjectCacheManager is null,volume is ")
									.append(volumeName).toString());
		}
		
		return cache;
	}
	
	private synchronized ICache getDNObjectCache(DNObjectCacheManager cacheMgr, int objectType) {

		// objectType indexes METADATA_REPOSITRY with an offset of one, so valid values run from 1
		// to its length; type 3, for example, uses entry 2.
		if (objectType <= 0
				|| objectType > DNObjectStorager.METADATA_REPOSITRY.length)
			throw new IllegalArgumentException(res.getString("DNSERVER_1991")
					+ objectType);

		// Caches are named by the decimal type, so type 3 is the cache named 3.
		String cacheName = new StringBuilder().append(objectType).toString();
		ICache cache = cacheMgr.getCache(cacheName);

		// A missing cache is built on demand and registered with the manager, so a lookup made
		// only to evict can create an empty cache. Status is set to 1 for a new cache and 2 for an
		// existing one.
		if (cache == null) {

			// 创建ehcache实例
			ICacheConfig cc = cacheMgr.getConfig().getCacheConfig();
			Cache ehCache = new Cache(
					cacheName,
					cc.getMaxElementsInMemory(),
					MemoryStoreEvictionPolicy.fromString(cc
							.getMemoryStoreEvictionPolicy()),
					cc.isOverflowToDisk(),
					cacheMgr.getConfig().getDiskStoreConfig().getPath(),
					cc.isEternal(),
					cc.getTimeToLiveSeconds(),
					cc.getTimeToIdleSeconds(),
					cc.isDiskPersistent(),
					cc.getDiskExpiryThreadIntervalSeconds(),
					null,
					null,
					cc.getMaxElementsOnDisk(),
					cc.getDiskSpoolBufferSizeMB());

			// 创建DNObject反序列化处理
			AbstractDeserializationCondition deserializerCondition = null;
			AbstractMetadata metadata = DNObjectStorager.METADATA_REPOSITRY[objectType - 1];
			// The object pool's deserialization condition is used when there is one. Otherwise a
			// default condition is created and set to the metadata's identify value.
			if(metadata.getObjectPool()!=null){
				deserializerCondition = metadata
				.getObjectPool().getDeserializationCondition();			
			}

			if (deserializerCondition == null) {
				deserializerCondition = new DefaultDeserializerCondition(0);
				((DefaultDeserializerCondition) deserializerCondition)
						.setObjectType(metadata.getIdentify());
			}
			
			DNObjectDBDeserializer deserializer = new DNObjectDBDeserializer(
					cacheMgr.getVolumeName(), deserializerCondition);
			// The SelfPopulatingCache loads a key missing on get through the deserializer, so an
			// evicted object is recreated on its next access.
			SelfPopulatingCache spCache = new SelfPopulatingCache(ehCache,
					deserializer);
			cache = new com.valrerio.cache.Cache(spCache);
			((com.valrerio.cache.Cache) cache)
					.setStatus(1);
			cacheMgr.addCache(cache);
		} else {
			((com.valrerio.cache.Cache) cache)
					.setStatus(2);
		}
		return cache;
	}
	
	/**
	 * 服务器信息列表表　<br />
	 */
	public String createSvrListTableSql() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE dn_serverlist( ");
		buf.append(sqlAction.format("id")).append(" varchar(45) NOT NULL,");
		buf.append(sqlAction.format("guid")).append(" varchar(50) DEFAULT NULL,");
		// Type 2 declares updateTime as date and other types as datetime; the change table below
		// follows the same rule.
		if(Config.KNOWLEDGE_DB_TYPE==2){
			buf.append(sqlAction.format("updateTime")).append(" date DEFAULT NULL,");
		} else {
			buf.append(sqlAction.format("updateTime")).append(" datetime DEFAULT NULL,");
		}		
		buf.append(sqlAction.format("description")).append(" varchar(200) DEFAULT NULL,");
		buf.append("PRIMARY KEY (").append(sqlAction.format("id")).append(")");
		buf.append(")");
		return buf.toString();
	}
	
	/**
	 * 缓存同步信息表　<br />
	 */
	public String createSvrCacheTableSql() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE dn_servercache( ");
		buf.append(sqlAction.format("id")).append(" varchar(45) NOT NULL,");
		buf.append(sqlAction.format("srcSvrGuid")).append(" varchar(50) DEFAULT NULL,");
		buf.append(sqlAction.format("volumeName")).append(" varchar(100) DEFAULT NULL,");
		buf.append(sqlAction.format("objectType")).append(" int DEFAULT NULL,");
		buf.append(sqlAction.format("objectId")).append(" varchar(50) DEFAULT NULL,");
		buf.append(sqlAction.format("updateType")).append(" int DEFAULT NULL,");
		if(Config.KNOWLEDGE_DB_TYPE==2){
			buf.append(sqlAction.format("updateTime")).append(" date DEFAULT NULL,");
		} else {
			buf.append(sqlAction.format("updateTime")).append(" datetime DEFAULT NULL,");
		}		
		buf.append("PRIMARY KEY (").append(sqlAction.format("id")).append(")");		
		buf.append(")");
		return buf.toString();
	}

}
