/*
 * Holds the dynamically configured creator for password checking and builds the IAuthorization
 * from it on request.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.workflow.userintf.IAuthorization;

/**
 * Authorization项的配置项-不可序列化
 *
 */
final class AuthorizationConfigItem {
	/**
	 * 动态元素
	 */
	@DynamicElement(factoryName=AuthorizationConfigFactory.NAME)
	private IConfigCreator<IAuthorization>  authorization;

	/**
	 * 配置项构造函数,不可序列化
	 */
	public AuthorizationConfigItem() { }

	/**
	 * 创建密码加密方法
	 * @return IAuthorization 接口
	 */
	public IAuthorization createAuthorization() {
		// When no authorization element was configured the field stays null, and null is returned
		// instead of an object.
		if (this.authorization != null) {
			return this.authorization.createObject();
		}
		return null;
	}
}
