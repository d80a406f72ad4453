package com.valrerio.bdo;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.DataDictionaryObjectStorager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典对象的描述类.
 */
class DataDictionaryObjectMetadata extends AbstractMetadata{
	//所有字段
	private ArrayList allFields = new ArrayList();
	//主键字段
	private ArrayList primaryFields = new ArrayList();

	/**
	 * Both field lists start empty, and nothing in this class adds to them.
	 */
	public DataDictionaryObjectMetadata(){
	}
	/**
	 * 此实体对象在数据库中依赖的表名，如果该实体的持久化与表无关则为NULL
	 * 
	 * @return String - 数据库中依赖的表名
	 */
	@Override
	public String getTableName(){
		return null;
	}
	/**
	 * 实体的所有主键
	 * 
	 * @return List - 实体的所有主键
	 */
	@Override
	public List getPrimaryFields(){
		// The list itself is returned, not a copy, so a caller's changes are seen by every later
		// call on this instance.
		return primaryFields;
	}
	/**
	 * 实体的所有字段
	 * 
	 * @return List - 所有字段列表
	 */
	@Override
	public List getAllFields(){
		// This is the same live list on every call, and it stays empty unless a caller changes it.
		return allFields;
	}
	/**
	 * 数据字典实体的具体Class类型
	 * 
	 * @return DataDictionaryObject- class类型
	 */
	public Class getDNObjectClass(){
		//数据字典Class类型
		return DataDictionaryObject.class;
	}
	/**
	 * 知识库中注册的对象编号
	 * 
	 * @return int - 编号
	 */
	@Override
	public int getIdentify(){
		//47 为数据字典对象ID值
		return 47;
	}
	/**
	 * 此实体对象的池
	 * 
	 * @return DataDictionaryObjectPool - 池
	 */
	@Override
	public IDNObjectPool getObjectPool(){
		//数据字典池
		return DataDictionaryObjectPool.getInstance();
	}
	/**
	 * 此实体对象的持久化类
	 * 
	 * @return DataDictionaryObjectStorager - 持久化类
	 */
	public DNObjectStorager getStorager(){
		//数据字典持久化类
		return new DataDictionaryObjectStorager();
	}
}
