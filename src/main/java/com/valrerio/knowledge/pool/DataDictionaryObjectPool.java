/*
 * Singleton pool of DataDictionaryObject entries per volume, filled from files whose fileTypeName
 * is "ddo". The inner DDODeserializer reads each such file through DDOXmlReaderWriter and copies
 * the record's id and alias onto the result. getDNObject accepts a key with a "_DN_" suffix and
 * looks up only the part before it. deleteBDD, updateBDD and createBDD wrap remove, update and
 * putDNObject and return booleans.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.bdo.DDOXmlReaderWriter;
import com.valrerio.bdo.DataDictionaryObject;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.storager.Condition;

import java.util.Properties;

public class DataDictionaryObjectPool extends AbstractDNObjectPool {
	private DDODeserializer ddoDeserializer = null;
	
	//单例
	private static DataDictionaryObjectPool instance = null;
	
	//私有构造函数
	private DataDictionaryObjectPool(){
		this.ddoDeserializer = new DDODeserializer();
	}
	
	public int getObjectType() {
		return 47;
	}
	
	public int getFillType() {
		return 0;
	}
	
	
	public AbstractDeserializationCondition getDeserializationCondition() {
		return ddoDeserializer;
	}
	
	//公有静态方法，获取单例
	public static synchronized DataDictionaryObjectPool getInstance(){
		if(instance == null)
			instance = new DataDictionaryObjectPool();
		return instance;
	}
	
	
	
	// =============BDD 操作====================

	/**
	 * <b>删除一个存在的业务数据字典</b>
	 * 
	 * @parameter bddName 业务数据字典名称
	 * @return boolean 成功删除返回true；失败为false
	 */
	public boolean deleteBDD(String volumeName,String bddName)
	{
		// The name is resolved to an object first because remove takes the id. No match returns
		// false and removes nothing.
		DNObject bdv = this.getDNObjectByName(volumeName,bddName);
		if(bdv == null)
			return false;
		remove(volumeName,bdv.getId());
		return true;
	}
	
	/**
	 * <b>修改一个存在的业务数据字典</b>
	 * 
	 * @parameter bdd DataDictionaryObject
	 * @return boolean  更新成功时为true,否为false
	 */
	synchronized public boolean updateBDD(String volumeName,DataDictionaryObject bdd)
	{
		// A null result from update is reported as false, and any returned object as true.
		return update(volumeName,bdd) == null ? false : true;
	}
	
	/**
	 * <B>在Memory中维护,当此dataDictionaryObject对象从xml装入时</B>
	 * 
	 * @parameter bdd 要存入的BDD对象
	 * @return boolean  成功返回true, 否则返回false
	 */
	public boolean createBDD(String volumeName,DataDictionaryObject bdd)
	{
		// Only a positive count from putDNObject is success: 1 gives true, while 0 or a negative
		// value gives false.
		return putDNObject(volumeName,bdd) > 0 ? true : false;
	}

	/**
	 * <b>根据BDD名称获取XMLBDD信息 </b>
	 * 
	 * @parameter bddName BDD的名称
	 * @return DataDictionaryObject 如果没找到则为null
	 */
	public DataDictionaryObject getBDDByName(String volumeName,String bddName){
			return (DataDictionaryObject)getDNObjectByName(volumeName,bddName);
	}
	
	/**
	 * <b>根据BDD的ID获取XMLBDD信息</b>
	 * 
	 * @parameter name BDD的ID，含"_DN_"时取其之前的部分
	 * @return DataDictionaryObject 如果没找到则为null
	 */
	public DNObject getDNObject(String volumeName,String name){
		// name must not be null, since indexOf is called on it. For example, "Orders_DN_2" is
		// looked up as "Orders", while "Orders" is used as is. Only the first "_DN_" matters, so
		// "A_DN_B_DN_C" becomes "A".
		String lookupName = name;
		//拆分   
		if( name.indexOf("_DN_") != -1 )
			lookupName = name.substring(0,name.indexOf("_DN_"));
				
		return (DataDictionaryObject)super.getDNObject(volumeName,lookupName);
	}
	
	
	//过滤条件
	protected Condition[] getFillingConditions(){
		Condition[] conditions = new Condition[]{
				new Condition("fileTypeName", "ddo")	
		};
		return conditions;
	}
	
	
	// =============BDD 操作=================
	
	
	// =============反序列化操作=================
		/**
		 * 反序列化BDD
		 *
		 */
		class DDODeserializer extends AbstractDeserializationCondition {
			public DDODeserializer(){
				super(21);
			}

			public Object extraDeserialization(String volumeName,
					DNObject temProperty) {
				FileProperty fp = (FileProperty) temProperty;
				if(temProperty == null)
					return null;

				Properties properties = new Properties();
				properties.setProperty("volumename", volumeName);
				properties.setProperty("ddofilename", fp.getName());
				DataDictionaryObject bdd =DDOXmlReaderWriter.getInstance().read(properties);
				// Id and alias come from the file record, not from the XML content, so the pool
				// keys the object the same way as its file.
				bdd.setId(fp.getId());			
				bdd.setAlias(fp.getAlias());
				return bdd;
			}
		}
		// =============反序列化操作=================
}
