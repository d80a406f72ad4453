/*
 * Builds MySQL SQL text for the data layer: paged list queries, a few common functions, unique ids
 * and quoted names. getListSql wraps its statement in a NormalListSqlContext for later wrapping by
 * callers. setListData ignores the paging arguments and fills the whole result, since any LIMIT is
 * already in the SQL.
 */
package com.valrerio.creater.data.provider;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IListSqlContext;
import com.valrerio.creater.data.ISimpleAdapter;
import com.valrerio.creater.data.ISqlProvider;
import com.valrerio.creater.data.annotation.SqlProvider;
import com.valrerio.creater.data.provider.impl.UniIdProc;
import com.valrerio.creater.metadata.IFieldInfo;

import java.text.MessageFormat;

/**
 * MySql数据库SQL生成器
 */
@AlwaysCache
@SqlProvider(author = "DevB", createDate = "2016-10-27", description = "MySql数据库SQL生成器")
public class MySqlSqlProvider implements ISqlProvider {
    /**
     * MySQL数据库的注册名称
     */
    public static final String REG_NAME = "MySql";
    /**
     * MySQL数据库的描述
     */
    public static final String DESCRIPTION = "MySql数据库SQL生成器";

    @Override
    public final IListSqlContext getListSql(String selectFields, String tableName, IFieldInfo[] keyFields,
                                            String whereClause, String orderBy, int startNum, int endNum) {
        // Blank field lists or table names and negative bounds are reported through DataNewDebug
        // before any SQL is built.
        DataNewDebug.assertArgumentNullOrEmpty(selectFields, "selectFields", this);
        DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
        DataNewDebug.assertArgument(startNum >= 0, "startNum",
                String.format("参数startNum不能为负数，现在的值为%s", startNum), this);
        DataNewDebug.assertArgument(endNum >= 0, "endNum",
                String.format("参数endNum不能为负数，现在的值为%s", endNum), this);

        // whereClause and orderBy are inserted verbatim, so they must carry their own WHERE and
        // ORDER BY keywords; a null one would be formatted as the text null.
        String listSql;
        // endNum 0 means no row limit, and startNum is then ignored too.
        if (endNum == 0) {
            listSql = String.format("SELECT %s FROM %s %s %s",
                    selectFields, tableName, whereClause, orderBy);
        } else {
            // LIMIT takes an offset and a row count, so startNum 20 and endNum 30 give LIMIT 20,
            // 10, which is rows 21 to 30.
            listSql = String.format("SELECT %s FROM %s %s %s LIMIT %d, %d",
                    selectFields, tableName, whereClause, orderBy, startNum, endNum - startNum);
        }

        return new NormalListSqlContext(listSql);
    }

    @Override
    public final String getFunction(String funcName, Object... funcParams) {
        DataNewDebug.assertArgumentNullOrEmpty(funcName, "funcName", this);

        // Function names match case-insensitively; an unknown name falls through to an empty
        // string.
        if ("SUBSTRING".equalsIgnoreCase(funcName)) {
            DataNewDebug.assertArgument(funcParams.length == 3, "funcParams",
                    String.format("SUBSTRING的参数个数要求是3个，现在是%d个", funcParams.length), this);
            // The three parameters are inserted in order as plain text.
            return String.format("SUBSTRING(%s, %s, %s)", funcParams[0], funcParams[1], funcParams[2]);
        }

        if ("SYSDATE".equalsIgnoreCase(funcName)) {
            return "SYSDATE()";
        }

        if ("LENGTH".equalsIgnoreCase(funcName)) {
            // MessageFormat uses only the first parameter; any extra ones are ignored.
            return MessageFormat.format("LENGTH({0})", funcParams);
        }

        return "";
    }

    @Override
    public final String getUniId(String name, DbContext context) {
        // Unique ids come from UniIdProc, as in the SQL Server provider, while Oracle uses
        // Sequence.
        return UniIdProc.execute(name, context);
    }

    @Override
    public final void setListData(IListSqlContext context, ISimpleAdapter adapter, DataSet dataSet,
                                  int startRecord, int maxRecords, String srcTable) {
        DataNewDebug.assertArgumentNull(adapter, "adapter", this);
        DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
        DataNewDebug.assertArgumentNullOrEmpty(srcTable, "srcTable", this);

        // context, startRecord and maxRecords are not used; the adapter fills the DataSet table
        // named srcTable.
        adapter.fill(dataSet, srcTable);
    }

    @Override
    public final String escapeName(String name) {
        DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
        // Backticks quote identifiers in MySQL, so order becomes `order`.
        return String.format("`%s`", name);
    }

    @Override
    public final String toString() {
        return DESCRIPTION;
    }
}
