/*
 * Loads organizations by running configured SQL text. Each lookup builds a statement through
 * SqlHelperConfig from the query items in orgSql and the column names mapped in the inherited
 * OrganizationMap. It runs the statement through DataSetUtil with the shared database config,
 * under a key of Org plus the id or tenant, and turns the rows into organizations with createOrg
 * or createOrgs.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.util.DataSetUtil;
import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.util.Collection;

/**
 * 表示组织机构的sql操作帮助类
 */
class OrganizationSqlHelper extends BaseOrganizationHelper {
	/**
	 * 初始化 类{@link OrganizationSqlHelper}的新实例
	 * 
	 * @param orgMap
	 *            用户单位字典映射
	 * @param orgSql
	 *            机构单位sql
	 */
	public OrganizationSqlHelper(OrganizationMap orgMap, OrganizationSqlHelperConfigItem orgSql) {
		super(orgMap);
		this.orgSql = orgSql;
	}

	/**
	 * 组织机构sql
	 */
	private OrganizationSqlHelperConfigItem orgSql;

	@Override
	public IOrganization getOrganization(String orgId) {
		String sql = SqlHelperConfig.getSql(orgSql.getIdSql(), orgSql.getBaseSql(), getOrgMap().getId().getContent(),
				orgId);
		// The key passed to select4Sql is Org followed by the id, such as Org42; a null id appends
		// the text null.
		String tableItem = new StringBuilder("Org").append(orgId).toString();
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), tableItem, sql);
		return createOrg(table);
	}

	@Override
	public IOrganization getTopOrganization(String tenantId) {
		String topSql = orgSql.getRootSql();
		String sql;
		MapField tenant = getOrgMap().getTenantId();
		//为空的话使用标准的顶级格式
		if (Strings.isNullOrEmpty(topSql)) {
			sql = SqlHelperConfig.getSql(orgSql.getChildrenSql(), orgSql.getBaseSql(), getOrgMap().getParentId().getContent(),
					"-1", tenant, tenantId);
		} else {
			// A rootSql is used verbatim unless tenant is mapped to a field and tenantId is
			// non-empty. In that case MessageFormat fills {0}, so tenant = {0} with t1 gives
			// tenant = t1.
			if(tenant == null || tenant.getContentType() != ContentType.Field || Strings.isNullOrEmpty(tenantId)){
				sql = topSql;
			}
			else {
				sql = MessageFormat.format(topSql, tenantId);
			}
		}
		String tableItem = new StringBuilder("Org").append(tenantId).toString();
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), tableItem, sql);
		return createOrg(table);
	}

	@Override
	public Collection<IOrganization> getAllOrganizations(String tenantId) {
		// All organizations come from the base SQL, with the tenant mapping and tenantId handed to
		// getBaseSql.
		String sql = SqlHelperConfig.getBaseSql(orgSql, getOrgMap().getTenantId(), tenantId);
		String tableItem = new StringBuilder("Org").append(tenantId).toString();
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), tableItem, sql);
		return createOrgs(table);
	}

	@Override
	public Collection<IOrganization> queryName(String name, String tenantId) {
		String sql = SqlHelperConfig.getSql(orgSql.getNameSql(), orgSql.getBaseSql(), getOrgMap().getName().getContent()
				, name, getOrgMap().getTenantId(), tenantId);
		String tableItem = new StringBuilder("Org").append(tenantId).toString();
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), tableItem, sql);
		return createOrgs(table);
	}

	@Override
	public Collection<IOrganization> getChildOrganizations(String orgId) {
		String sql = SqlHelperConfig.getSql(orgSql.getChildrenSql(), orgSql.getBaseSql(),
				getOrgMap().getParentId().getContent(), orgId);
		String tableItem = new StringBuilder("Org").append(orgId).toString();
		DataTable table = DataSetUtil.select4Sql(getDbConfig(), tableItem, sql);
		return createOrgs(table);
	}
}
