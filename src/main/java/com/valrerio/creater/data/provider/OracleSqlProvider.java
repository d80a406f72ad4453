/*
 * Builds Oracle SQL text: ROWNUM-paged list queries, Oracle spellings of the shared functions,
 * sequence-based unique ids and double-quoted names. It implements the same ISqlProvider methods
 * as the MySQL and SQL Server generators, with database-specific text. Paging lives wholly in the
 * SQL, so setListData fills the whole result.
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
import com.valrerio.creater.data.provider.impl.Sequence;
import com.valrerio.creater.metadata.IFieldInfo;

import java.text.MessageFormat;

/**
 * Oracle8i以及后续版本的数据库SQL生成器
 */
@AlwaysCache
@SqlProvider(author = "DevB", createDate = "2016-10-28", description = "Oracle8i以及后续版本的数据库SQL生成器")
public class OracleSqlProvider implements ISqlProvider {
    /**
     * Oracle数据库的注册名称
     */
    public static final String REG_NAME = "Oracle";
    /**
     * Oracle数据库的描述
     */
    public static final String DESCRIPTION = "Oracle8i以及后续版本的数据库SQL生成器";

    @Override
    public final IListSqlContext getListSql(String selectFields, String tableName, IFieldInfo[] keyFields,
                                            String whereClause, String orderBy, int startNum, int endNum) {
        DataNewDebug.assertArgumentNullOrEmpty(selectFields, "selectFields", this);
        DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
        DataNewDebug.assertArgument(startNum >= 0, "startNum",
                String.format("参数startNum不能为负数，现在的值为%d", startNum), this);
        DataNewDebug.assertArgument(endNum >= 0, "endNum",
                String.format("参数endNum不能为负数，现在的值为%d", endNum), this);

        String listSql;

        // endNum 0 gives an unpaged query and also ignores startNum.
        if (endNum == 0) {
            listSql = String.format("SELECT %s FROM %s %s %s",
                    selectFields, tableName, whereClause, orderBy);
        } else {
            // 通过ROWNUM分页
            listSql = String.format(
                    "SELECT * FROM (SELECT ROWNUM ROWNUMBER_, DD.* FROM (SELECT %s  FROM %s %s %s) DD WHERE ROWNUM <= %d) YY WHERE ROWNUMBER_ > %d",
                    selectFields, tableName, whereClause, orderBy, endNum, startNum);
        }

        return new NormalListSqlContext(listSql);
    }

    @Override
    public final String getFunction(String funcName, Object... funcParams) {
        DataNewDebug.assertArgumentNullOrEmpty(funcName, "funcName", this);

        if ("SUBSTRING".equalsIgnoreCase(funcName)) {
            DataNewDebug.assertArgument(funcParams.length == 3, "funcParams",
                    String.format("SUBSTRING的参数个数要求是3个，现在是%d个", funcParams.length), this);
            // Passing the array as the varargs argument spreads its three elements into the
            // placeholders; Oracle spells the function SUBSTR.
            return String.format("SUBSTR(%s, %s, %s)", funcParams);
        }

        if ("SYSDATE".equalsIgnoreCase(funcName)) {
            // In Oracle SYSDATE is written without parentheses.
            return "SYSDATE";
        }

        if ("LENGTH".equalsIgnoreCase(funcName)) {
            return MessageFormat.format("LENGTH({0})", funcParams);
        }

        return "";
    }

    @Override
    public final String getUniId(String name, DbContext context) {
        // Unique ids come from Sequence rather than UniIdProc, which the other two providers use.
        return Sequence.execute(name, context);
    }

    @Override
    public final void setListData(IListSqlContext context, ISimpleAdapter adapter, DataSet dataSet,
                                  int startRecord, int maxRecords, String srcTable) {
        DataNewDebug.assertArgumentNull(adapter, "adapter", this);
        DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
        DataNewDebug.assertArgumentNullOrEmpty(srcTable, "srcTable", this);

        // The paging arguments are unused, since the ROWNUM wrapper in the SQL already limits rows
        // when endNum is set.
        adapter.fill(dataSet, srcTable);
    }

    @Override
    public final String escapeName(String name) {
        DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
        // Double quotes make the identifier case-sensitive in Oracle, so name becomes "name".
        return String.format("\"%s\"", name);
    }

    @Override
    public final String toString() {
        return DESCRIPTION;
    }
}
