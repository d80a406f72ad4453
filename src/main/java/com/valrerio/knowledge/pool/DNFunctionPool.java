/*
 * Pool for type 54 objects that fills itself on first use. Its deserializer searches the type 21
 * metadata for records whose fileTypeName is "dnf". Each record, read as a FileProperty, becomes a
 * DNFunction read through FuncXmlReaderWriter from the file named after it, with the record's id,
 * name and alias copied across.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNFunction;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FuncXmlReaderWriter;

import java.util.Properties;

/**
 * DNF函数的对象池
 * 
 * 
 */
public class DNFunctionPool extends AbstractDNObjectPool {

	private DNFunctionDeserializer functionDeserializer = null;

	/**
	 * 全局实例
	 */
	private static DNFunctionPool instance;

	/**
	 * 构造函数
	 */
	public DNFunctionPool() {
		super();
		functionDeserializer = new DNFunctionDeserializer();
	}

	public int getObjectType() {
		return 54;
	}

	public int getFillType() {
		// Fill type 1 makes getCache load all matching objects when the cache is first created.
		return 1;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return functionDeserializer;
	}

	public synchronized static DNFunctionPool getInstance() {
		// Creation happens lazily inside a synchronized static method, so concurrent first calls
		// share one instance.
		if (instance == null) {
			instance = new DNFunctionPool();
		}
		return instance;
	}

	/**
	 * 根据知识项id获取知识项<br>
	 * <p>
	 * 
	 * @param id
	 *            知识项id
	 * 
	 * @return 知识项
	 * 
	 */
	public DNFunction getDNFunction(String volumeName, String id) {
		return (DNFunction) getDNObject(volumeName, id);
	}

	/**
	 * 获取填充条件
	 * 
	 */
	protected Condition[] getFillingConditions() {
		// 获取函数文件的条件
		return new Condition[] { new Condition("fileTypeName", "dnf") };
	}

	/**
	 * 知识项的反序列化
	 * 
	 * 
	 */
	class DNFunctionDeserializer extends AbstractDeserializationCondition {

		public DNFunctionDeserializer() {
			// Type 21 selects the repository entry that is searched, which differs from the pool's
			// own type 54.
			super(21);
		}

		/**
		 * 反序列化函数
		 */
		public Object extraDeserialization(String volumeName, DNObject object) {

			FileProperty file = (FileProperty) object;

			if (file == null) {
				return file;
			}

			Properties param = new Properties();
			param.setProperty("volumename", volumeName);
			param.setProperty("funfilename", file.getName());
			DNFunction fun = FuncXmlReaderWriter.getInstance().read(param);
			// A null read result is returned as null, and deserializeObjects then drops it.
			if (fun != null) {
				fun.setId(file.getId());
				fun.setName(file.getName());
				fun.setAlias(file.getAlias());
			}
			return fun;
		}

	}
}
