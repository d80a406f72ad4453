/*
 * Builds SQL Server SQL text, capping rows with TOP in the query and passing the start offset and
 * record count to the adapter. The public getListSql and setListData check their arguments and
 * then call the protected internalGetListSql and internalSetListData. A subclass can override
 * those to change the SQL or the fill without repeating the checks. Names are quoted with
 * brackets, and functions use SQL Server spellings such as getdate() and LEN.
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
 * SQL Server7.0/2000的数据库SQL生成器
 */
@AlwaysCache
@SqlProvider(regName = "SQL Server", author = "DevB", createDate = "2016-10-28", description = "SQL Server7.0/2000的数据库SQL生成器")
public class SqlServerSqlProvider implements ISqlProvider {
    /**
     * SQL Server数据库的注册名称
     */
    public static final String REG_NAME = "SQL Server";
    /**
     * SQL Server数据库的描述
     */
    public static final String DESCRIPTION = "SQL Server7.0/2000的数据库SQL生成器";

    @Override
    public final IListSqlContext getListSql(String selectFields, String tableName, IFieldInfo[] keyFields,
                                            String whereClause, String orderBy, int startNum, int endNum) {
        DataNewDebug.assertArgumentNullOrEmpty(selectFields, "selectFields", this);
        DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
        DataNewDebug.assertArgument(startNum >= 0, "startNum",
                String.format("参数startNum不能为负数，现在的值为%d", startNum), this);
        DataNewDebug.assertArgument(endNum >= 0, "endNum",
                String.format("参数endNum不能为负数，现在的值为%d", endNum), this);

        // startNum and endNum are known to be non-negative here, so the internal method does not
        // check them again.
        return internalGetListSql(selectFields, tableName, keyFields,
                whereClause, orderBy, startNum, endNum);
    }

    @Override
    public final String getFunction(String funcName, Object... funcParams) {
        DataNewDebug.assertArgumentNullOrEmpty(funcName, "funcName", this);

        if ("SUBSTRING".equalsIgnoreCase(funcName)) {
            DataNewDebug.assertArgument(funcParams.length == 3, "funcParams",
                    String.format("SUBSTRING的参数个数要求是3个，现在是%d个", funcParams.length), this);
            // The three array elements fill the placeholders in order.
            return String.format("SUBSTRING(%s, %s, %s)", funcParams);
        }

        if ("SYSDATE".equalsIgnoreCase(funcName)) {
            // The current date and time come from getdate().
            return "getdate()";
        }

        if ("LENGTH".equalsIgnoreCase(funcName)) {
            // SQL Server calls the length function LEN.
            return MessageFormat.format("LEN({0})", funcParams);
        }

        return "";
    }

    @Override
    public final String getUniId(String name, DbContext context) {
        // Shares UniIdProc with the MySQL provider.
        return UniIdProc.execute(name, context);
    }

    @Override
    public final void setListData(IListSqlContext context, ISimpleAdapter adapter, DataSet dataSet,
                                  int startRecord, int maxRecords, String srcTable) {
        DataNewDebug.assertArgumentNull(adapter, "adapter", this);
        DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
        DataNewDebug.assertArgumentNullOrEmpty(srcTable, "srcTable", this);

        // Unlike MySQL and Oracle, the start offset and record count reach the adapter, because
        // the SQL from internalGetListSql only caps rows from the top.
        internalSetListData(context, adapter, dataSet, startRecord, maxRecords, srcTable);
    }

    @Override
    public final String escapeName(String name) {
        DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
        // Brackets quote identifiers, so order becomes [order].
        return String.format("[%s]", name);
    }

    /**
     * 获取列表的SQL语句
     *
     * @param selectFields 返回列表的字段<br>
     * @param tableName    表名/视图名<br>
     * @param keyFields    关键字<br>
     * @param whereClause  SQL语句WHERE分句<br>
     * @param orderBy      SQL语句ORDER BY分句<br>
     * @param startNum     开始位置<br>
     * @param endNum       结束位置，为0时不限制记录数<br>
     * @return 列表SQL语句上下文<br>
     */
    protected IListSqlContext internalGetListSql(String selectFields, String tableName,
                                                 IFieldInfo[] keyFields, String whereClause, String orderBy, int startNum, int endNum) {
        // TOP can only cap rows from the start, so startNum is not in the SQL; startNum 20 and
        // endNum 30 give TOP 30, and the offset goes through the setListData arguments. endNum 0
        // leaves topNumber empty, so there is no limit.
        String topNumber = endNum == 0 ? "" : "TOP " + String.valueOf(endNum);
        String listSql = String.format("SELECT %s %s FROM %s %s %s", topNumber, selectFields, tableName, whereClause, orderBy);

        return new NormalListSqlContext(listSql);
    }

    /**
     * 填充场景
     *
     * @param context     列表SQL语句上下文<br>
     * @param adapter     适配器<br>
     * @param dataSet     场景<br>
     * @param startRecord 开始位置<br>
     * @param maxRecords  数量<br>
     * @param srcTable    表名<br>
     */
    protected void internalSetListData(IListSqlContext context, ISimpleAdapter adapter,
                                       DataSet dataSet, int startRecord, int maxRecords, String srcTable) {
        // These checks live in the overridable method, not in setListData, so an override that
        // leaves them out also drops this validation.
        DataNewDebug.assertArgument(startRecord >= 0, "startRecord",
                String.format("参数startRecord不能为负数，现在的值为%d", startRecord), this);
        DataNewDebug.assertArgument(maxRecords >= 0, "number",
                String.format("参数maxRecords不能为负数，现在的值为%d", maxRecords), this);

        // Uses the four-argument fill, passing the start offset and record count through.
        adapter.fill(dataSet, startRecord, maxRecords, srcTable);
    }

    @Override
    public String toString() {
        // Not final, unlike the other two providers, so a subclass can replace the description.
        return DESCRIPTION;
    }
}
