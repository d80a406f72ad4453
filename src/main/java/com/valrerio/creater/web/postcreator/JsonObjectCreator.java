/*
 * Builds an object from posted JSON: read asks the plug-in factory for a new instance registered
 * under regClass, then fills it from the stream using the read settings and the optional model
 * name. The settings start as ReadSettings.DEFAULT and can be replaced through setReadSettings,
 * which checks its argument with assertArgumentNull; the model name may stay null.
 */
package com.valrerio.creater.web.postcreator;

import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPostObjectCreator;

import java.io.InputStream;

/**
 * 把Json数据转换为对应的类型 <br/>
 * 
 *
 */
public class JsonObjectCreator implements IPostObjectCreator {
	/**
	 * 默认构造函数 <br/>
	 * 
	 * @param regClass
	 *            当前要创建的对象的regClass或regType
	 */
	public JsonObjectCreator(String regClass) {
		// regClass is fixed at construction and checked for null or empty, since every read looks
		// the instance up by it.
		DataNewDebug.assertArgumentNullOrEmpty(regClass, "regClass", null);
		this.regClass = regClass;
		this.readSettings = ReadSettings.DEFAULT;
	}

	private final String regClass;// 用于创建对应实例的标识符
	private ReadSettings readSettings;// 读取json字符串的规则设置
	private String modelName;// 当前创建对象用于读取json使用的model

	/**
	 * 获取读取json字符串的规则设置<br/>
	 * 
	 * @return 读取json字符串的规则设置
	 */
	public final ReadSettings getReadSettings() {
		return this.readSettings;
	}

	/**
	 * 设置读取json字符串的规则设置<br/>
	 * 
	 * @param readSettings
	 *            读取json字符串的规则设置
	 */
	public final void setReadSettings(ReadSettings readSettings) {
		DataNewDebug.assertArgumentNull(readSettings, "readSettings", this);
		this.readSettings = readSettings;
	}

	/**
	 * 获取当前创建对象用于读取json使用的model<br/>
	 * 
	 * @return 当前创建对象用于读取json使用的model
	 */
	public final String getModelName() {
		return this.modelName;
	}

	/**
	 * 设置当前创建对象用于读取json使用的model<br/>
	 * 
	 * @param modelName
	 *            当前创建对象用于读取json使用的model
	 */
	public final void setModelName(String modelName) {
		this.modelName = modelName;
	}

	@Override
	public Object read(IInputData input, InputStream innerStream) {
		// Each call gets a fresh instance from the plug-in factory named here, keyed by regClass.
		Object postObject = PlugInFactoryManager.createInstance("__dn_plugin_reg_class_plugin_factory", this.regClass);
		// Reads the stream into that instance in "Json" format, passing modelName even when it is
		// null.
		ObjectUtil.readFromStream(postObject, "Json", this.modelName, innerStream, this.readSettings, DataNewConst.ROOT_NODE_NONS);
		return postObject;
	}
}
