/*
 * Turns an EntityHelperConfig annotation into object-element metadata and links it to the factory
 * named EntityHelperConfigFactory.NAME. setProperties fills this attribute from the annotation,
 * and getFactoryName tells which factory the tagged class belongs to.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;

import java.lang.annotation.Annotation;

/**
 * EntityHelperConfig 类注属性
 * 
 */
public class EntityHelperConfigAttribute extends BaseObjectElementAttribute
		implements IAnnotationAttribute<EntityHelperConfig> {

	/**
	 * 返回配置工厂名称
	 * 
	 * @see com.valrerio.core.sys.BaseObjectElementAttribute#getFactoryName()
	 *      getFactoryName()方法
	 */
	@Override
	public String getFactoryName() {
		// This constant is also the factoryName of the helper element in EntityHelperConfigItem,
		// which links classes tagged with EntityHelperConfig to that element.
		return EntityHelperConfigFactory.NAME;
	}

	/**
	 * 每个注解对应一个特性，因此需要重写此方法使得特性可以拥有注解的基本信息
	 * 
	 * @see com.valrerio.core.sys.IAnnotationAttribute#setProperties(java.lang.annotation.Annotation)
	 */
	@Override
	public void setProperties(Annotation annotation) {
		// The cast throws ClassCastException for any other annotation type; each member is then
		// copied, with namespaceUri stored as the namespace.
		EntityHelperConfig config = (EntityHelperConfig)annotation;
		this.setRegName(config.regName());
		this.setAuthor(config.author());
		this.setCreateDate(config.createDate());
		this.setDescription(config.description());
		this.setNamespace(config.namespaceUri());
		this.setNamespaceType(config.namespaceType());
		this.setNamingRule(config.namingRule());
		this.setUseConstructor(config.useConstructor());
	}

}
