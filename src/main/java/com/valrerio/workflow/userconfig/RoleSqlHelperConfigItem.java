package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * Role creator configuration class
 */
final class RoleSqlHelperConfigItem extends BaseSqlHelperConfigItem {
    /**
     * SQL access to user roles
     */
    @SimpleElement(namespaceType = NamespaceType.DataNew, order = 40)
    private String userSql;

    public RoleSqlHelperConfigItem() {
    }

    /**
     * Setting the user role
     */
    protected final void setUserSql(String roleSql) {
        this.userSql = roleSql;
    }

    public final String getUserSql() {
        return this.userSql;
    }
}
