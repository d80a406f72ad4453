/*
 * Builds IOrganization objects from DataTable rows using an OrganizationMap.
 * ObjectUtil.reflectParse maps each row, then a static tenant-id mapping overwrites the tenant id
 * with its configured constant. The single-table form uses only the first row, and createOrgs maps
 * every row in order.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.AbstractOrganizationHelper;
import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 机构操作封装
 * 
 */
abstract class BaseOrganizationHelper extends AbstractOrganizationHelper {

	/**
	 * 机构映射
	 */
	private OrganizationMap orgMap;

	/**
	 * 构造函数
	 * 
	 * @param orgMap
	 *            OrganizationMap 机构实体映射对象
	 */
	public BaseOrganizationHelper(OrganizationMap orgMap) {
		this.orgMap = orgMap;
	}

	/**
	 * 基于DataTable,DataRow的机构构造函数
	 * 
	 * @param table
	 *            DataTable对象
	 * @param row
	 *            DataRow对象
	 * @return 返回组织结构实体对象
	 */
	protected final IOrganization createOrg(DataTable table, DataRow row) {
		Organization org = new Organization();
		org = ObjectUtil.<Organization>reflectParse(org,
				this.orgMap, table, row);
		// 如果机构租户号为静态,则将静态值赋给机构租户号
		if (this.orgMap.getTenantId().getContentType().equals(ContentType.Static)) {
			// This runs after reflectParse, so the static tenant value replaces whatever the row
			// mapping set; getTenantId is dereferenced without a null check, so the tenant mapping
			// must be configured.
			org.setTenantId(this.orgMap.getTenantId().getContent());
		}
		return org;
	}

	/*
	 * 基于DataTable的机构构造函数
	 * 
	 * @param table DataTable对象
	 * 
	 * @return 返回机构对象
	 */
	protected final IOrganization createOrg(DataTable table) {
		// A null or empty table yields null; rows after the first are ignored.
		if (table != null && table.getRows().size() > 0) {
			return this.createOrg(table, table.getRows().getItem(0));
		}
		return null;
	}

	/*
	 * 根据一张表构造多个组织结构
	 * 
	 * @param DataTable 构造组织的数据表
	 * 
	 * @return 构造的组织结构集合
	 */
	protected final Collection<IOrganization> createOrgs(DataTable table) {
		// table must be non-null here; the list is sized to the row count, and an empty table
		// gives an empty collection.
		Collection<IOrganization> result = new ArrayList<IOrganization>(table.getRows()
				.size());
		for (DataRow row : table.getRows()) {
			IOrganization org = this.createOrg(table, row);
			result.add(org);
		}
		return result;
	}

	/**
	 * 获取机构实体映射对象
	 * 
	 * @return OrganizationMap 机构实体映射对象
	 */
	public final OrganizationMap getOrgMap() {
		return orgMap;
	}

}
