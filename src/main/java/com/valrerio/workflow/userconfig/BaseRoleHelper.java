package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.AbstractRoleHelper;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 角色操作基类
 * 
 */
abstract class BaseRoleHelper extends AbstractRoleHelper {

	/**
	 * 角色映射
	 */
	private RoleMap roleMap;

	/**
	 * 构造函数
	 * 
	 * @param roleMap
	 *            RoleMap 角色实体映射对象
	 */
	public BaseRoleHelper(RoleMap roleMap) {
		// The role map must not be null, because createRole reads its mappings; its tenant id
		// mapping may be null.
		this.roleMap = roleMap;
	}

	/**
	 * 基于DataTable,DataRow的角色构造函数
	 * 
	 * @param table
	 *            DataTable对象
	 * @param row
	 *            DataRow对象
	 * @return 返回组织结构实体对象
	 */
	protected final IRole createRole(DataTable table, DataRow row) {
		Role role = new Role();
		// Fills the mapped role properties from the row by reflection.
		role = ObjectUtil.reflectParse(role, roleMap, table, row);
		// 如果角色租户号为静态,则将静态值赋给角色租户号
		if (this.roleMap.getTenantId() != null && this.roleMap.getTenantId().getContentType().equals(ContentType.Static)) {
			role.setTenantId(this.roleMap.getTenantId().getContent());
		}
		return role;
	}

	/**
	 * 基于DataTable的角色构造函数
	 * 
	 * @param table
	 *            DataTable对象
	 * @return 角色
	 */
	protected final IRole createRole(DataTable table) {
		// A null or empty table gives null; any rows after the first are ignored.
		if (table != null && table.getRows().size() > 0) {
			return this.createRole(table, table.getRows().getItem(0));
		}
		return null;
	}

	/**
	 * 基于table的多角色构造函数
	 * 
	 * @param table
	 *            DataTable对象
	 * @return 角色集合
	 */
	protected final Collection<IRole> createRoles(DataTable table) {
		// The table must not be null; the result has one role per row, in row order.
		Collection<IRole> result = new ArrayList<IRole>(table.getRows().size());
		for (DataRow row : table.getRows()) {
			IRole role = this.createRole(table, row);
			result.add(role);
		}
		return result;
	}

	/**
	 * 获取角色实体映射对象
	 * 
	 * @return RoleMap 角色实体映射对象
	 */
	public final RoleMap getRoleMap() {
		return roleMap;
	}

}
