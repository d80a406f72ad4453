/*
 * Configuration for binding posted JSON to a registered type: createObject copies the regClassName
 * and modelName attributes and the optional readSettings element into a new JsonObjectCreator.
 */
package com.valrerio.creater.web.postcreator.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.annotation.PostObjectConfig;
import com.valrerio.creater.web.postcreator.JsonObjectCreator;

/**
 * Json转换成对象实体的配置 <br/>
 * 
 *
 */
@PostObjectConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-19",
		description = "提交数据为Json格式，转换成对应标记了RegTypeAttribute的类型", author = "dev2")
public class JsonObjectCreatorConfig implements IConfigCreator<IPostObjectCreator> {
	@SimpleAttribute
	private String regClassName;// 标记regClass或regType的属性

	/**
	 * 获取标记regClass或regType的属性<br/>
	 * 
	 * @return 标记regClass或regType的属性
	 */
	public final String getRegClassName() {
		return this.regClassName;
	}

	@SimpleAttribute
	private String modelName;// 标记使用id

	/**
	 * 获取标记使用id<br/>
	 * 
	 * @return 标记使用id
	 */
	public final String getModelName() {
		return this.modelName;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private ReadSettings readSettings;// 子节点：json转换成对象的规则设置

	/**
	 * 获取子节点：json转换成对象的规则设置<br/>
	 * 
	 * @return 子节点：json转换成对象的规则设置
	 */
	public final ReadSettings getReadSettings() {
		return this.readSettings;
	}

	@Override
	public IPostObjectCreator createObject(Object... conditions) {
		// regClassName must be set, since the JsonObjectCreator constructor asserts it is not null
		// or empty.
		JsonObjectCreator result = new JsonObjectCreator(this.regClassName);
		// modelName is copied as is, so a missing attribute leaves the reader's model name null.
		result.setModelName(this.modelName);
		// Without a readSettings element the reader keeps ReadSettings.DEFAULT; skipping the
		// setter also avoids its null assertion.
		if (this.readSettings != null) {
			result.setReadSettings(this.readSettings);
		}
		return result;
	}
}
