/*
 * Holds one list SQL statement that callers read back and can wrap again and again in an outer
 * format.
 */
package com.valrerio.creater.data.provider;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IListSqlContext;

/**
 * 普通的ListSql上下文
 */
public final class NormalListSqlContext implements IListSqlContext {
    /**
     * 获取列表的SQL语句
     */
    private String listSql;

    /**
     * 初始化NormalListSqlContext
     *
     * @param listSql 列表SQL语句
     */
    public NormalListSqlContext(String listSql) {
        this.listSql = listSql;
    }

    @Override
    public final String getListSql() {
        return listSql;
    }

    @Override
    public final void joinSql(String format) {
        DataNewDebug.assertArgumentNullOrEmpty(format, "format", this);
        // format must contain one %s for the current SQL; "SELECT COUNT(*) FROM (%s) T" turns the
        // stored query into a count, and each call wraps the result of the last.
        listSql = String.format(format, listSql);
    }
}
