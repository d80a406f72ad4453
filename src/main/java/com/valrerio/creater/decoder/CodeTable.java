/*
 * Base for code tables that put their items into a CodeTableContainer under their registration
 * name. The public varargs fill picks the container and an optional DbContext out of its arguments
 * by type and forwards them to the abstract fill that subclasses implement. getRegName reads
 * through getAttribute, so a subclass overriding getAttribute changes the name.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DbContext;

/**
 * 代码表：把自己的各项(代码值和名称)以注册名填入{@link CodeTableContainer}
 */
public abstract class CodeTable {
	private BasePlugInAttribute attribute;

	protected CodeTable() {
	}

	protected CodeTable(BasePlugInAttribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * 代码表的插件属性，其注册名就是代码表在容器中的表名
	 */
	public BasePlugInAttribute getAttribute() {
		return attribute;
	}

	public final String getRegName() {
		BasePlugInAttribute attr = getAttribute();
		return attr == null ? null : attr.getRegName();
	}

	/**
	 * 填充代码表，参数中需要有{@link CodeTableContainer}，可以有{@link DbContext}
	 */
	public final void fill(Object... args) {
		CodeTableContainer container = ObjectUtil.queryObject(CodeTableContainer.class, args);
		// A missing container fails the assertion, while a missing DbContext is passed on as null.
		DataNewDebug.assertNotNull(container, "填充代码表的参数中没有CodeTableContainer", this);
		DbContext context = ObjectUtil.queryObject(DbContext.class, args);
		fill(container, context);
	}

	/**
	 * 填充代码表
	 * 
	 * @param container 代码表容器
	 * @param context 数据库连接，可以为null
	 */
	protected abstract void fill(CodeTableContainer container, DbContext context);

	@Override
	public String toString() {
		return String.format("注册名为%s的代码表", getRegName());
	}
}
