/*
 * Pool for type 57 objects that fills itself on first use, built like the function pool. Records
 * of type 21 with fileTypeName "dnm" are read as FileProperty and turned into DNMacro objects
 * through MacroXmlReaderWriter, with id, name and alias copied from the record. The constructor is
 * private, so getInstance is the only way to obtain the pool.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNMacro;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.MacroXmlReaderWriter;

import java.util.Properties;

/**
 * DNM宏的对象池
 * 
 *
 */
public class DNMacroPool extends AbstractDNObjectPool {
	
	private DNMacroDeserializer macroDeserializer = null;

	/**
	 * 全局实例
	 */
	private static DNMacroPool instance;
	
	/**
	 * 构造函数
	 */
	private DNMacroPool() {
		super();
		macroDeserializer = new DNMacroDeserializer();
	}

	public int getObjectType() {
		return 57;
	}

	public int getFillType() {
		// Fill type 1 makes getCache load all matching objects when the cache is first created.
		return 1;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return macroDeserializer;
	}

	public synchronized static DNMacroPool getInstance() {
		// Creation happens lazily inside a synchronized static method, so concurrent first calls
		// share one instance.
		if (instance == null) {
			instance = new DNMacroPool();
		}
		return instance;
	}

	/**
	 * 根据知识项id获取知识项<br>
	 * <p>
	 * 
	 * @param volumeName
	 *            库名称
	 * @param id
	 *            知识项id
	 * 
	 * @return 知识项
	 * 
	 */
	public DNMacro getDNMacro(String volumeName, String id) {
		return (DNMacro) getDNObject(volumeName, id);
	}

	/**
	 * 根据知识项名称获取知识项<br>
	 * <p>
	 * 
	 * @param volumeName
	 *            库名称
	 * @param name
	 *            知识项名称
	 * 
	 * @return 知识项
	 * 
	 */
	public DNMacro getDNMacroByName(String volumeName, String name) {
		// Resolves through the name-to-id map first, then falls back to deserializeByName, which
		// searches type 21 records by "name".
		return (DNMacro) getDNObjectByName(volumeName, name);
	}

	/**
	 * 获取填充条件
	 * 
	 */
	protected Condition[] getFillingConditions() {
		return new Condition[] { new Condition("fileTypeName", "dnm") };
	}

	/**
	 * 知识项的反序列化
	 * 
	 * 
	 */
	class DNMacroDeserializer extends AbstractDeserializationCondition {

		public DNMacroDeserializer() {
			// Type 21 picks the repository entry that is searched, not the pool's own type 57.
			super(21);
		}

		/**
		 * 反序列化函数
		 */
		public Object extraDeserialization(String volumeName, DNObject object) {
			
			FileProperty file = (FileProperty)object;
			// Casting null does not throw, so a null record reaches this check and is returned
			// unchanged.
			if(object==null) {
				return object;
			}
			
			Properties param = new Properties();
			param.setProperty("volumename", volumeName);
			param.setProperty("macfilename", file.getName());
			DNMacro mac = MacroXmlReaderWriter.getInstance().read(param);
			// A null read result is returned as null, and deserializeObjects then drops it.
			if(mac!=null) {
				mac.setId(file.getId());
				mac.setName(file.getName());
				mac.setAlias(file.getAlias());
			}
			
			return mac;
		}

	}
}
