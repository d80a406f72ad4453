/*
 * Builds parameterized SQL text for selecting, inserting, updating and deleting rows of one table.
 * The insert, update and delete builders walk a FieldInfoEventArgs list, pick fields by their
 * SqlPosition flags, escape names through the resolver's DbContext and write one "?" per picked
 * field. For each "?" they append a DbDataParameter to the caller's list in the same order, so
 * placeholders and parameters line up by position. Update and delete share createWhereSql, which
 * binds the original row version of the Where fields.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRowVersion;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.DbDataParameter;
import com.valrerio.creater.data.DbParameterList;
import com.valrerio.creater.data.FieldInfoEventArgs;
import com.valrerio.creater.data.SqlPosition;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.TableSelector;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Strings;

import java.util.List;

@SuppressWarnings("unused")
public final class SqlBuilder {
    private SqlBuilder() {
    }

    /**
     * The field list arrives as ready-made text from the selector, and only the table name is
     * escaped; fields "a, b" and table t give "SELECT a, b FROM " followed by the escaped t.
     */
    public static String createSelectSql(TableSelector selector) {
        String select = "SELECT %s FROM %s";
        return String.format(select, selector.getFields(), selector.getContext().escapeName(selector.getTableName()));
    }

    private static final int BUFFER_SIZE = 2048;
    private static void joinStringItem(StringBuilder sb, int index, String str) {
        joinStringItem(sb, index, str, ", ");
    }

    /**
     * The separator goes before every item except index 0, so indexes 0, 1, 2 with "a", "b", "c"
     * yield "a, b, c".
     */
    private static void joinStringItem(StringBuilder sb, int index, String str, String joinStr) {
        if (index > 0)
            sb.append(joinStr);
        sb.append(str);
    }

    /**
     * Only fields whose position contains Update become columns, and each one adds a column name,
     * a "?" and a current-version parameter. Fields x and y give INSERT INTO t (x, y) VALUES (?,
     * ?). With no such field the parentheses stay empty.
     */
    public static String createInsertSql(TableResolver resolver, List<FieldInfoEventArgs> list, DbParameterList parameters) {
        StringBuilder sbField = new StringBuilder(BUFFER_SIZE);
        StringBuilder sbValue = new StringBuilder(BUFFER_SIZE);
        String tableName = null;
        String fieldName = null;
        int index = 0;
        DbContext context = resolver.getContext();
        for (FieldInfoEventArgs item : list) {
            if (item.getPosition().contains(SqlPosition.Update)) {
                fieldName = item.getFieldInfo().getFieldName();
                joinStringItem(sbField, index, context.escapeName(fieldName));
                joinStringItem(sbValue, index, "?");
                parameters.add(createDataParameter(item.getFieldInfo()));
                index++;
            }
        }
        tableName = resolver.getTableName();
        return String.format("INSERT INTO %s (%s) VALUES (%s)", context.escapeName(tableName), sbField, sbValue);
    }

    /**
     * Joins "name = ?" for each Where field with " AND ". Its parameters go after those already in
     * the list, so callers must add their SET parameters first. With isOrigin true the parameters
     * bind the row's original values.
     */
    private static String createWhereSql(TableResolver resolver, DbParameterList parameters, List<FieldInfoEventArgs> list, boolean isOrigin) {
        StringBuilder sb = new StringBuilder(BUFFER_SIZE);
        String fieldName = null;
        int index = 0;
        DbContext context = resolver.getContext();
        for (FieldInfoEventArgs item : list) {
            if (item.getPosition().contains(SqlPosition.Where)) {
                fieldName = item.getFieldInfo().getFieldName();
                joinStringItem(sb, index++, String.format("%s = ?", context.escapeName(fieldName)), " AND ");
                parameters.add(createDataParameter(item.getFieldInfo(), isOrigin));
            }
        }

        // An empty string means no field carried Where, and the debug assertion reports this with
        // the table name.
        String sql = sb.toString();
        DataNewDebug.assertCondition(!Strings.isNullOrEmpty(sql),
                String.format("表%s在设置提交SQL的Where部分时，没有找到对应的字段，请确认主键是否设置，或者SetFieldInfo事件是否正确", resolver.getTableName()),
                resolver);

        return "WHERE " + sql;
    }

    private static DbDataParameter createDataParameter(IFieldInfo fieldInfo) {
        return createDataParameter(fieldInfo, false);
    }

    /**
     * The parameter's source column is the nick name, while the SQL text uses the field name.
     */
    private static DbDataParameter createDataParameter(IFieldInfo fieldInfo, boolean isOrigin) {
        DbDataParameter result = DbDataParameter.createParameter(fieldInfo);
        result.setSourceColumn(fieldInfo.getNickName());

        if (isOrigin)
            result.setSourceVersion(DataRowVersion.Original);
        return result;
    }

    /**
     * SET pairs come from Update fields, then WHERE from Where fields; a field with both flags
     * gets two parameters, current then original. Fields a (Update) and id (Where) give UPDATE t
     * SET a = ? WHERE id = ? with parameters [a current, id original].
     */
    public static String createUpdateSql(TableResolver resolver, List<FieldInfoEventArgs> list, DbParameterList parameters) {
        StringBuilder sb = new StringBuilder(BUFFER_SIZE);
        String fieldName = null;
        int index = 0;
        DbContext context = resolver.getContext();
        // set
        for (FieldInfoEventArgs item : list) {
            if (item.getPosition().contains(SqlPosition.Update)) {
                fieldName = item.getFieldInfo().getFieldName();
                joinStringItem(sb, index++, String.format("%s = ?", context.escapeName(fieldName)));
                parameters.add(createDataParameter(item.getFieldInfo()));
            }
        }

        return String.format("UPDATE %s SET %s %s", context.escapeName(resolver.getTableName()), sb.toString(), createWhereSql(resolver, parameters, list, true));
    }

    /**
     * Only WHERE placeholders occur, all bound to original values.
     */
    public static String createDeleteSql(TableResolver resolver, List<FieldInfoEventArgs> list, DbParameterList parameters) {
        return String.format("DELETE FROM %s %s", resolver.getContext().escapeName(resolver.getTableName()), createWhereSql(resolver, parameters, list, true));
    }
}
