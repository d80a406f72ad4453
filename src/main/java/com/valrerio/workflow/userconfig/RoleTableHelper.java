/*
 * Reads roles straight from a role table. DataSetUtil table queries serve the id, tenant and name
 * lookups, and a built subquery through the user-role relation table finds a user's roles. The
 * column list, escape format, tenant mapping and sort text are fixed in the constructor and shared
 * by the queries. Rows become IRole objects via the inherited createRole and createRoles.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.IRole;
import com.valrerio.workflow.util.DataSetUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class RoleTableHelper extends BaseRoleHelper {
    /**
     * orderBy is sort text such as " ORDER BY SORT_NO Asc" or empty. Only getRoles and queryName
     * apply it.
     */
    public RoleTableHelper(String escapeFormat, RoleMap roleMap, String roleTableName, UserRoleRelationConfigItem relation, String orderBy) {
        super(roleMap);

        this.escapeFormat = escapeFormat;
        this.roleTableName = roleTableName;
        this.relation = relation;
        this.tenant = roleMap.getTenantId();
        this.selectFields = roleMap.getSelectFields(escapeFormat);
        this.orderBy = orderBy;
    }

    private String roleTableName;
    private UserRoleRelationConfigItem relation;
    private MapField tenant;
    private String escapeFormat;
    private String selectFields;
    private String orderBy;

    @Override
    public final IRole getRole(String roleId) {
        // The mapped id column is both the third argument and the condition column matched to
        // roleId, with no ordering.
        DataTable table = DataSetUtil.select4Table(this.getDbConfig(), roleTableName, this.getRoleMap().getId().getContent(),
                selectFields, this.getRoleMap().getId().getContent(), roleId, null);
        return this.createRole(table);
    }


    /**
     * Get all roles in the organization
     *
     * @param tenantId Tenant ID
     */
    @Override
    public final Collection<IRole> getRoles(String tenantId) {

        DataTable table = null;
        // The tenant filter applies only when the tenant is mapped to a column. Otherwise every
        // role in the table is returned. A missing mapping is treated the same way.
        if (this.getRoleMap().getTenantId() != null && this.getRoleMap().getTenantId().getContentType().equals(ContentType.Field)) {
            table = DataSetUtil.select4Table(this.getDbConfig(), roleTableName, this.getRoleMap().getId().getContent(),
                    selectFields, tenant.getContent(), tenantId, orderBy);
        } else {
            table = DataSetUtil.select4Table(this.getDbConfig(), roleTableName, this.getRoleMap().getId().getContent(),
                    selectFields, null, null, orderBy);
        }
        return this.createRoles(table);
    }

    /**
     * Get all roles of the user
     *
     * @param userId User Id
     */
    @Override
    public final Collection<IRole> getUserRoles(String userId) {
        // With escapeFormat "[%s]", id column ID, relation table UR with ROLE_ID and USER_ID, and
        // userId a'b, this gives "SELECT <fields> FROM <roleTable> WHERE [ID] IN (SELECT [ROLE_ID]
        // FROM UR WHERE [USER_ID] = 'a''b')". The relation table name is not escaped.
        String sql = MessageFormat.format("{0} WHERE {1} IN (SELECT {2} FROM {3} WHERE {4} = ''{5}'')",
                TableNameConfig.getBaseSql(roleTableName, this.selectFields),
                TableNameConfig.getEscapeField(escapeFormat, this.getRoleMap().getId().getContent()),
                TableNameConfig.getEscapeField(escapeFormat, relation.getRoleFieldName()),
                relation.getTableName(),
                TableNameConfig.getEscapeField(escapeFormat, relation.getUserFieldName()),
                TableNameConfig.escapeValue(userId));

        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), roleTableName, sql);
        return this.createRoles(table);
    }


    /**
     * Role query by name
     *
     * @param name     Role name
     * @param tenantId Tenant ID
     */
    @Override
    public final Collection<IRole> queryName(String name, String tenantId) {
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put(this.getRoleMap().getName().getContent(), name);
        // Same tenant rule as getRoles: without a column mapping, name matches are not limited to
        // a tenant.
        if (this.getRoleMap().getTenantId() != null && this.getRoleMap().getTenantId().getContentType().equals(ContentType.Field)) {
            conditions.put(tenant.getContent(), tenantId);
        }

        DataTable table = DataSetUtil.select4TableWithMap(this.getDbConfig(), roleTableName, this.getRoleMap().getId().getContent(),
                selectFields, conditions, orderBy);
        return this.createRoles(table);
    }
}
