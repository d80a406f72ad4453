/*
 * Builds ORDER BY suffixes for role and organization queries, each from a configured field name
 * and a sort type that defaults to Asc.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.google.common.base.Strings;

/**
 * Sort configuration for role and organization tables
 */
public class TableNameOrderConfigItem {

    /**
     * Role sort field
     */
    @SimpleAttribute
    private String roleFieldName;

    /**
     * Role sort type
     */
    @SimpleAttribute(defaultValue = "Asc")
    private OrderType roleOrderType;

    /**
     * Organization sort field
     */
    @SimpleAttribute
    private String orgFieldName;

    /**
     * Organization sort type
     */
    @SimpleAttribute(defaultValue = "Asc")
    private OrderType orgOrderType;

    /**
     * The leading space lets the result be appended straight after a SELECT; ("SORT_NO", Asc)
     * gives " ORDER BY SORT_NO Asc". An empty field name gives "" whatever the type. The field
     * name is not escaped, and the type is printed in its string form.
     */
    private static String getOrderBy(String fieldName, OrderType orderType) {
        if (Strings.isNullOrEmpty(fieldName)) {
            return "";
        } else {
            return String.format(" ORDER BY %s %s", fieldName, orderType);
        }
    }

    public final String getRoleOrder() {
        return getOrderBy(roleFieldName, roleOrderType);
    }

    public final String getOrgOrder() {
        return getOrderBy(orgFieldName, orgOrderType);
    }
}
