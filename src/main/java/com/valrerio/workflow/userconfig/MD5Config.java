/*
 * Encrypts a password as its MD5 digest through StringUtil.md5, ignoring the user name.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.workflow.util.StringUtil;
import com.google.common.base.Strings;

/**
 * 采用MD5对密码加密
 */
@AuthorizationConfig(namespaceType = NamespaceType.DataNew, author = "Zhang Wei", createDate = "2016-04-26",
		description = "采用MD5对密码加密")
public class MD5Config extends BaseUserAuthorization {
	@Override
	public String encrypt(String userName, String password) {
		// A null or empty password maps to an empty string instead of being hashed.
		if(Strings.isNullOrEmpty(password)) return "";
		return StringUtil.md5(password);
	}
}
