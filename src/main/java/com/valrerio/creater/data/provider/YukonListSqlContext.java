/*
 * Either wraps another list SQL context or holds a plain SQL string, chosen by the constructor
 * used. useTopSql records that choice, and getListSql and joinSql act on the inner context or on
 * the string to match.
 */
package com.valrerio.creater.data.provider;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.IListSqlContext;

/**
 * Yukon系列的ListSql上下文
 */
public class YukonListSqlContext implements IListSqlContext {
    /**
     * 是否使用TopSql
     */
    private boolean useTopSql;
    /**
     * TopSql的SQL上下文
     */
    private IListSqlContext sqlContext;
    /**
     * 普通Sql的SQL语句
     */
    private String sql;

    /**
     * 初始化YukonListSqlContext(TopSql的类型)
     *
     * @param sqlContext Sql上下文<br>
     */
    public YukonListSqlContext(IListSqlContext sqlContext) {
        this.sqlContext = sqlContext;
        this.useTopSql = true;
    }

    /**
     * 初始化YukonListSqlContext(普通Sql的类型)
     *
     * @param sql Sql语句<br>
     */
    public YukonListSqlContext(String sql) {
        this.sql = sql;
        this.useTopSql = false;
    }

    /**
     * 获取是否使用TopSql
     */
    public final boolean useTopSql() {
        return useTopSql;
    }

    @Override
    public final String getListSql() {
        // In wrapped mode the SQL always comes live from the inner context, so changes made to it
        // show up here.
        return useTopSql ? sqlContext.getListSql() : sql;
    }

    @Override
    public final void joinSql(String format) {
        DataNewDebug.assertArgumentNullOrEmpty(format, "format", this);

        // In wrapped mode the inner context applies the format itself; this object keeps no copy
        // of its SQL.
        if (useTopSql) {
            sqlContext.joinSql(format);
        } else {
            sql = String.format(format, sql);
        }
    }
}
