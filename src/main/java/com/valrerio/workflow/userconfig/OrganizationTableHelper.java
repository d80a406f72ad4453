/*
 * Loads organizations by querying one configured table through DataSetUtil. The constructor fixes
 * the table settings, tenant mapping, root parent value, escaped select list and ordering once,
 * and every lookup reuses them with the id column as key. A tenant condition is added only when
 * the tenant mapping's content type is Field. With any other type, rows of all tenants are
 * considered.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.util.DataSetUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 表示机构单位数据库帮助类
 */
class OrganizationTableHelper extends BaseOrganizationHelper {
	/**
	 * 初始化 类{@link OrganizationTableHelper}的新实例
	 * 
	 * @param orgMap
	 *            组织机构字典映射
	 * @param tableName
	 *            机构单位表名
	 */
	public OrganizationTableHelper(OrganizationMap orgMap, TableNameConfig tableName) {
		super(orgMap);
		escapeFormat = tableName.getEscapeFormat();
		this.tableName = tableName;
		tenant=orgMap.getTenantId();
		rootFieldValue = tableName.getOrgRootFieldValue();
		// The select list is built once, from the mapped columns with the table's escape format,
		// so mapping changes after construction are not reflected.
		selectFields = orgMap.getSelectFields(escapeFormat);
		orderBy = tableName.getOrgOrder();
	}

	private TableNameConfig tableName;
	private MapField tenant;
	private String rootFieldValue;
	private String escapeFormat;
	private String selectFields;
	private String orderBy;

	/**
	 * 获取机构单位
	 * 
	 * @param orgId
	 *            机构单位编号
	 * @return 机构单位
	 */
	@Override
	public final IOrganization getOrganization(String orgId) {

		// Selects the row whose id column equals orgId, with no ordering, and createOrg turns the
		// result into a single organization.
		DataTable table = DataSetUtil.select4Table(getDbConfig(), tableName.getOrgTableName(),
				getOrgMap().getId().getContent(), selectFields, getOrgMap().getId().getContent(), orgId, null);
		return createOrg(table);
	}

	/**
	 * 获取顶级机构
	 * 
	 * @return 机构单位
	 */
	@Override
	public final IOrganization getTopOrganization(String tenantId) {
		// Top-level rows are those whose parent column equals the configured root value, narrowed
		// to tenantId when tenant is a field.
		Map<String, Object> conditions = new HashMap<>();
		conditions.put(getOrgMap().getParentId().getContent(), rootFieldValue);
		if(tenant.getContentType().equals(ContentType.Field)) {
			conditions.put(tenant.getContent(),tenantId);
		}
		DataTable table = DataSetUtil.select4TableWithMap(getDbConfig(), tableName.getOrgTableName(),
				getOrgMap().getId().getContent(), selectFields, conditions, null);
		return createOrg(table);
	}

	/**
	 * 获取所有机构单位
	 * 
	 * @return 机构集合
	 */
	@Override
	public final Collection<IOrganization> getAllOrganizations(String tenantId) {
		DataTable table = null;
		// With a non-field tenant mapping no condition is passed, so every row in the table is
		// returned in orderBy order.
		if(tenant.getContentType().equals(ContentType.Field)) {
			table = DataSetUtil.select4Table(getDbConfig(), tableName.getOrgTableName(),
					getOrgMap().getId().getContent(), selectFields, getOrgMap().getTenantId().getContent(), tenantId,
					orderBy);
		}
		else {
			table = DataSetUtil.select4Table(getDbConfig(), tableName.getOrgTableName(),
					getOrgMap().getId().getContent(), selectFields, null, null,
					orderBy);
		}
		return createOrgs(table);
	}

	/**
	 * 通过名称进行模糊查询
	 *
	 * @param name 名称
	 * @param tenantId 租户编号
	 * @return 集合
	 */
	@Override
	public final Collection<IOrganization> queryName(String name, String tenantId){
		Map<String, Object> conditions = new HashMap<>();
		conditions.put(getOrgMap().getName().getContent(), name);
		if (tenant.getContentType().equals(ContentType.Field)) {
			conditions.put(tenant.getContent(), tenantId);
		}
		DataTable table = DataSetUtil.select4TableWithMap(getDbConfig(), tableName.getOrgTableName(),
				getOrgMap().getId().getContent(), selectFields, conditions, orderBy);
		return createOrgs(table);
	}

	/**
	 * 获取下级机构单位
	 * 
	 * @param orgId
	 *            机构单位编号
	 * @return 下级机构
	 */
	@Override
	public final Collection<IOrganization> getChildOrganizations(String orgId) {
		// Children are the rows whose parent column equals orgId, sorted by the configured order.
		DataTable table = DataSetUtil.select4Table(getDbConfig(), tableName.getOrgTableName(),
				getOrgMap().getId().getContent(), selectFields, getOrgMap().getParentId().getContent(), orgId,
				orderBy);
		return createOrgs(table);
	}
}
