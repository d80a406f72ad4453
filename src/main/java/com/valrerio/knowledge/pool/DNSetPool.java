/*
 * Singleton pool of GeneralSet entries per volume, filled from files whose fileTypeName is "set".
 * The inner DNSetDeserializer reads each file record through DNSetXmlReaderWriter and stamps the
 * record's id, name and alias on the set. addDNSet and removeDNSet wrap putDNObject and remove
 * under the pool's lock.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.DNSetXmlReaderWriter;

import java.util.Properties;

//集合池
public class DNSetPool extends AbstractDNObjectPool{
	
	private static DNSetPool instance = null;		
	private AbstractDeserializationCondition dnsetDeserializer = null;

	public int getFillType() {
		return 1;
	}
	
	
	public synchronized static DNSetPool getInstance(){
		if(instance == null){
			instance = new DNSetPool();
		}
		return instance;
	}
	
	//私有构造函数
	private DNSetPool(){
		dnsetDeserializer = new DNSetDeserializer();
	}
	
	public AbstractDeserializationCondition getDeserializationCondition() {
		return dnsetDeserializer;
	}

	public int getObjectType() {
		return 64;
	}
	
	protected Condition[] getFillingConditions(){
		Condition[] conditions = new Condition[]{
				new Condition("fileTypeName", "set")	
		};
		return conditions;
	}

	
	//=========集合操作============
	
	public synchronized void removeDNSet(String volumeName,String name){
		// The argument goes to remove unchanged, with no name-to-id lookup like the one the delete
		// methods of the other pools do.
		remove(volumeName,name);
	}
	
	public synchronized void addDNSet(String volumeName,GeneralSet gs){
		putDNObject(volumeName,gs);
	}
	
	//=========集合操作==============
	/**
	 * 反序列化集合
	 *
	 */
	class DNSetDeserializer extends AbstractDeserializationCondition{
		public DNSetDeserializer(){
			super(21);
		}

		public Object extraDeserialization(String volumeName,
				DNObject temProperty) {
			FileProperty fp = (FileProperty) temProperty;
			// temProperty is null here, so this returns null.
			if(temProperty == null)
				return temProperty;

			Properties properties = new Properties();
			properties.setProperty("volumename", volumeName);
			properties.setProperty("dnsetname", fp.getName());
			GeneralSet effect = DNSetXmlReaderWriter.getInstance().read(properties);
			effect.setId(fp.getId());		
			// The name is also taken from the file record, so the set's name matches its file
			// name.
			effect.setName(fp.getName());
			effect.setAlias(fp.getAlias());
			return effect;
		}
	}
}
