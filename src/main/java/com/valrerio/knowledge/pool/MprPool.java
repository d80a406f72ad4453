/*
 * Singleton pool of Mpr entries per volume. The inner MprDeserializer reads each file record
 * through MprXmlReaderWriter, and addMpr and removeMpr wrap putDNObject and remove under the
 * pool's lock.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Mpr;
import com.valrerio.knowledge.storager.MprXmlReaderWriter;

import java.util.Properties;

//关系链
public class MprPool extends AbstractDNObjectPool{
	
	private static MprPool instance = null;		
	private AbstractDeserializationCondition mprDeserializer = null;

	public int getFillType() {
		return 1;
	}
	
	
	public synchronized static MprPool getInstance(){
		if(instance == null){
			instance = new MprPool();
		}
		return instance;
	}
	
	//私有构造函数
	private MprPool(){
		mprDeserializer = new MprDeserializer();
	}

	public int getObjectType() {
		return 65;
	}
	
	public AbstractDeserializationCondition getDeserializationCondition() {
		return mprDeserializer;
	}

	//=========关系链操作============
	
	public synchronized void removeMpr(String volumeName,String name){
		// The argument is passed to remove unchanged, with no lookup by name.
		remove(volumeName,name);
	}
	
	public synchronized void addMpr(String volumeName,Mpr mpr){
		putDNObject(volumeName,mpr);
	}
	
	//=========关系操作==============
	/**
	 * 反序列化关系
	 *
	 */
	class MprDeserializer extends AbstractDeserializationCondition{
		public MprDeserializer(){
			super(21);
		}

		public Object extraDeserialization(String volumeName,
				DNObject temProperty) {
			FileProperty fp = (FileProperty) temProperty;
			// A null record returns null.
			if(temProperty == null)
				return temProperty;

			Properties properties = new Properties();
			properties.setProperty("volumename", volumeName);
			properties.setProperty("mprfilename", fp.getName());
			// The object read is returned as is; no id or alias is copied onto it from the file
			// record.
			return MprXmlReaderWriter.getInstance().read(properties);
		}
	}
	
}
