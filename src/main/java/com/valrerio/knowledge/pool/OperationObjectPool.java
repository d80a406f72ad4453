/*
 * Singleton pool of OperationObject entries per volume, filled from files whose fileTypeName is
 * "odo". The inner ODODeserializer reads each such file through ODOXmlReaderWriter and copies the
 * record's id and alias onto the object. The name-based delete, update and create methods wrap the
 * base class's remove, update and putDNObject and report booleans. getBDMByName casts the result
 * of the name lookup.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.bdo.ODOXmlReaderWriter;
import com.valrerio.bdo.OperationObject;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.storager.Condition;

import java.util.Properties;

public class OperationObjectPool extends AbstractDNObjectPool {
	private ODODeserializer odoDeserializer = null;
	
	//单例
	private static OperationObjectPool instance = null;
	
	//私有构造函数
	private OperationObjectPool(){
		odoDeserializer = new ODODeserializer();
	}
	
	
	public int getObjectType() {
		return 48;
	}
	
	public int getFillType() {
		return 0;
	}
	
	public AbstractDeserializationCondition getDeserializationCondition() {
		return odoDeserializer;
	}
	
	//公有静态方法，获取单例
	public static synchronized OperationObjectPool getInstance(){
		if(instance == null)
			instance = new OperationObjectPool();
		return instance;
	}
	
	
	
	// =============BDM 操作====================

	/**
	 * <b>删除一个存在的BDM</b>
	 * 
	 * @parameter bdmName BDM名称
	 * @return boolean 如果删除成功则返回true；否则为false
	 */
	public boolean deleteBDM(String volumeName,String bdmName)
	{
		// Resolves the name to the stored object so that remove gets its id. An unknown name
		// returns false.
		DNObject bdm = this.getDNObjectByName(volumeName,bdmName);
		if(bdm == null)
			return false;
		
		remove(volumeName, bdm.getId());
		return true;
	}
	
	/**
	 * <b>修改一个存在的BDM</b>
	 * 
	 * @parameter bdm OperationObject
	 * @return boolean  更新成功时为true,否为false
	 */
	synchronized public boolean updateBDM(String volumeName,OperationObject bdm)
	{
		if(bdm == null)
		{
			// A null object is rejected before update is called.
			return false;
		}
		return update(volumeName,bdm) == null ? false : true;
	}
	
	/**
	 * <B>在Memory中维护,当此operationObject对象从xml装入时</B>
	 * 
	 * @parameter bdm 要存入的BDM对象
	 * @return boolean  成功返回true, 否则返回false
	 */
	public boolean createBDM(String volumeName,OperationObject bdm)
	{
		// Success means putDNObject returned more than zero: 1 gives true and 0 gives false.
		return putDNObject(volumeName,bdm) > 0 ? true : false;
	}

	/**
	 * <B>根据BDM名称获取XMLBDM信息 </B>
	 * 
	 * @parameter bdmName BDM的名称
	 * @return OperationObject 如果没找到则为null
	 */
	public OperationObject getBDMByName(String volumeName,String bdmName){
		// A missing name gives null, since a null reference casts without error.
		return (OperationObject)getDNObjectByName(volumeName,bdmName);
	}
	
	//过滤条件
	protected Condition[] getFillingConditions(){
		Condition[] conditions = new Condition[]{
				new Condition("fileTypeName", "odo")	
		};
		return conditions;
	}
	
	
	// =============BDM 操作=================
	
	
	// =============反序列化操作=================
		/**
		 * 反序列化BDM
		 *
		 */
		class ODODeserializer extends AbstractDeserializationCondition{
			public ODODeserializer(){
				super(21);
			}

			public Object extraDeserialization(String volumeName,
					DNObject temProperty) {
				FileProperty fp = (FileProperty) temProperty;
				if(temProperty == null)
					return temProperty;

				Properties properties = new Properties();
				properties.setProperty("volumename", volumeName);
				properties.setProperty("odofilename", fp.getName());
				OperationObject bdm =ODOXmlReaderWriter.getInstance().read(properties);
				// Id and alias come from the file record, so the pool stores the object under the
				// same id as its file.
				bdm.setId(fp.getId());			
				bdm.setAlias(fp.getAlias());
				return bdm;
			}
		}
		// =============反序列化操作=================
}
