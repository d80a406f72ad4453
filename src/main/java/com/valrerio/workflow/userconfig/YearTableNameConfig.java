/*
 * Supplies a user manager whose user and organization helpers use year-scoped relation tables,
 * plus the static SQL builders those helpers and YearUser share. The annotated fields are filled
 * from configuration. createObject then builds a UserManager that wires the user, organization and
 * role helpers with this object's escape format, tables and year flag. The builders read the
 * current calendar year on each call and add a year condition only when useYearField is true. They
 * add a tenant condition only for a Field tenant mapping with a non-empty tenant id.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.workflow.userintf.AbstractUserManager;
import com.valrerio.workflow.userintf.IAuthorization;
import com.google.common.base.Strings;

import org.apache.commons.lang.StringEscapeUtils;

import java.text.MessageFormat;
import java.util.Calendar;

/**
 * 类描述：基于数新的特别配置，组织需要按年结转，组织和用户的关系按年配置结转。 用户的管理者按年配置结转
 */
@EntityHelperConfig(namespaceType = NamespaceType.DataNew, author = "Example Author", createDate = "2016-06-30", description
    = "基于数新的特别配置，组织需要按年结转，组织和用户的关系按年配置结转。用户的管理者按年配置结转")

public final class YearTableNameConfig implements IConfigCreator<AbstractUserManager> {

    /**
     * Role table name handed to RoleTableHelper; the user-role relation itself comes from the user
     * table configuration.
     */
    @SimpleAttribute
    private String roleTableName;

    /**
     * Defaults to false; with false, no helper built here adds a year condition.
     */
    @SimpleAttribute(defaultValue = "false")
    private boolean useYearField;

    /**
     * Pattern passed to TableNameConfig.getEscapeField to wrap column names.
     */
    @SimpleAttribute
    private String escapeFormat;

    /**
     * Child configuration elements, each built through its constructor.
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 10, useConstructor = true)
    private UserTableConfigItem userTable;

    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 20, useConstructor = true)
    private OrgTableConfigItem orgTable;

    /**
     * Built once per createObject call. The organization table supplies both the organization
     * helper and the user-org relation used by the user helper and YearUser, so orgTable must be
     * configured.
     */
    private static class UserManager extends AbstractUserManager {
        public UserManager(UserConfigXml config, YearTableNameConfig helper) {
            EntityConfigItem entity = config.getEntity();
            UserYearTableHelper user = new UserYearTableHelper(helper.escapeFormat, entity.getUser(), helper.getUserTable(),
                    helper.getOrgTable().getUserOrgRelation(), helper.isUseYearField());
            OrganizationYearTableHelper org = new OrganizationYearTableHelper(helper.escapeFormat, entity.getOrganization(), helper.getOrgTable(),
                    helper.isUseYearField());

            RoleTableHelper role = new RoleTableHelper(helper.escapeFormat, entity.getRole(), helper.getRoleTableName(), helper.getUserTable().getUserRoleRelation(), "");
            this.setHelper(user, role, org);

            // Authorization is optional; without one, none is set on the manager.
            if (config.getAuthorization() != null) {
                IAuthorization authorization = config.getAuthorization().createAuthorization();
                this.setAuthorization(authorization);
            }
        }
    }

    protected final void setRoleTableName(String roleTableName) {
        this.roleTableName = roleTableName;
    }

    protected final void setUserTable(UserTableConfigItem userTable) {
        this.userTable = userTable;
    }

    protected final void setOrgTable(OrgTableConfigItem orgTable) {
        this.orgTable = orgTable;
    }

    public final String getRoleTableName() {
        return roleTableName;
    }

    public final UserTableConfigItem getUserTable() {
        return userTable;
    }

    public final OrgTableConfigItem getOrgTable() {
        return orgTable;
    }

    @Override
    public AbstractUserManager createObject(Object... args) {
        // The UserConfigXml is located among the arguments by its class.
        UserConfigXml config = ObjectUtil.queryObject(UserConfigXml.class, args);
        return new UserManager(config, this);
    }

    /**
     * With useYearField true the result is the base select followed by WHERE <escaped year column>
     * = <year>. With false it is the bare base select from TableNameConfig.getBaseSql. The year
     * goes in as a string so MessageFormat adds no digit grouping.
     */
    private static String getYearBaseSql(String tableName, String escapeFormat,
                                         String selectFields, String yearFieldName, int year,
                                         boolean useYearField) {
        String sql = null;
        if (useYearField) {
            sql = MessageFormat.format(
                    "{0} WHERE {1} = {2}",
                    TableNameConfig.getBaseSql(tableName, selectFields),
                    TableNameConfig.getEscapeField(escapeFormat, yearFieldName),
                    Integer.toString(year));
        } else {
            sql = TableNameConfig.getBaseSql(tableName, selectFields);
        }
        return sql;
    }

    // 增加多租户的设定
    public static String getYearBaseSql(String tableName, String escapeFormat,
                                        String selectFields, String yearFieldName,
                                        MapField tenant, String tenantId, boolean useYearField) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Without a Field tenant mapping there is no tenant column to filter on, so only the
        // optional year filter applies.
        if (tenant == null || tenant.getContentType() != ContentType.Field) {
            return YearTableNameConfig
                    .getYearBaseSql(tableName, escapeFormat, selectFields,
                            yearFieldName, year, useYearField);
        } else {
            // A Field mapping with an empty tenant id also omits the tenant filter, giving the
            // same SQL as the branch above.
            if (Strings.isNullOrEmpty(tenantId)) {
                return getYearBaseSql(tableName, escapeFormat, selectFields,
                        yearFieldName, year, useYearField);
            } else {
                // Reuses the single-column builder, with the tenant column as the filter column.
                return getYearParamSql(tableName, escapeFormat, selectFields,
                        tenant.getContent(), tenantId, yearFieldName, year,
                        useYearField);
            }
        }
    }

    /**
     * Filters one column to a quoted, escapeSql-escaped value and, when useYearField is set, the
     * year column to year. For example, value A'B gives base WHERE (<field> = 'A''B') AND (<year
     * column> = <year>).
     */
    private static String getYearParamSql(String tableName, String escapeFormat,
                                          String selectFields, String fieldName,
                                          String value, String yearFieldName, int year,
                                          boolean useYearField) {
        String sql = null;
        if (useYearField) {
            sql = MessageFormat.format(
                    "{0} WHERE ({1} = ''{2}'') AND ({3} = {4})",
                    TableNameConfig.getBaseSql(tableName, selectFields),
                    TableNameConfig.getEscapeField(escapeFormat, fieldName),
                    StringEscapeUtils.escapeSql(value),
                    TableNameConfig.getEscapeField(escapeFormat, yearFieldName),
                    Integer.toString(year));
        } else {
            sql = MessageFormat.format(
                    "{0} WHERE ({1} = ''{2}'')",
                    TableNameConfig.getBaseSql(tableName, selectFields),
                    TableNameConfig.getEscapeField(escapeFormat, fieldName),
                    StringEscapeUtils.escapeSql(value));

        }
        return sql;
    }

    /**
     * Same as the private overload, with the year taken from the calendar at call time.
     */
    public static String getYearParamSql(String tableName, String escapeFormat,
                                         String selectFields, String fieldName, String value,
                                         String yearFieldName, boolean useYearField) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return getYearParamSql(tableName, escapeFormat, selectFields,
                fieldName, value, yearFieldName, year, useYearField);
    }

    // 增加多租户的设定
    public static String getYearParamSql(String tableName, String escapeFormat,
                                         String selectFields, String fieldName, String value,
                                         String yearFieldName, MapField tenant, String tenantId, boolean useYearField) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The tenant is ignored unless its mapping is Field and tenantId is non-empty; both
        // fallbacks produce the single-column filter.
        if (tenant == null || tenant.getContentType() != ContentType.Field) {
            return getYearParamSql(tableName, escapeFormat, selectFields,
                    fieldName, value, yearFieldName, year, useYearField);
        }
        if (Strings.isNullOrEmpty(tenantId)) {
            return YearTableNameConfig.getYearParamSql(tableName, escapeFormat,
                    selectFields, fieldName, value, yearFieldName, year, useYearField);
        } else {
            String sql = null;
            if (useYearField) {
                // Conditions come in a fixed order (field, tenant column, year), e.g. WHERE
                // (<field> = 'v') AND (<tenant> = 't') AND (<year column> = <current year>).
                sql = MessageFormat.format(
                        "{0} WHERE ({1} = ''{2}'') AND ({3} = ''{4}'') AND ({5} = {6})",
                        TableNameConfig.getBaseSql(tableName, selectFields),
                        TableNameConfig
                                .getEscapeField(escapeFormat, fieldName),
                        StringEscapeUtils.escapeSql(value), TableNameConfig.getEscapeField(escapeFormat,
                                tenant.getContent()), StringEscapeUtils.escapeSql(tenantId),
                        TableNameConfig.getEscapeField(escapeFormat, yearFieldName),
                        Integer.toString(year));
            } else {
                sql = MessageFormat.format("{0} WHERE ({1} = ''{2}'') AND ({3} = ''{4}'')",
                        TableNameConfig.getBaseSql(tableName, selectFields),
                        TableNameConfig
                                .getEscapeField(escapeFormat, fieldName),
                        StringEscapeUtils.escapeSql(value), TableNameConfig.getEscapeField(escapeFormat,
                                tenant.getContent()), StringEscapeUtils.escapeSql(tenantId));

            }
            return sql;
        }
    }

    /**
     * Builds a scalar lookup that selects one column from the rows whose fieldName equals value,
     * limited to the current year when configured. selectFieldName and tableName are inserted as
     * given, without the escape format.
     */
    public static String getYearSelectSql(String tableName, String escapeFormat,
                                           String selectFieldName, String fieldName,
                                           String value,  String yearFieldName,
                                           boolean useYearField) {
        String sql = null;
        // Both branches wrap fieldName with the escape format.
        if (useYearField) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            sql = MessageFormat.format(
                    "SELECT {0} FROM {1} WHERE ({2} = ''{3}'') AND ({4} = {5})",
                    selectFieldName,
                    tableName,
                    TableNameConfig.getEscapeField(escapeFormat, fieldName),
                    StringEscapeUtils.escapeSql(value),
                    TableNameConfig.getEscapeField(escapeFormat, yearFieldName), Integer.toString(year));
        } else {
            sql = MessageFormat.format("SELECT {0} FROM {1} WHERE ({2} = ''{3}'')",
                    selectFieldName, tableName, TableNameConfig.getEscapeField(escapeFormat, fieldName),
                    StringEscapeUtils.escapeSql(value));
        }
        return sql;
    }

    public final boolean isUseYearField() {
        return this.useYearField;
    }

    public final String getEscapeFormat() {
        return this.escapeFormat;
    }
}
