/*
 * Holds a dynamically configured creator for user managers and the parent object it was attached
 * to, and combines the two when a manager is built.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IParentObject;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.workflow.userintf.AbstractUserManager;

/**
 * 用户管理器配置项
 * 
 */
public final class EntityHelperConfigItem implements IParentObject {

	/**
	 * 父对象
	 */
	private Object parent;

	/**
	 * 动态元素
	 */
	@DynamicElement(factoryName = EntityHelperConfigFactory.NAME)
	private IConfigCreator<AbstractUserManager> helper;

	/**
	 * 创建用户管理器
	 * 
	 * @return AbstractUserManager 用户管理器
	 */
	public AbstractUserManager createUserManager() {
		// The parent stored by setParent is passed as the only argument, so setParent must run
		// first for the manager to receive it; if no helper element was configured, the field is
		// null and this throws NullPointerException.
		return this.helper
				.createObject(new Object[] { this.parent });
	}

	/**
	 * 设置父对象
	 * 
	 * @param parent
	 *            父对象
	 * @see com.valrerio.core.sys.IParentObject#setParent(java.lang.Object)
	 *      setParent方法
	 */
	@Override
	public void setParent(Object parent) {
		this.parent = parent;
	}

}
