/*
 * Holds field-to-value filters and renders them as SQL text. The constructors copy the given pair
 * or map into a private HashMap, and a null map is ignored. isEqual, true by default, chooses
 * between equality and LIKE matching when getConditionSql builds the text.
 */
package com.valrerio.workflow.util;

import com.google.common.base.Joiner;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 查询数据
 */
public final class QueryCondition {
    private Map<String, String> condition;
    private boolean isEqual;

    private QueryCondition() {
        condition = new HashMap<String, String>();
        isEqual = true;
    }

    /**
     * 初始化
     * 
     * @param fieldName
     *            字段名称
     * @param value
     *            字段值
     */
    public QueryCondition(String fieldName, String value) {
        this();
        condition.put(fieldName, value);
    }

    /**
     * 初始化
     * 
     * @param condition
     *            查询数据
     */
    public QueryCondition(Map<String, String> condition) {
        this();
        if (condition != null) {
            this.condition.putAll(condition);
        }
    }

    public final Map<String, String> getCondition() {
        return condition;
    }

    public final boolean isEqual() {
        return isEqual;
    }

    public final void setEqual(boolean isEqual) {
        this.isEqual = isEqual;
    }

    /**
     * An empty map gives "". Single quotes in values are doubled, and MessageFormat turns '' into
     * one quote. {NAME: O'Neil} becomes (NAME = 'O''Neil'), or (NAME LIKE '%O''Neil%') when
     * isEqual is false. Parts are joined with "AND" with no spaces, in HashMap order, and a null
     * value throws NullPointerException.
     */
    public final String getConditionSql() {
        if (condition.size() == 0) {
            return "";
        }

        ArrayList<String> sqls = new ArrayList<String>(condition.size());
        for (Map.Entry<String, String> item : condition.entrySet()) {
            String value = item.getValue().replace("'", "''");
            String sql = null;
            if (isEqual) {
                sql = MessageFormat.format("({0} = ''{1}'')", item.getKey(), value);
            } else {
                sql = MessageFormat.format("({0} LIKE ''%{1}%'')", item.getKey(), value);
            }

            sqls.add(sql);
        }

        Joiner joiner = Joiner.on("AND").skipNulls();
        return joiner.join(sqls);
    }
}
