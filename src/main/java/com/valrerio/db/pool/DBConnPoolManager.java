/*
 * Keeps one process-wide registry from pool key to DBConnPool, created lazily by getInstance,
 * which also starts the monitor. Registration, lookup and removal lock on the pools map, while
 * clear and containsPool lock on the manager. The getConnection and getDataset overloads resolve a
 * key to a pool and then ask that pool for a connection. createBusinessPool builds a DbcpPool
 * after putting system-volume variable values into {name} placeholders of a JDBC URL, and regPool
 * or refreshPool add it.
 */
package com.valrerio.db.pool;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.Connector;
import com.valrerio.db.DNDataset;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.pool.DNVariantPool;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 数据库连接池管理类
 *
 */
public class DBConnPoolManager {
	private static final Logger LOG = Logger.getLogger(DBConnPoolManager.class);
	/**
	 * 单例模式
	 */
	private static DBConnPoolManager instance;
	/**
	 * 用于获取所有连接池连接情况的线程
	 */
	private Monitor monitor;
	/**
	 * 获取所有连接池连接情况的时间间隔
	 */
	private int monitorInterval;
	/**
	 * 连接被业务标识为繁重任务的连接检查时间间隔
	 */
	private int workedBusyConnCheckInterval;
	/**
	 * 空闲连接检查时间间隔
	 */
	private int idleConnCheckInterval;
	/**
	 * 连接池填充时间间隔
	 */
	private int poolFillingCheckInterval;
	
	/**
	 * Keys are the registration keys given to regPool and need not equal each pool's own name.
	 */
	private Map pools = null;

	public static final int LONG_DEFAULT_MONITOR_INTERVAL = 5000;// 5 seconds
	public static final String DNSVR_KD_CONN_POOL_NAME_PREFIX = "DNSvr_KD_Conn_Pool";
	public static final String HSQLDB_KNOWLEDGE_NAME_PREFIX = "HSQLDBKnowledgeDB";
    public static final String POOL_KEY_SPLITTER = "_PoolSplitter_";
	
	/**
	 * 单例模式
	 * @return DBConnPoolManager
	 */
	public static synchronized DBConnPoolManager getInstance() {
		// Runs under the class lock, so only one instance, map and monitor are ever created; the
		// map is set before the monitor, which receives the instance, is started.
		if (instance == null) {
			instance = new DBConnPoolManager();
			instance.pools = new HashMap();
			instance.monitor = new Monitor(instance);
			instance.monitor.start();
		}
		return instance;
	}
	
	/**
	 * 获取连接池
	 * @param poolName 连接池名称
	 * @return DBConnPool
	 */
	public DBConnPool getPool(String poolName) {
       DBConnPool pool = null;
	   synchronized(pools){
		   pool = (DBConnPool)pools.get(poolName);
	   }
	   return pool;
	}
	
	/**
	 * 判断连接池是否已经存在
	 * @param poolName 连接池名称
	 * @return boolean
	 */
	public boolean existsPool(String poolName){
    	if(null != this.getPool(poolName)){
    		return true;
    	}
    	return false;
	}
	
	/**
	 * 清空所有连接池
	 */
	public synchronized void clear() {
		// Takes a snapshot of the keys first, so removing entries does not disturb the iteration;
		// blank keys are skipped.
		String[] poolNames = this.getPoolNames();
		if(poolNames != null && poolNames.length > 0){
			for (int i = 0; i < poolNames.length; i++) {
				if(StringUtils.isBlank(poolNames[i])){
					continue;
				}else{
					this.remove(poolNames[i]);
				}
			}
		}
	}
	
	/**
	 * 删除连接池
	 * @param poolName 连接池名称
	 */
	public void remove(String poolName){
		DBConnPool pool = null;
	    synchronized(pools){
			// Closes the pool's connections before dropping it, all under the map lock; an unknown
			// name changes nothing.
			pool = (DBConnPool)pools.get(poolName);
			if(pool != null) pool.closeAll();
			pools.remove(poolName);
	    }
	}
	
	public void remove(DBConnPool pool) {
        if (pool != null) {
            synchronized (pools) {
                pool.closeAll();
                // Removes by the pool's own name, so this matches an entry only when the pool was
                // registered under that name.
                pools.remove(pool.getName());
            }
        }
    }

	public Connector getConnection(String poolName) throws SQLException {
	    // A blank name yields null, while an unknown name reaches the overload below, which throws
	    // DBPoolRuntimeException.
	    if(StringUtils.isBlank(poolName)){
	        return null;
	    }
	    return getConnection(getPool(poolName));
	}
	
	public Connector getConnection(DBConnPool pool) throws SQLException {
	    if(pool == null){
	        throw new DBPoolRuntimeException("target DBConnPool is not existed");
	    }
	    return pool.getConnection();
	}

	/**
	 * When the pool is registered, the connection comes from the registered one and the pool
	 * argument is not used.
	 */
	public Connector getConnection(String poolName, DBConnPool pool,
			boolean autoCreate) throws SQLException, DBPoolException {
	    if(StringUtils.isBlank(poolName)){
	        return null;
	    }
		DBConnPool epool = getPool(poolName);
		if (epool == null) {
			if (autoCreate) {
			    // With autoCreate, the given pool is registered under poolName and looked up
			    // again. regPool throws NullPointerException for a null pool and
			    // DBPoolInvalidStateException for a blank pool name.
			    if(StringUtils.isBlank(regPool(poolName,pool))){
				    throw new DBPoolRuntimeException("can't reg the DBConnPool,name is "+poolName);
			    }
			    epool = getPool(poolName);
			    return epool.getConnection();
			}
			throw new DBPoolRuntimeException("target DBConnPool is not existed,name is "+poolName);
		}
		return epool.getConnection();
	}

	public int getPoolSize() {
		int size;
		synchronized (pools) {
			size = pools.size();
		}
		return size;
	}
	
	public String[] getPoolNames() {
		String[] ss;
		synchronized (pools) {
			ss = (String[])pools.keySet().toArray(new String[0]);
		}
		return ss;
	}
			
	/**
	 * 获取连接池管理线程的刷新时间
	 * @return int
	 */
	public int getMonitorInterval() {
		return monitorInterval;
	}
	
    public void shutDown(DBConnPool pool, ConnectionInfo info) throws SQLException {
        // Acts only on a JdbcConnectionInfo whose connection type and database type are both 0 and
        // whose name is not blank; otherwise it returns quietly.
        if(info == null){
            return;
        }
        if (!(info instanceof JdbcConnectionInfo)) {
            return;
        }
        JdbcConnectionInfo jdbcInfo = (JdbcConnectionInfo) info;
        if(jdbcInfo.fetchConnectionType() != 0){
            return;
        }
        if(jdbcInfo.getDatabaseType() != 0){
            return;
        }
        if(StringUtils.isBlank(info.getName())){
            return;
        }
        // Sends the SHUTDOWN statement through a connection taken from the given pool; a null pool
        // makes getConnection throw DBPoolRuntimeException.
        Connector connector = this.getConnection(pool);
        if(connector != null){
            connector.execSql("SHUTDOWN");
        }
    }
	
    public void refreshPool(String poolName,DBConnPool pool,boolean force){
        // With force, the registered pool is first closed and removed, so the pool passed in
        // replaces it. Without force, an existing pool is kept and the argument is ignored.
        // Registration errors are only logged.
        if(force){
        	this.remove(poolName);
        }
        //如果连接池不存在，则创建
        if(!this.containsPool(poolName)){
            try {
                if(!StringUtils.isBlank(regPool(poolName, pool))){
                	LOG.info("registered a DBConnPool,name is "+poolName);
                }else{
                	LOG.info("failed reg a DBConnPool,name is "+poolName);
                }
            } catch (DBPoolException e1) {
            	LOG.warn("DBConnPoolManager.refresh.regPool():"+e1.getMessage());
            }
        }
    }
	
	/**
	 * Checks run in the order null pool, blank key, blank pool name. A second registration under
	 * the same key replaces the first without closing it. Returns the pool's own name.
	 */
	public String regPool(String poolKey, DBConnPool pool) throws DBPoolException {
		if(pool == null){
			throw new NullPointerException("the pool to reg is null.");
		}
		if(StringUtils.isBlank(poolKey)){
			throw new DBPoolInvalidStateException("the parameter poolKey is not specified.");
		}
		if(StringUtils.isBlank(pool.getName())){
			throw new DBPoolInvalidStateException("the pool's name is not specified.");
		}
		synchronized (pools) {
			pools.put(poolKey, pool);
		}
		return pool.getName();
	}
	
	/**
	 * 获取连接被业务标识为繁重任务的连接检查时间间隔(ms)
	 * @return int
	 */
	protected int getWorkedBusyConnCheckInterval() {
		return 8000;
	}
	
	/**
	 * 获取空闲连接检查时间间隔
	 * @return int
	 */
	protected int getIdleConnCheckInterval() {
		return 60000;
	}
	
	/**
	 * 获取连接池填充时间间隔
	 * @return int
	 */
	protected int getPoolFillingCheckInterval() {
		// Same 60000 ms as the idle check unless a subclass overrides getIdleConnCheckInterval.
		return getIdleConnCheckInterval();
	}

	protected void checkPools(){

	}

	/**
	 * 默认的构造方法，这里实现的是单例模式，所以用private修饰
	 */
	private DBConnPoolManager() {
		this.workedBusyConnCheckInterval = 0;
		this.idleConnCheckInterval = 0;
		this.poolFillingCheckInterval = 0;
		this.monitorInterval = LONG_DEFAULT_MONITOR_INTERVAL;
	}
	
    public synchronized boolean containsPool(String poolName){
        if(StringUtils.isBlank(poolName)){
            return false;
        }
        // regPool rejects blank keys, so a blank name can never be a registered key and returns
        // false without a lookup.
        return this.pools.keySet().contains(poolName);
    }
    
    public DNDataset getDataset(String poolName) throws SQLException {
        // An unknown pool name makes getConnection throw DBPoolRuntimeException rather than return
        // null.
        return this.getDataset(this.getConnection(this.getPool(poolName)));
    }
    
    public DNDataset getDataset(Connector connector){
        if (connector == null) {
            return null;
        }
        return connector.getDataset();
    }
    
    public static DBConnPool createBusinessPool(String volumeName, ConnectionInfo info) {
        // Returns null for info that fails isValidConnectionInfo and for any connection type other
        // than 0. For type 0, it sets a fixed description on the info and wraps it in a DbcpPool.
        if(!ConnectionInfo.isValidConnectionInfo(info)){
            return null;
        }
        info = replaceUrlVars(info);
        DBConnPool pool = null;
        if (info.fetchConnectionType() == 0) {
            info.setDescription("\u5546\u4e1a\u4e1a\u52a1\u8fde\u63a5");
            pool = new DbcpPool(volumeName,info);
        } else {
            return null;
        }
        return pool;
    }
    
    // replaces {name} placeholders in a JDBC url with the system volume's variable values
    private static ConnectionInfo replaceUrlVars(ConnectionInfo info){
        if(info == null){
            return null;
        }
        if(!(info instanceof JdbcConnectionInfo)){
            return info;
        }
        String url = info.getUrl();
        // Returns info unchanged unless the URL holds both braces and system variables exist; the
        // JdbcConnectionInfo itself is updated, not a copy.
        if(StringUtils.isBlank(url) || url.indexOf("{")==-1 || url.indexOf("}")==-1){
            return info;
        }
        DNObject[] objs = DNVariantPool.getInstance().getAllObject(Const.SYSTEM_VOLUME);
        if(ArrayUtils.isEmpty(objs)){
            return info;
        }
        for(int i=0;i<objs.length;i++){
            // replaceAll treats the variable name as a regex. The value is quoted, so a "$"
            // or "\" in it is inserted literally.
            DNVariant var = (DNVariant)(Object)objs[i];
            url = url.replaceAll("\\{"+var.getName()+"\\}", Matcher.quoteReplacement(var.getValue()));           
        }
        ((JdbcConnectionInfo)info).setUrl(url);
        return info;
    }

    /**
     * Builds keys like "v1_PoolSplitter_p1" from volume "v1" and pool "p1". A blank volume throws
     * DBPoolRuntimeException, and a null pool name is appended as the text "null".
     */
    public static String generateBusinessPoolKey(String volumeName,String poolName) {
        if(StringUtils.isBlank(volumeName)){
            throw new DBPoolRuntimeException("parameter volumeName is null.");
        }
        return new StringBuffer(volumeName)
                         .append(DBConnPoolManager.POOL_KEY_SPLITTER)
                         .append(poolName)
                         .toString();
    }
}
