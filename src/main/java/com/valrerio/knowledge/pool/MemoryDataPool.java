/*
 * Holds in-memory tabular data caches keyed by generated ids. Callers add rows with putData, mark
 * them complete with finishData, read them with findData and drop them with destroyData.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.dnserver.MemoryDataCache;
import com.valrerio.util.DNUtil;

import java.util.Hashtable;
import java.util.Map;

//内存数据池
public class MemoryDataPool {
	
	/**
	 * Prefix of the companion entry that finishData also marks: for id "abc" the key is "T_abc".
	 */
	public static final String TITLE_PRE = "T_";

	//单例
	private static MemoryDataPool instance = null;
	
	//数据存储
	private Map pool = new Hashtable();
	
	//私有构造函数
	private MemoryDataPool(){		
	}
	
	//公有静态方法，获取单例
	public static MemoryDataPool getInstance(){
		if(instance == null)
			instance = new MemoryDataPool();
		
		return instance;
	}
	
	//添加数据，uuid已存在时追加到其缓存；否则创建新缓存并生成新的uuid
	public String putData(String uuid,String[][] datas,String[] titles,int[] widths,int[] aligns,String[] fieldNames){
		MemoryDataCache dataObj = null;		
		
		if(uuid == null)
			uuid = "";		
		
		synchronized (pool) {
			dataObj = (MemoryDataCache)pool.get(uuid);
			// Any id not in the map, including null mapped to "", gets a new cache under a freshly
			// generated id. Callers must therefore keep the returned id.
			if(dataObj == null){				
				dataObj = new MemoryDataCache();
				uuid = DNUtil.createGUID(16);					
				pool.put(uuid,dataObj);
			}
		}		
		
		// The map lock is already released here, so adding rows to one cache does not block
		// lookups of other caches.
		synchronized (dataObj) {
			dataObj.addDatas(datas,titles,widths,aligns,fieldNames);			
		}
		
		return uuid;
	}
	
	//完成数据添加
	public boolean finishData(String uuid){
		if(uuid == null)
			uuid = "";
		
		MemoryDataCache dataObj = null;		
		
		synchronized (pool) {
			dataObj = (MemoryDataCache)pool.get(uuid);
			if(dataObj != null){
				dataObj.setFinish(true);
				//存放标题
				dataObj = (MemoryDataCache)pool.get(MemoryDataPool.TITLE_PRE + uuid);
				if(dataObj != null)
					dataObj.setFinish(true);
				return true;
			}			
		}
		return false;
	}
	
	//销毁数据
	synchronized public boolean destroyData(String uuid){
		if(uuid == null)
			return false;
		pool.remove(uuid);
		return true;
	}
	
	//根据uuid查找数据
	public MemoryDataCache findData(String uuid){
		if(uuid == null)
			return null;
	  synchronized(pool){
		  return (MemoryDataCache)pool.get(uuid);
	  }
	}	
}
