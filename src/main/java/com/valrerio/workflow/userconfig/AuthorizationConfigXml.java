/*
 * Configuration node that wraps one AuthorizationConfigItem child and exposes the IAuthorization
 * it builds. The call runs from createAuthorization here to the item's createAuthorization and
 * then to the configured creator's createObject.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.workflow.userintf.IAuthorization;

/**
 * 配置节点AuthorizationConfigXml
 *
 */
public class AuthorizationConfigXml {

	/**
	 * 动态元素
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 30, useConstructor = true)
	private AuthorizationConfigItem authorization;

	/**
	 * 设置authorizationConfigItem子节点
	 * @param authorization 参数
	 */
	protected final void setAuthorization(AuthorizationConfigItem authorization) {
		this.authorization = authorization;
	}

	/**
	 * 获取authorizationConfigItem子节点
	 * @return 返回authorization
	 */
	public final AuthorizationConfigItem getAuthorization() {
		return authorization;
	}

	/**
	 * 获取密码加密方法
	 * @return IAuthorization 密码加密方法
	 */
	public final IAuthorization createAuthorization() {
		// Null is returned both when this child element is absent and when the item itself holds
		// no creator.
		if (this.authorization != null) {
			return this.authorization.createAuthorization();
		}
		return null;
	}
}
