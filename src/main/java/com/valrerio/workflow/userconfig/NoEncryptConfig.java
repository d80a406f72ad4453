/*
 * Password encryption that returns the password unchanged, null included, and ignores the user
 * name.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;

/**
 * 无加密
 */
@AuthorizationConfig(namespaceType = NamespaceType.DataNew, author = "Zhang Wei", createDate = "2016-04-26",
		description = "无加密")
public class NoEncryptConfig extends BaseUserAuthorization {
	@Override
	public String encrypt(String userName, String password) {
		return password;
	}
}
