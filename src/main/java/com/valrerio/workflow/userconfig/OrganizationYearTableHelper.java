/*
 * Reads organizations from one configured table and can narrow them to the current calendar year.
 * It builds IOrganization objects from the rows through the inherited createOrg and createOrgs.
 * The constructor fixes the escape format, table settings, tenant mapping, root value and the
 * select-field list, and the queries reuse them. The single-row lookup hands a condition map to
 * DataSetUtil. The other queries get finished SQL text from YearTableNameConfig and run it with
 * DataSetUtil.select4Sql.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.creater.data.DataTable;
import com.valrerio.workflow.userintf.IOrganization;
import com.valrerio.workflow.util.DataSetUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OrganizationYearTableHelper extends BaseOrganizationHelper {

    /**
     * The select list is built once here with the given escape format. orgMap and orgTable are
     * dereferenced at once, so neither may be null.
     */
    public OrganizationYearTableHelper(String escapeFormat, OrganizationMap orgMap, OrgTableConfigItem orgTable, boolean useYearField) {
        super(orgMap);

        this.escapeFormat = escapeFormat;
        this.orgTable = orgTable;
        this.tenant = orgMap.getTenantId();
        this.useYearField = useYearField;
        this.rootFieldValue = orgTable.getOrgRootFieldValue();
        this.selectFields = orgMap.getSelectFields(escapeFormat);
    }

    private OrgTableConfigItem orgTable;
    /**
     * Tenant mapping taken from the organization map, handed to YearTableNameConfig by the
     * tenant-aware queries.
     */
    private MapField tenant;
    private boolean useYearField;
    private String rootFieldValue;
    private String escapeFormat;
    private String selectFields;

    /**
     * Get Organization;
     *
     * @param orgId   organization Id
     * @return Organization
     */
    @Override
    public IOrganization getOrganization(String orgId) {

        // Conditions are keyed by column name, so the mapped id column paired with orgId makes
        // this an equality match on that column.
        Map<String, Object> conditions = new HashMap<String, Object>();

        conditions.put(this.getOrgMap().getId().getContent(), orgId);

        // When year filtering is on, the current year is put under the configured year field's
        // column name. A later put under the same key would replace it.
        if (useYearField) {
            // Calendar.getInstance uses the JVM default time zone, so the year changes at that
            // zone's New Year. It is read on each call, not cached.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            conditions.put(orgTable.getYearFieldName(), year);
        }

        // No order-by is given, and the mapped id column is passed both as a condition key and as
        // the third argument.
        DataTable d = DataSetUtil.select4TableWithMap(this.getDbConfig(), orgTable.getTableName(), this.getOrgMap().getId().getContent(), selectFields, conditions, null);
        return this.createOrg(d);
    }

    /**
     * Get root organization
     *
     * @param tenantId Tenant id
     * @return Root organization
     */
    @Override
    public IOrganization getTopOrganization(String tenantId) {
        // Passes the parent-id column and the configured root value as the parameter pair,
        // together with the year field, tenant mapping and tenant id.
        String sql = YearTableNameConfig.getYearParamSql(orgTable.getTableName(), this.escapeFormat, this.selectFields,
            this.getOrgMap().getParentId().getContent(), rootFieldValue, orgTable.getYearFieldName(), tenant, tenantId, useYearField);
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), orgTable.getTableName(), sql);
        return this.createOrg(table);
    }

    /**
     * Get all organizations
     *
     * @param tenantId Tenant id
     * @return       Organization
     */
    @Override
    public Collection<IOrganization> getAllOrganizations(String tenantId) {
        // Apart from the table and the select list, only the year field, tenant mapping and tenant
        // id are passed, so no column condition of its own is requested.
        String sql = YearTableNameConfig.getYearBaseSql(orgTable.getTableName(), this.escapeFormat, this.selectFields, orgTable.getYearFieldName(), tenant, tenantId, useYearField);
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), orgTable.getTableName(), sql);
        return this.createOrgs(table);
    }

    /**
     * Get organization list by name
     *
     * @param name     organization name
     * @return       Organization list
     */
    @Override
    public Collection<IOrganization> queryName(String name, String tenantId) {
        // Same shape as getTopOrganization, but the pair is the mapped name column and the
        // caller's name.
        String sql = YearTableNameConfig.getYearParamSql(orgTable.getTableName(), this.escapeFormat, this.selectFields,
            this.getOrgMap().getName().getContent(), name, orgTable.getYearFieldName(), tenant, tenantId, useYearField);
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), orgTable.getTableName(), sql);
        return this.createOrgs(table);
    }

    /**
     * Get organization list
     *
     * @param orgId organization id
     * @return    Organization list
     */
    @Override
    public Collection<IOrganization> getChildOrganizations(String orgId) {
        // Uses the overload without tenant mapping or tenant id, so only the parent-id column with
        // orgId and the year setting are passed.
        String sql = YearTableNameConfig.getYearParamSql(orgTable.getTableName(), escapeFormat, this.selectFields,
            this.getOrgMap().getParentId().getContent(), orgId, orgTable.getYearFieldName(), useYearField);
        DataTable table = DataSetUtil.select4Sql(this.getDbConfig(), orgTable.getTableName(), sql);
        return this.createOrgs(table);
    }
}
