/*
 * Helpers that form the cache key of a table scheme and fetch its cached SELECT field list.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.metadata.ITableScheme;

public final class TableSchemeUtil {
    private TableSchemeUtil() {
    }

    /**
     * A toString starting with the class name, such as the default "com.x.Scheme@1a2b", is reduced
     * to "com.x.Scheme". Such instances share one header, while a custom toString is used as
     * given.
     */
    private static final String getHeader(ITableScheme scheme) {
        String clsName = scheme.getClass().getName();
        String objName = scheme.toString();
        if (objName != null) {
            if (objName.startsWith(clsName))
                return clsName;
            else
                return objName;
        } else {
            return clsName;
        }
    }

    public static final String getCacheKey(ITableScheme scheme) {
        DataNewDebug.assertArgumentNull(scheme, "scheme", null);
        // The key is "header+tableName", for example "com.x.Scheme+orders".
        return String.format("%s+%s", getHeader(scheme), scheme.getTableName());
    }

    public static final String getSelectFields(ITableScheme scheme, DbContext context) {
        DataNewDebug.assertArgumentNull(scheme, "scheme", null);
        TableSchemeData data = TableSchemeData.create(context, scheme);
        return data.getSelectFields();
    }
}
