/*
 * Delegates the login check to another IAuthorization, whose class name is the element's text
 * content; createObject returns this object as its own factory.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.TextContent;
import com.valrerio.workflow.userintf.AuthorityException;
import com.valrerio.workflow.userintf.IAuthorization;
import com.valrerio.workflow.util.ObjectUtil;

/**
 * 使用Java类来进行加密，这里写需要实例化的类名
 */
@AuthorizationConfig(namespaceType = NamespaceType.DataNew, author = "Zhang Wei", createDate = "2016-04-26",
		description = "使用Java类来进行加密，这里写需要实例化的类名")
public class JavaClassConfig implements IAuthorization, IConfigCreator<IAuthorization> {
	@TextContent
	private String content;

	@Override
	public IAuthorization createObject(Object... args) {
		return this;
	}

	@Override
	public boolean check(String tenantId, String logonName, String password) throws AuthorityException {
		// A new instance is created on every check call. A non-null object that is not an
		// IAuthorization fails the cast with ClassCastException, and a null one becomes an
		// AuthorityException naming the class.
		IAuthorization auth = (IAuthorization) ObjectUtil.createObject(content);
		if(auth!=null) {
			return  auth.check(tenantId, logonName, password);
		}
		else {
			throw new AuthorityException(String.format("无法创建%s",content));
		}
	}
}
