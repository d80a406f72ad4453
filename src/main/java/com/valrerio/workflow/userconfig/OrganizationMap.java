package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

/**
 * 机构单位字典映射
 */
final class OrganizationMap extends BaseEntityMap {
	/**
	 * 初始化 类{@link OrganizationMap}的新实例
	 */
	public OrganizationMap() {

	}

	/**
	 * 获取或者设置 父级机构
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 30)
	private MapField parentId;

	/**
	 * Order 40 places this flag between parentId (30) and code (50) when the config is read.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 40)
	private BooleanMapField hasChildren;

	/**
	 * 获取或者设置 编码
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 50)
	private MapField code;

	/**
	 * 获取或者设置 租户编码
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 60)
	private MapField tenantId;

	/**
	 * 设置 父级机构
	 * 
	 * @param value 父级机构
	 */
	protected final void setParentId(MapField value) {
		parentId = value;
	}

	/**
	 * 设置是否下级
	 *
	 * @param value 是
	 */
	protected final void setHasChildren(BooleanMapField value) {
		hasChildren = value;
	}

	/**
	 * 设置 编码
	 * 
	 * @param value 编码
	 */
	protected final void setCode(MapField value) {
		code = value;
	}

	/**
	 * 获取或者设置 父级机构
	 * 
	 * @return 返回 父级机构
	 */
	public final MapField getParentId() {
		return parentId;
	}

	/**
	 * 是否下级机构
	 *
	 * @return 返回是否下级机构，true:是;false:否
	 */
	public final BooleanMapField getHasChildren() {
		return hasChildren;
	}

	/**
	 * 获取或者设置 编码
	 * 
	 * @return 返回 编码
	 */
	public final MapField getCode() {
		return code;
	}

	/**
	 * 获取或者设置 租户编码
	 * 
	 * @return 返回 租户编码
	 */
	public final MapField getTenantId() {
		return tenantId;
	}

	/**
	 * 设置 租户编码
	 *
	 * @param value 租户编码
	 */
	protected final void setTenantId(MapField value) {
		tenantId = value;
	}

	/**
	 * escapeFormat is passed with every mapped field to build the select list.
	 */
	@Override
	public String getSelectFields(String escapeFormat){
		// The select list order is id, name, parentId, hasChildren, code, tenantId. id and name
		// come from the base map.
		return getSelectFields(escapeFormat,id,name,parentId,hasChildren,code,tenantId);
	}
}
