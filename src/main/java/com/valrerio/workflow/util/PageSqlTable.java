/*
 * Builds and runs paged queries against one table in the named database. getWhereSql joins the
 * fixed condition, the caller's custom condition and the QueryCondition SQL with AND, skipping
 * empty parts. getCount wraps that clause in SELECT COUNT(1). getListData adds an ORDER BY and
 * asks a database-specific ISqlProvider for the paged select. Both run through DbUtility under
 * dbName, and fixCondition and defaultOrderBy are read again on every call.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.workflow.engine.ActivitiEngineImpl;
import com.valrerio.workflow.sqlprivder.ISqlProvider;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.text.MessageFormat;

public class PageSqlTable  {

    private String dbName;

    private String selectFields;
    private String tableName;

    public PageSqlTable(String dbName, String selectFields, String tableName) {
        this.dbName = dbName;
        this.selectFields = selectFields;
        this.tableName = tableName;
    }
    /**
     * 固定条件
     */
    private String fixCondition;
    public final String getFixCondition() {
        return fixCondition;
    }

    public final void setFixCondition(String value) {
        this.fixCondition = value;
    }

    public final int getCount(QueryCondition conditionItem, String customCondition) {
        String sql = getWhereSql(conditionItem, customCondition);
        sql = MessageFormat.format("SELECT COUNT(1) FROM {0} {1}", tableName, sql);
        Object sc = DbUtility.executeScalar(dbName,sql);
        // Parsing through a double lets a scalar printed as either "12" or "12.0" become 12.
        return (int)Double.parseDouble(sc.toString());
    }

    public final DataTable getListData(int page, int pageSize, QueryCondition conditionItem,
                                       String customCondition, String orderBy) {
        // Pages are 1-based: page 3 with pageSize 20 gives start 40.
        int start = (page - 1) * pageSize;
        String sqlString = getWhereSql(conditionItem, customCondition);


        if (Strings.isNullOrEmpty(orderBy)) {
            orderBy = defaultOrderBy;
        }

        // If both the argument and defaultOrderBy are empty, no ORDER BY clause is added at all.
        if (Strings.isNullOrEmpty(orderBy)) {
            orderBy = "";
        } else {
            orderBy = " ORDER BY " + orderBy;
        }

        sqlString = getSqlString( selectFields, tableName, sqlString, orderBy, start, pageSize);
        //调用DbUtility类中的ExcuteSql     
        return DbUtility.executeSql(dbName, sqlString);
    }

    //region 条件相关  

    private String getWhereSql(QueryCondition conditionItem, String customCondition) {
        String sqlString = conditionItem == null ? null : conditionItem.getConditionSql();

        if (Strings.isNullOrEmpty(sqlString)) {
            sqlString = null;
        }

        String fixConditionSql = Strings.isNullOrEmpty(fixCondition) ? null : fixCondition;
        String customConditionSql = Strings.isNullOrEmpty(customCondition) ? null : customCondition;

        Joiner joiner = Joiner.on(" AND ").skipNulls();

        // Parts join in the order fixed, custom, condition: fix "a=1", an empty custom and "b=2"
        // give "a=1 AND b=2".
        sqlString = joiner.join(fixConditionSql, customConditionSql, sqlString);

        //条件        
        if (!Strings.isNullOrEmpty(sqlString)) {
            sqlString = " WHERE " + sqlString;
        }
        // When all three parts are absent the joiner yields "", so the query is built with an
        // empty where part.
        return sqlString;
    }

    //endregion

    protected static final String getSqlString(String fields, String tableName, String whereString,
                                               String orderByString, int startIndex, int size) {
        // A provider instance is created on each call, looked up by this name and the engine's
        // configured DB_TYPE.
        ISqlProvider sqlProvider = (ISqlProvider) PlugInFactoryManager.createInstance("__dn_SqlProvider",
                ActivitiEngineImpl.DB_TYPE);
        return sqlProvider.getSelectSql(fields, tableName, whereString, orderByString, startIndex, size);
    }

    private String defaultOrderBy;

    public final String getDefaultOrderBy() {
        return defaultOrderBy;
    }

    public final void setDefaultOrderBy(String value) {
        defaultOrderBy = value;
    }

}
