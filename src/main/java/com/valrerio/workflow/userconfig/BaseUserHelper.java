/*
 * Builds IUser objects from DataTable rows using a UserMap. ObjectUtil.reflectParse maps each row,
 * then a static tenant-id mapping overwrites the tenant id with its configured constant.
 * createUser(table) uses only the first row, and createUsers maps every row in order.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.AbstractUserHelper;
import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 用户管理基类
 * 
 */
abstract class BaseUserHelper extends AbstractUserHelper {

	/**
	 * 用户配置信息
	 */
	private UserMap userMap;

	/**
	 * 构造函数
	 * 
	 * @param userMap
	 *            UserMap 用户实体映射对象
	 */
	public BaseUserHelper(UserMap userMap) {
		this.userMap = userMap;
	}

	/**
	 * 基于DataTable,DataRow的用户构造函数
	 * 
	 * @param table
	 *            DataTable对象
	 * @param row
	 *            DataRow对象
	 * @return 返回用户实体对象
	 */
	protected final IUser createUser(DataTable table, DataRow row) {
		User u = new User();
		u = ObjectUtil.reflectParse(u, userMap, table, row);
		// 如果用户租户号为静态,则将静态值赋给用户租户号
		if (this.userMap.getTenantId().getContentType()
				.equals(ContentType.Static)) {
			// Applied after reflectParse, so the static value replaces the mapped tenant id; the
			// tenant mapping is read without a null check, so it must exist in the UserMap.
			u.setTenantId(this.userMap.getTenantId().getContent());
		}
		return u;
	}

	/**
	 * 基于table的用户集构造函数
	 * 
	 * @param table
	 *            DataTable对象
	 * @return 用户集合
	 */
	protected final Collection<IUser> createUsers(DataTable table) {
		// table must be non-null; an empty table gives an empty collection.
		Collection<IUser> result = new ArrayList<IUser>(table.getRows().size());
		for (DataRow row : table.getRows()) {
			IUser user = this.createUser(table, row);
			result.add(user);
		}
		return result;
	}

	/**
	 * 基于DataTable的用户构造函数
	 * 
	 * @param table
	 *            DataTable对象
	 * @return 用户
	 */
	protected final IUser createUser(DataTable table) {
		// A null or empty table yields null; rows after the first are ignored.
		if (table != null && table.getRows().size() > 0) {
			return this.createUser(table, table.getRows().getItem(0));
		}
		return null;
	}

	/**
	 * 获取用户实体映射对象
	 * 
	 * @return UserMap 用户实体映射对象
	 */
	public final UserMap getUserMap() {
		return userMap;
	}

}
