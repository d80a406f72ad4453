/*
 * Builds a user manager whose user, organization and role lookups are driven by configured SQL
 * text. createObject takes the UserConfigXml from its arguments. The nested UserManager pairs each
 * entity map with its SQL config item to create the three helpers, then attaches an authorization
 * if one is configured. The static getSql and getBaseSql turn a base SELECT or a configured
 * MessageFormat pattern into final SQL, doubling single quotes in the values.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.workflow.userintf.AbstractUserManager;
import com.valrerio.workflow.userintf.IAuthorization;
import com.google.common.base.Strings;

import java.text.MessageFormat;

/**
 * Processing SQL class
 */
@EntityHelperConfig(namespaceType = NamespaceType.DataNew, author = "Alex Sample", createDate = "2016-04-26", description = "\u901a\u8fc7Sql\u914d\u7f6e\u83b7\u53d6\u5b9e\u4f53\u5bf9\u8c61")
public final class SqlHelperConfig implements IConfigCreator<AbstractUserManager> {
    /**
     * User
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 10, useConstructor = true)
    private UserSqlHelperConfigItem user;

    /**
     * Organization configuration
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 20, useConstructor = true)
    private OrganizationSqlHelperConfigItem organization;

    /**
     * Setting up the organization
     */
    protected final void setOrganization(OrganizationSqlHelperConfigItem organization) {
        this.organization = organization;
    }

    /**
     * Role configuration
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 30, useConstructor = true)
    private RoleSqlHelperConfigItem role;

    /**
     * Settings roles
     */
    protected final void setRole(RoleSqlHelperConfigItem role) {
        this.role = role;
    }

    /**
     * Settings users
     */
    protected final void setUser(UserSqlHelperConfigItem user) {
        this.user = user;
    }

    public final UserSqlHelperConfigItem getUser() {
        return this.user;
    }

    public final OrganizationSqlHelperConfigItem getOrganization() {
        return this.organization;
    }

    public final RoleSqlHelperConfigItem getRole() {
        return this.role;
    }

    /**
     * Base "SELECT ID,NAME FROM ROLES", paramName ID and value r'1 give "SELECT ID,NAME FROM ROLES
     * WHERE ID = 'r''1'". paramName is inserted without escape formatting.
     */
    public static String getSql(String configSql, String baseSql, String paramName, String paramValue) {
        if (Strings.isNullOrEmpty(configSql)) {
            return MessageFormat.format("{0} WHERE {1} = ''{2}''", baseSql, paramName, TableNameConfig.escapeValue(paramValue));
        }

        return MessageFormat.format(configSql, TableNameConfig.escapeValue(paramValue));
    }

    /**
     * A missing or non-column tenant mapping returns the base SQL, and so does a column mapping
     * with an empty tenantId. Otherwise the result is "<base> WHERE <tenantColumn> =
     * '<tenantId>'".
     */
    public static String getBaseSql(BaseSqlHelperConfigItem config, MapField tenant, String tenantId) {
        String baseSql = config.getBaseSql();

        if (tenant != null && tenant.getContentType() == ContentType.Field) {
            if (Strings.isNullOrEmpty(tenantId)) {
                return baseSql;
            } else {
                return getSql(null, baseSql, tenant.getContent(), tenantId);
            }
        }
        return baseSql;
    }

    /**
     * The tenant is added only for a column mapping with a non-empty tenantId. The generated form
     * ANDs both equalities, e.g. "... WHERE (NAME = 'x') AND (TENANT = 't1')", and a configured
     * pattern gets the value as {0} and tenantId as {1}. Every other case defers to the
     * four-argument getSql.
     */
    public static String getSql(String configSql, String baseSql, String paramName, String paramValue, MapField tenant, String tenantId) {
        if (tenant != null && tenant.getContentType() == ContentType.Field) {
            if (Strings.isNullOrEmpty(tenantId)) {
                return getSql(configSql, baseSql, paramName, paramValue);
            } else {
                if (Strings.isNullOrEmpty(configSql)) {

                    return MessageFormat.format("{0} WHERE ({1} = ''{2}'') AND ({3} = ''{4}'')", baseSql, paramName, TableNameConfig.escapeValue(paramValue), tenant.getContent(), TableNameConfig.escapeValue(tenantId));
                } else {
                    return MessageFormat.format(configSql, TableNameConfig.escapeValue(paramValue), TableNameConfig.escapeValue(tenantId));
                }
            }
        } else {
            return getSql(configSql, baseSql, paramName, paramValue);
        }
    }

    private static class UserManager extends AbstractUserManager {
        /**
         * The helpers are handed to setHelper in user, role, organization order. The authorization
         * step runs only when the configuration has one.
         */
        public UserManager(UserConfigXml config, SqlHelperConfig helper) {
            EntityConfigItem entity = config.getEntity();
            UserSqlHelper user = new UserSqlHelper(entity.getUser(), helper.user);
            OrganizationSqlHelper org = new OrganizationSqlHelper(entity.getOrganization(), helper.organization);
            RoleSqlHelper role = new RoleSqlHelper(entity.getRole(), helper.role);
            this.setHelper(user, role, org);
            if (config.getAuthorization() != null) {
                IAuthorization authorization = config.getAuthorization().createAuthorization();
                this.setAuthorization(authorization);
            }
        }
    }

    @Override
    public AbstractUserManager createObject(Object... args) {
        UserConfigXml config = ObjectUtil.queryObject(UserConfigXml.class, args);
        return new UserManager(config, this);
    }
}
