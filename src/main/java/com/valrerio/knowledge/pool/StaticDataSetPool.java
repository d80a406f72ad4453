/*
 * Serves static data set objects through the shared object pool machinery. The pool fills itself
 * only from stored files whose fileTypeName is "set". Each loaded file record then passes through
 * StaticDataSetDeserializer, which reads the full data set by volume and file name. The result is
 * returned in place of the file record, with its id, name and alias copied over. One instance
 * exists, created lazily under the class lock.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.StaticDataSet;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.StaticDataSetReaderWriter;

import java.util.Properties;

/**
 * 静态数据集文件缓存
 */
public class StaticDataSetPool extends AbstractDNObjectPool {
	/* 静态数据集文件缓存的对象实例 */
	private static StaticDataSetPool instance = null;

	/* 静态数据集文件对象的反序列化 */
	private AbstractDeserializationCondition dnsetDeserializer = null;

	/**
	 * 创建静态数据集文件缓存的单例实例。 如果对方法 getInstance()进行多线程环境下的调用，这里需要考虑线程的安全性，对该方法使用了synchronized
	 * ，解决了在多线程情况下出现意外问题的可能性
	 * 
	 * @return 返回新创建的静态数据集的对象实例
	 */
	public synchronized static StaticDataSetPool getInstance() {
		if (instance == null) {
			instance = new StaticDataSetPool();
		}

		return instance;
	}

	/**
	 * 获取静态数据集文件缓存的类型
	 */
	@Override
	public int getObjectType() {
		return 78;
	}

	/**
	 * 获取静态数据集文件缓存的填充方式
	 */
	@Override
	public int getFillType() {
		return 0;
	}

	/**
	 * 获取静态数据集文件缓存对象的反序列化条件
	 * 
	 * @return 返回获取到的反序列化对象
	 */
	@Override
	public AbstractDeserializationCondition getDeserializationCondition() {
		return dnsetDeserializer;
	}

	/**
	 * 静态数据集文件缓存的构造方法
	 */
	private StaticDataSetPool() {
		// The deserializer is an inner class, so it is built against this instance.
		dnsetDeserializer = this.new StaticDataSetDeserializer();
	}

	/**
	 * 获得过滤条件数组
	 */
	@Override
	protected Condition[] getFillingConditions() {
        // The condition limits filling to file records of type "set".
        return new Condition[]{new Condition("fileTypeName", "set")};
    }

	/**
	 * 静态数据集反序列化实现
	 */
	class StaticDataSetDeserializer extends AbstractDeserializationCondition {
		/**
		 * 构造方法，调用父类的构造方法，标识这是反序列化一个数据集文件对象
		 */
		public StaticDataSetDeserializer() {
			super(21);
		}

		/**
		 * 重写了父类的反序列化将对象读出并装配之后的后续处理，通过对象的序列化文件完成全对象初始化
		 * 
		 * @param volumeName
		 *            要反序列化的对象所在的卷名
		 * @param object 要反序列化的对象
		 * @return 执行反序列化后的结果
		 */
		@Override
		public Object extraDeserialization(String volumeName, DNObject object) {
			FileProperty file = (FileProperty) object;
			// Casting null succeeds in Java, so a null object passes through unchanged.
			if (object == null) {
				return object;
			}
			// 进行序列化流的读取
			Properties param = new Properties();
            param.setProperty("volumename", volumeName);
            param.setProperty("sdofilename", file.getName());
            // The data set is located only by the volume name and the file's name.
            StaticDataSet sdo = StaticDataSetReaderWriter.getInstance().read(param);
			// 使用数据集文件的信息完成实体初始化
			sdo.setId(file.getId());
			sdo.setName(file.getName());
			sdo.setAlias(file.getAlias());
			return sdo;
		}
	}
}
