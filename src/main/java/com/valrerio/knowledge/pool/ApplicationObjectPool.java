/*
 * Keeps per-volume ApplicationObject entries in one shared pool built on AbstractDNObjectPool,
 * filled from the volume's files whose fileTypeName is "ado". The inner BDADeserializer turns each
 * file record into an object. It reads the file through ADOXmlReaderWriter and copies the record's
 * id, alias and parent id onto the result. Lookups by id go through getDNObject, which fills the
 * conditions' scheme names before returning. The name-based delete, update and create methods wrap
 * the base pool's remove, update and putDNObject and report booleans.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.bdo.ADOXmlReaderWriter;
import com.valrerio.bdo.ApplicationObject;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.storager.Condition;

import java.util.Properties;

public class ApplicationObjectPool extends AbstractDNObjectPool {
	
	/**
	 * Created with the pool and handed to the base class through getDeserializationCondition.
	 */
	private AbstractDeserializationCondition bdaDeserializer = new BDADeserializer();
	//单例
	private static ApplicationObjectPool instance = null;
	
	//私有构造函数
	private ApplicationObjectPool(){		
	}

	public int getObjectType() {
		return 49;
	}
	
	public int getFillType() {
		return 0;
	}
	
	//公有静态方法，获取单例
	synchronized public static ApplicationObjectPool getInstance(){
		if(instance == null)
			instance = new ApplicationObjectPool();
		return instance;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return bdaDeserializer;
	}
	
	//=============BDA 操作====================

	/**
	 * 删除一个已存在BDA
	 * 
	 * @parameter volumeId  业务卷名称 
	 * @parameter applicationObjectName BDA的名称
	 * @return boolean 成功为true,否为false
	 */
	public boolean deleteBDA(String volumeId,String applicationObjectName)
	{
		// Looks up by name but removes by the found object's id, since remove is keyed by id. An
		// unknown name leaves the pool untouched and returns false.
		DNObject bda=getDNObjectByName(volumeId,applicationObjectName);
		if(bda == null)
			return false;
		remove(volumeId,bda.getId());
		return true;
	}
	
	/**
	 * <B>修改一个存在的BDA</B>
	 * 
	 * @parameter bda ApplicationObject
	 * @return boolean  更新成功时为true,否为false
	 */
	synchronized public boolean updateBDA(String volumeName,ApplicationObject bda)
	{
		return update(volumeName,bda) == null ? false : true;
	}
	
	/**
	 * <B>在Memory中维护,当此bda对象从xml装入时</B>
	 * 
	 * @parameter bda 要存入的BDA对象
	 * @return boolean  成功返回true, 否则返回false
	 */
	public boolean createBDA(String volumeName,ApplicationObject bda)
	{
		// Only a positive count from putDNObject counts as success, so 1 gives true and 0 gives
		// false.
		return putDNObject(volumeName,bda) > 0 ? true : false;
	}

	/**
	 * 根据BDA名称获取XMLBDA信息 
	 * 
	 * @parameter bdaName  BDA的名称
	 * @return ApplicationObject 如果没找到则为null
	 */
	public ApplicationObject getBDAByName(String volumeName,String bdaName)
	{
		return (ApplicationObject)getDNObjectByName(volumeName,bdaName);
	}
	
	
	/**
	 * <B> 根据id获取BDA </B>
	 * 
	 * @parameter id  BDA的id
	 * @return ApplicationObject 如果没找到则为null
	 */
	public DNObject getDNObject(String volumeName,String id){
		ApplicationObject bda = (ApplicationObject)super.getDNObject(volumeName,id);
		if(bda != null){
			// Runs on each id lookup before the object is handed out. A missing id returns null
			// and skips this step.
			bda.fillCondsSchemeName();
		}
		return bda;
	}
	
	
	//过滤条件
	protected Condition[] getFillingConditions(){
		Condition[] conditions = new Condition[]{
				new Condition("fileTypeName", "ado")	
		};
		return conditions;
	}
		
	
	// =============BDA 操作=================
	
	
	
	// =============反序列化操作=================
	/**
	 * 反序列化BDA
	 *
	 */
	class BDADeserializer extends AbstractDeserializationCondition{
		public BDADeserializer(){
			super(21);
		}

		public Object extraDeserialization(String volumeName,
				DNObject temProperty) {
			FileProperty fp = (FileProperty) temProperty;
			if(fp == null)
				return null;

			Properties properties = new Properties();
			properties.setProperty("volumename", volumeName);
			properties.setProperty("adofilename", fp.getName());
			ApplicationObject bda =ADOXmlReaderWriter.getInstance().read(properties);
			bda.setId(fp.getId());			
			bda.setAlias(fp.getAlias());
			bda.setParentId(fp.getParentId());
			return bda;
		}
	}
	// =============反序列化操作=================
}
