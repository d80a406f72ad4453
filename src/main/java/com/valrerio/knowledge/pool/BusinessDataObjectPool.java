package com.valrerio.knowledge.pool;

import com.valrerio.bdo.BDOXmlReaderWriter;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.DataSourceDef;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.storager.Condition;

import java.util.Properties;

/**
 * Pool of BusinessDataObject entries per volume, filled from files whose fileTypeName is "bdo".
 */
public class BusinessDataObjectPool extends AbstractDNObjectPool {
	
	//BDO反序列化方法
	private BDODeserialier bdoDeserializer = null;
	
	//单例
	private static BusinessDataObjectPool instance = null;
	
	//私有构造函数
	private BusinessDataObjectPool(){
		bdoDeserializer = new BDODeserialier();
	}
	
	public int getObjectType() {
		return 8;
	}
	
	public int getFillType() {
		return 0;
	}
	
	//公有静态方法，获取单例
	synchronized public static BusinessDataObjectPool getInstance(){
		if(instance == null)
			instance = new BusinessDataObjectPool();
		return instance;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return bdoDeserializer;
	}
	
	
	// =============BDV 操作====================

	/**
	 * <b>删除一个存在的业务数据视图</b>
	 * 
	 * @parameter bdvName  业务数据视图名称(非GUID或别名)
	 * @return boolean 如果没有找到,则返回false
	 */
	public boolean deleteBDV(String volumeName,String bdvName)
	{
		DNObject bdv = this.getDNObjectByName(volumeName,bdvName);
		if(bdv == null)
			return false;
		remove(volumeName,bdv.getId());
		return true;
	}
	
	/**
	 * <b>修改一个存在的业务数据视图</b>
	 * 
	 * @parameter bdv BusinessDataObject
	 * @return boolean  更新成功时为true,否为false
	 */
	synchronized  public boolean updateBDV(String volumeName,BusinessDataObject bdv)
	{			
		if(bdv == null)
		{
			return false;
		}
		
		// This goes through the synchronized update override below, which also holds this pool's
		// lock.
		return update(volumeName, bdv) == null ? false : true;
	}
	
	/**
	 * <B>在Memory中维护,当此bdo对象从xml装入时</B>
	 * 
	 * @parameter bdv 要存入的BDO对象
	 * @return boolean  成功返回true, 否则返回false
	 */
	public boolean createBDV(String volumeName,BusinessDataObject bdv)
	{
		return putDNObject(volumeName,bdv) > 0 ? true : false;
	}

	/**
	 * <b> 根据BDV名称获取XMLBDV信息 </b>
	 * 
	 * @parameter bdvName BDV的名称
	 * @return BusinessDataObject 如果没找到则为null
	 */
	public BusinessDataObject getBDVByName(String volumeName,String bdvName)
	{
		return (BusinessDataObject)getDNObjectByName(volumeName,bdvName);
	}
	

	/**
	 * <b>根据BDV id获取XMLBDV信息 </b>
	 * 
	 * @parameter id BDV的id
	 * @return BusinessDataObject 如果没找到则为null
	 */
	public DNObject getDNObject(String volumeName,String id){
		BusinessDataObject bdv = (BusinessDataObject)super.getDNObject(volumeName,id);
		if(bdv != null){
			// Connection info of each data source is filled for the volume on every fetch; a null
			// array is skipped by the loop condition.
			DataSourceDef[] defs = bdv.getDataSourceDefs();
			for(int i = 0; defs != null && i < defs.length;i++){
				defs[i].fillConnInfo(volumeName);
			}
		}
		return bdv;
	}

	
	//过滤条件
	protected Condition[] getFillingConditions(){
		// Only the volume's "bdo" files, the type BusinessDataObjectStorager stores them under.
		Condition[] conditions = new Condition[]{
				new Condition("fileTypeName", "bdo")	
		};
		return conditions;
	}
	
	
	/**
	 * Overridden only to add synchronization on this pool around the inherited update.
	 */
	synchronized public DNObject update(String volumeName,DNObject bdv){
		return super.update(volumeName,bdv);
	}
	// =============BDV 操作=================
	
	
	// =============反序列化操作=================
		/**
		 * 反序列化BDV
		 *
		 */
		class BDODeserialier extends AbstractDeserializationCondition{
			public BDODeserialier(){
				super(21);
			}

			public Object extraDeserialization(String volumeName,
					DNObject temProperty) {
				FileProperty fp = (FileProperty) temProperty;
				// The null check comes after the cast; a null cast is harmless, so a null entry
				// yields null.
				if(temProperty == null)
					return null;

				Properties properties = new Properties();
				properties.setProperty("volumename", volumeName);
				properties.setProperty("bdofilename", fp.getName());
				BusinessDataObject bdv =BDOXmlReaderWriter.getInstance().read(properties);
				bdv.setId(fp.getId());			
				bdv.setAlias(fp.getAlias());
				// Unlike the ADO deserializer, the parent id is not copied here.
				return bdv;
			}
		}
		// =============反序列化操作=================
}
