/*
 * Reads posted JSON into a new instance of a class fixed at construction, creating the object
 * reflectively and then filling it from the stream with ObjectUtil.readJson.
 */
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPostObjectCreator;

import java.io.InputStream;

/**
 * Json转换成对应对象类型实例的方法 <br/>
 * 
 *
 */
public class JsonObjectTypeCreator implements IPostObjectCreator {
	/**
	 * 默认构造函数 <br/>
	 * 
	 * @param objectType
	 *            要创建的对象类型
	 */
	public JsonObjectTypeCreator(Class<?> objectType) {
		this.objectType = objectType;
	}

	private Class<?> objectType;// 该Json格式要转换的对象类型，用于创建对象实例

	private boolean useConstructor;
	private String modelName;

	/**
	 * 创建对象类型的实例，并从Json数据中读取其内容<br/>
	 * 
	 * @return 读取了Json数据的对象实例
	 */
	@Override
	public Object read(IInputData input, InputStream innerStream) {
		Object postObject = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor; an abstract class, an
			// interface or a missing constructor raises InstantiationException, and an
			// inaccessible one raises IllegalAccessException.
			postObject = this.objectType.newInstance();
			ObjectUtil.readJson(postObject, innerStream);
			// Exceptions from readJson pass through unwrapped, since only the two reflective
			// exceptions are caught.
			return postObject;
		} catch (InstantiationException e) {
			// Both reflective failures are rethrown as DataNewException with the original message
			// and this creator.
			throw new DataNewException(e.getMessage(),this);
		} catch (IllegalAccessException e) {
			throw new DataNewException(e.getMessage(),this);
		}
	}

	/**
	 * 获取是否使用构造函数<br/>
	 * 
	 * @return 是否使用构造函数
	 */
	public final boolean isUseConstructor() {
		return this.useConstructor;
	}

	/**
	 * 设置是否使用构造函数<br/>
	 * 
	 * @param useConstructor
	 *            是否使用构造函数
	 */
	public final void setUseConstructor(boolean useConstructor) {
		this.useConstructor = useConstructor;
	}

	/**
	 * 获取当前对象创建过程使用的model的ID<br/>
	 * 
	 * @return 当前对象创建过程使用的model的ID
	 */
	public final String getModelName() {
		return this.modelName;
	}

	/**
	 * 设置当前对象创建过程使用的model的ID<br/>
	 * 
	 * @param modelName
	 *            当前对象创建过程使用的model的ID
	 */
	public final void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
