/*
 * Turns an AuthorizationConfig annotation into object-element metadata and links it to the factory
 * named AuthorizationConfigFactory.NAME. setProperties fills this attribute from the annotation,
 * and getFactoryName tells which factory the tagged class belongs to.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;

import java.lang.annotation.Annotation;

/**
 * 密码加密算法配置豆标记属性
 *
 */
public class AuthorizationConfigAttribute extends BaseObjectElementAttribute
	implements IAnnotationAttribute<AuthorizationConfig> {

	/**
	 * (non-Javadoc)
	 * @see com.valrerio.core.sys.BaseObjectElementAttribute#getFactoryName()
	 */
	@Override
	public String getFactoryName() {
		// This constant is also the factoryName of the dynamic element in AuthorizationConfigItem,
		// which ties classes tagged with AuthorizationConfig to that element.
		return AuthorizationConfigFactory.NAME;
	}

	/**
	 * 每个注解对应一个特性，因此需要重写此方法使得特性可以拥有注解的基本信息
	 * @see com.valrerio.core.sys.IAnnotationAttribute#setProperties(java.lang.annotation.Annotation)
	 */
	@Override
	public void setProperties(Annotation annotation) {
		// The cast throws ClassCastException for any other annotation type; each member is then
		// copied, with namespaceUri stored as the namespace.
		AuthorizationConfig config = (AuthorizationConfig)annotation;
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
