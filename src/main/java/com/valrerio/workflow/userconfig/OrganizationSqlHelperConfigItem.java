package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 组织机构相关sql配置
 */
final class OrganizationSqlHelperConfigItem extends BaseSqlHelperConfigItem {
	/**
	 * 初始化 类{@link OrganizationSqlHelperConfigItem}的新实例
	 */
	public OrganizationSqlHelperConfigItem() {
	}

	/**
	 * 获取或者设置 获取下级机构
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew, order = 40)
	private String childrenSql;

	/**
	 * 获取或者设置 获取顶级机构
	 */
	@SimpleElement(namespaceType = NamespaceType.DataNew, order = 50)
	private String rootSql;

	/**
	 * 设置 获取下级机构
	 * 
	 * @param value 获取下级机构的sql
	 */
	protected final void setChildrenSql(String value) {
		childrenSql = value;
	}

	/**
	 * 设置 获取顶级机构
	 * 
	 * @param value 获取顶级机构的sql
	 */
	protected final void setRootSql(String value) {
		rootSql = value;
	}

	/**
	 * 获取或者设置 获取下级机构
	 * 
	 * @return 返回 获取下级机构
	 */
	public final String getChildrenSql() {
		// Besides child lookups, this SQL also builds the default top-level query.
		return childrenSql;
	}

	/**
	 * 获取或者设置 获取顶级机构
	 * 
	 * @return 返回 获取顶级机构
	 */
	public final String getRootSql() {
		// An empty or missing value makes getTopOrganization fall back to childrenSql with parent
		// "-1". A set value may contain {0} for the tenant id.
		return rootSql;
	}
}
