/*
 * Builds a user manager that reads users, roles and organizations directly from named tables. It
 * holds the table names, an escape format for column names, the root organization value, the
 * user-role relation and optional sort settings, which the nested UserManager passes to the table
 * helpers. The static helpers build plain SELECT text: getEscapeField wraps column names,
 * escapeValue doubles single quotes, and getBaseSql and getParamSql compose "SELECT ... FROM ...
 * WHERE ..." with optional tenant filtering. SqlHelperConfig and RoleTableHelper also call these
 * helpers.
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

import java.text.MessageFormat;

/**
 * Processing table structure
 */
@EntityHelperConfig(namespaceType = NamespaceType.DataNew, author = "Alex Sample", createDate = "2016-04-27", description = "\u901a\u8fc7\u8868\u540d\u914d\u7f6e\u83b7\u53d6\u5b9e\u4f53\u5bf9\u8c61")
public final class TableNameConfig implements IConfigCreator<AbstractUserManager> {
    /**
     * User table
     */
    @SimpleAttribute
    private String userTableName;

    /**
     * Role table
     */
    @SimpleAttribute
    private String roleTableName;

    /**
     * Organization table
     */
    @SimpleAttribute
    private String orgTableName;

    /**
     * Field formatting string
     */
    @SimpleAttribute
    private String escapeFormat;

    /**
     * Top level organization ID
     */
    @SimpleAttribute(defaultValue = "-1")
    private String orgRootFieldValue;

    /**
     * The relationship between users and roles
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 10, useConstructor = true)
    private UserRoleRelationConfigItem userRoleRelation;

    /**
     * Setting up user tables
     */
    protected final void setUserTableName(String userTableName) {
        this.userTableName = userTableName;
    }

    /**
     * Setting up the role table
     */
    protected final void setRoleTableName(String roleTableName) {
        this.roleTableName = roleTableName;
    }

    /**
     * Set up organization tables
     */
    protected final void setOrgTableName(String orgTableName) {
        this.orgTableName = orgTableName;
    }

    /**
     * Configure the relationship between the role and the user, in order to find the role of the user
     */
    protected final void setUserRoleRelation(UserRoleRelationConfigItem userRoleRelation) {
        this.userRoleRelation = userRoleRelation;
    }

    /**
     * Optional sort element; when absent it stays null and both order getters return an empty
     * string, so no ORDER BY is added.
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 20, useConstructor = true)
    private TableNameOrderConfigItem orderBy;

    public final String getOrgOrder() {
        return orderBy == null ? "" : orderBy.getOrgOrder();
    }

    public final String getRoleOrder() {
        return orderBy == null ? "" : orderBy.getRoleOrder();
    }

    /**
     * User table
     */
    public final String getUserTableName() {
        return this.userTableName;
    }

    /**
     * Role table
     */
    public final String getRoleTableName() {
        return this.roleTableName;
    }

    /**
     * Organization table
     */
    public final String getOrgTableName() {
        return this.orgTableName;
    }

    /**
     * Configure the relationship between the role and the user configuration information. In order to find the role of the user
     */
    public final UserRoleRelationConfigItem getUserRoleRelation() {
        return this.userRoleRelation;
    }

    /**
     * The format needs one %s; e.g. "[%s]" turns NAME into [NAME]. A null or empty format returns
     * the name unchanged.
     */
    public static String getEscapeField(String escapeFormat, String fieldName) {
        if (Strings.isNullOrEmpty(escapeFormat)) {
            return fieldName;
        } else {
            return String.format(escapeFormat, fieldName);
        }
    }

    /**
     * Doubles single quotes so the value stays inside an SQL string literal
     */
    static String escapeValue(String value) {
        // O'Neil becomes O''Neil, which reads back as O'Neil inside '...'. Null stays null, and
        // MessageFormat then writes the word null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public static String getBaseSql(String tableName, String selectFields) {
        // The placeholders are numbered out of order: {1} is the field list and {0} the table, so
        // ("ROLES", "ID,NAME") gives "SELECT ID,NAME FROM ROLES".
        return MessageFormat.format("SELECT {1} FROM {0}", tableName, selectFields);
    }

    public static String getParamSql(String tableName, String escapeFormat, String selectFields, String fieldName, String value) {
        // MessageFormat reads '' as one literal quote, so ''{2}'' wraps the escaped value in
        // quotes. ("ROLES", "[%s]", "ID,NAME", "ID", "r1") gives "SELECT ID,NAME FROM ROLES WHERE
        // [ID] = 'r1'".
        String sql = MessageFormat.format("{0} WHERE {1} = ''{2}''",
                TableNameConfig.getBaseSql(tableName, selectFields),
                getEscapeField(escapeFormat, fieldName),
                escapeValue(value));
        return sql;
    }

    public static String getBaseSql(String tableName, String escapeFormat, String selectFields, MapField tenant, String tenantId) {

        // Filters by tenant only for a column mapping with a non-empty tenantId; otherwise every
        // row of the table is selected.
        if (tenant != null && tenant.getContentType() == ContentType.Field) {
            if (Strings.isNullOrEmpty(tenantId)) {
                return TableNameConfig.getBaseSql(tableName, selectFields);
            } else {
                return TableNameConfig.getParamSql(tableName, escapeFormat, selectFields, tenant.getContent(), tenantId);
            }
        }
        return TableNameConfig.getBaseSql(tableName, selectFields);
    }

    public static String getParamSql(String tableName, String escapeFormat, String selectFields, String fieldName, String value, MapField tenant, String tenantId) {
        // Without a column tenant mapping, or with an empty tenantId, only the single field
        // condition is applied.
        if (tenant != null && tenant.getContentType() == ContentType.Field) {
            if (Strings.isNullOrEmpty(tenantId)) {
                return TableNameConfig.getParamSql(tableName, escapeFormat, selectFields, fieldName, value);
            } else {
                // Here the field and tenant column names pass through the escape format, as in the
                // single-parameter form.
                String sql = MessageFormat.format("{0} WHERE ({1} = ''{2}'') AND ({3} = ''{4}'')",
                        TableNameConfig.getBaseSql(tableName, selectFields),
                        getEscapeField(escapeFormat, fieldName),
                        escapeValue(value),
                        getEscapeField(escapeFormat, tenant.getContent()),
                        escapeValue(tenantId));
                return sql;
            }
        } else {
            return TableNameConfig.getParamSql(tableName, escapeFormat, selectFields, fieldName, value);
        }
    }

    private static class UserManager extends AbstractUserManager {
        /**
         * The user and organization helpers read what they need from the whole configuration. The
         * role helper gets the escape format, role table, relation and sort text separately.
         */
        public UserManager(UserConfigXml config, TableNameConfig helper) {
            EntityConfigItem entity = config.getEntity();
            UserTableHelper user = new UserTableHelper(entity.getUser(), helper);
            OrganizationTableHelper org = new OrganizationTableHelper(entity.getOrganization(), helper);
            RoleTableHelper role = new RoleTableHelper(helper.getEscapeFormat(),
                    entity.getRole(),
                    helper.getRoleTableName(),
                    helper.getUserRoleRelation(), helper.getRoleOrder());

            this.setHelper(user, role, org);
            if (config.getAuthorization() != null) {
                IAuthorization authorization = config.getAuthorization().createAuthorization();
                this.setAuthorization(authorization);
            }
        }
    }

    @Override
    public AbstractUserManager createObject(Object... args) {
        // ObjectUtil.queryObject picks the UserConfigXml out of the creation arguments, and the
        // manager is built from it and this configuration.
        UserConfigXml config = ObjectUtil.queryObject(UserConfigXml.class, args);
        return new UserManager(config, this);
    }


    /**
     * Defaults to "-1" when the attribute is not configured.
     */
    public final String getOrgRootFieldValue() {
        return orgRootFieldValue;
    }

    public final String getEscapeFormat() {
        return escapeFormat;
    }
}
