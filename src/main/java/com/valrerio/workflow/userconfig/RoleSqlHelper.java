/*
 * Reads roles by running SQL from a RoleSqlHelperConfigItem. Each lookup uses either a configured
 * statement or the base statement plus a generated WHERE clause. The resulting DataTable goes to
 * the inherited createRole or createRoles.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.util.DataSetUtil;

import java.text.MessageFormat;
import java.util.Collection;

class RoleSqlHelper extends BaseRoleHelper {
    public RoleSqlHelper(RoleMap roleMap, RoleSqlHelperConfigItem roleSql) {
        super(roleMap);
        this.roleSql = roleSql;
    }

    private RoleSqlHelperConfigItem roleSql;

    @Override
    public IRole getRole(String roleId) {
        // With no id SQL configured this becomes "<baseSql> WHERE <idColumn> = '<roleId>'".
        // Otherwise the role id, with its quotes doubled, fills {0} of the configured statement.
        String sql = SqlHelperConfig.getSql(roleSql.getIdSql(), roleSql.getBaseSql(), this.getRoleMap().getId().getContent(), roleId);
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), "ROLE_" + roleId, sql);
        return this.createRole(table);
    }

    /**
     * Get all roles in the organization
     *
     * @param tenantId Tenant ID
     */
    @Override
    public Collection<IRole> getRoles(String tenantId) {
        // A tenant filter is added only when the tenant is mapped to a column and tenantId is
        // non-empty; otherwise the base SQL runs unchanged.
        String sql = SqlHelperConfig.getBaseSql(this.roleSql, this.getRoleMap().getTenantId(), tenantId);
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), "ROLE_" + tenantId, sql);
        return this.createRoles(table);
    }

    /**
     * Get all roles of the user
     *
     * @param userId User Id
     */
    @Override
    public Collection<IRole> getUserRoles(String userId) {
        // The configured user SQL is a MessageFormat pattern with the user id as {0}. Literal
        // quotes in it must be doubled, so ''{0}'' yields '{0}'.
        String sql = MessageFormat.format(this.roleSql.getUserSql(), TableNameConfig.escapeValue(userId));
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), "ROLE_" + userId, sql);
        return this.createRoles(table);
    }

    /**
     * Role query by name
     *
     * @param name     Role name
     * @param tenantId Tenant ID
     */
    @Override
    public Collection<IRole> queryName(String name, String tenantId) {
        // With a column tenant mapping and a non-empty tenant id, a configured name SQL gets the
        // name as {0} and the tenant id as {1}; otherwise only {0} is filled.
        String sql = SqlHelperConfig.getSql(this.roleSql.getNameSql(), this.roleSql.getBaseSql(), this.getRoleMap().getName().getContent(), name, this.getRoleMap().getTenantId(), tenantId);
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), "ROLE_" + name+"_"+tenantId, sql);
        return this.createRoles(table);
    }
}
