/*
 * Produces HSQLDB SQL text for the data layer: paged SELECTs, a handful of function spellings and
 * unchanged names. Paging lives in the SQL itself, so filling list data just runs the adapter, and
 * unique ids are delegated to UniIdProc.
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
 * HSQLDB数据库SQL生成器
 * <p>
 * Names stay unquoted: quoted HSQLDB names are case-sensitive, and the embedded knowledge store
 * creates its tables and columns with unquoted names.
 * </p>
 */
@AlwaysCache
@SqlProvider(description = "HSQLDB数据库SQL生成器")
public class HsqldbSqlProvider implements ISqlProvider {
    @Override
    public final IListSqlContext getListSql(String selectFields, String tableName, IFieldInfo[] keyFields,
                                            String whereClause, String orderBy, int startNum, int endNum) {
        DataNewDebug.assertArgumentNullOrEmpty(selectFields, "selectFields", this);
        DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
        // whereClause and orderBy are pasted in as given, so they must carry their own WHERE and
        // ORDER BY keywords or be empty.
        String listSql = String.format("SELECT %s FROM %s %s %s", selectFields, tableName, whereClause, orderBy);
        // An endNum of 0 means no row limit.
        if (endNum > 0) {
            // LIMIT takes the row count and OFFSET the rows skipped; startNum 20 and endNum 30
            // give LIMIT 10 OFFSET 20, that is rows 21 to 30.
            listSql += String.format(" LIMIT %d OFFSET %d", endNum - startNum, startNum);
        }
        return new NormalListSqlContext(listSql);
    }

    @Override
    public final String getFunction(String funcName, Object... funcParams) {
        DataNewDebug.assertArgumentNullOrEmpty(funcName, "funcName", this);
        if ("SUBSTRING".equalsIgnoreCase(funcName)) {
            // String.format consumes the first three parameters in order (string, start, length);
            // fewer than three throw MissingFormatArgumentException.
            return String.format("SUBSTRING(%s, %s, %s)", funcParams);
        }
        if ("SYSDATE".equalsIgnoreCase(funcName)) {
            return "CURRENT_TIMESTAMP";
        }
        if ("LENGTH".equalsIgnoreCase(funcName)) {
            // MessageFormat substitutes the first parameter for {0}.
            return MessageFormat.format("LENGTH({0})", funcParams);
        }
        // Any other function name yields an empty string rather than an error.
        return "";
    }

    @Override
    public final String getUniId(String name, DbContext context) {
        return UniIdProc.execute(name, context);
    }

    @Override
    public final void setListData(IListSqlContext context, ISimpleAdapter adapter, DataSet dataSet,
                                  int startRecord, int maxRecords, String srcTable) {
        // context, startRecord and maxRecords go unused; the row window is already set by the
        // LIMIT and OFFSET that getListSql writes into the SQL.
        adapter.fill(dataSet, srcTable);
    }

    @Override
    public final String escapeName(String name) {
        DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
        return name;
    }
}
