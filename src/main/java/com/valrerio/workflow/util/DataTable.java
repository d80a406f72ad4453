/*
 * Copies a whole JDBC ResultSet into memory as ordered column metadata plus one map per row, keyed
 * by upper-case column name. The constructor is private, so tables come from createDataTable. That
 * method calls fillDataSet, which first builds the column list from the metadata and then reads
 * every row through getValue. getValue maps each SQL type to a Java value and turns SQL NULL into
 * DbNull.value. getArrayDatas and toJson reshape the stored rows, and count only affects the JSON
 * output.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTable {
    /**
     * Lookup by upper-cased column name. Two columns whose names match after upper-casing share
     * one entry here, while fieldList keeps both.
     */
    private Map<String, FieldInfo> fields;
    private List<FieldInfo> fieldList;
    private List<Map<String, Object>> datas;

    /**
     * Not derived from the rows. It is set only through setCount and written to JSON as "Count"
     * when greater than zero.
     */
    private int count;

    private DataTable() {

    }

    private void createFields(ResultSetMetaData metaData) throws SQLException {
        int size = metaData.getColumnCount();
        fieldList = new ArrayList<>(size);
        fields = new HashMap<>(size);

        // JDBC column indexes are 1-based, so the loop runs from 1 up to and including the column
        // count.
        for (int i = 1; i <= size; i++) {
            FieldInfo info = new FieldInfo(metaData.getColumnName(i), metaData.getColumnType(i));
            fieldList.add(info);
            fields.put(info.getFieldName(), info);
        }
    }

    private void fillDataSet(ResultSet resultSet) throws SQLException {
        createFields(resultSet.getMetaData());

        datas = new ArrayList<>();
        while (resultSet.next()) {
            Map<String, Object> data = new HashMap<String, Object>();
            // fieldList is 0-based, so column i is read from result-set index i + 1.
            for (int i = 0; i < fieldList.size(); i++) {
                FieldInfo info = fieldList.get(i);

                Object value = getValue(resultSet, info, i + 1);
                data.put(info.getFieldName(), value);
            }
            datas.add(data);
        }
    }

    /**
     * Shared with DbUtility.executeScalar. NUMERIC and DECIMAL are read as double, and unlisted
     * types as String. A NULL BIGINT comes back from getLong as 0, but wasNull is then true, so
     * DbNull.value is returned instead.
     */
    static Object getValue(ResultSet rs, FieldInfo info, int i) throws SQLException {
        Object result = null;

        switch (info.getType()) {
            case Types.BIGINT:
                result = rs.getLong(i);
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                result = rs.getDouble(i);
                break;
            case Types.FLOAT:
                result = rs.getFloat(i);
                break;
            // wasNull is checked before timestamp.getTime(), because a NULL date gives a null
            // timestamp. A non-null value is converted to java.util.Date, and any exception yields
            // DbNull.value.
            case Types.DATE:
                try {
                    Timestamp timestamp = rs.getTimestamp(i);
                    if (rs.wasNull()) {
                        return DbNull.value;
                    }
                    return new Date(timestamp.getTime());
                } catch (Exception e) {
                    return DbNull.value;
                }
            // A read error gives DbNull.value. Otherwise control falls through to the shared
            // wasNull check below.
            case Types.TIMESTAMP:
                try {
                    result = rs.getTimestamp(i);
                } catch (Exception e) {
                    return DbNull.value;
                }
                break;
            case Types.BLOB:
                result = rs.getBlob(i);
                break;
            case Types.CLOB:
                result = rs.getClob(i);
                break;
            default:
                result = rs.getString(i);
                break;
        }

        // wasNull reports on the last column read, which is column i from the switch above.
        if (rs.wasNull()) {
            return DbNull.value;
        }

        return result;

    }

    public final FieldInfo getFieldInfo(String fieldName) {
        return fields.get(fieldName);
    }

    /**
     * A SQLException is printed and swallowed, and the table is still returned. If reading the
     * metadata failed, fields, fieldList and datas may then be null.
     */
    public static DataTable createDataTable(ResultSet resultSet) {
        DataTable table = new DataTable();
        try {
            table.fillDataSet(resultSet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return table;
    }

    public final int getCount() {
        return count;
    }

    /**
     * Each row becomes a list in fieldList order. A column added through addField has no value in
     * existing rows, so it appears as null.
     */
    public final List<List<Object>> getArrayDatas() {
        List<List<Object>> result = new ArrayList<List<Object>>(datas.size());
        for (Map<String, Object> row : datas) {
            List<Object> list = new ArrayList<Object>(row.size());
            for (FieldInfo field : fieldList) {
                list.add(row.get(field.getFieldName()));
            }

            result.add(list);
        }
        return result;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final List<Map<String, Object>> getDatas() {
        return datas;
    }

    /**
     * Changes only the column metadata; rows already read are left as they are. It returns this so
     * calls can be chained.
     */
    public final DataTable addField(FieldInfo field) {
        fields.put(field.getFieldName(), field);
        fieldList.add(field);
        return this;
    }

    public final List<FieldInfo> getFieldList() {
        return fieldList;
    }

    public final String toJson() {
        return toJson("datas");
    }

    /**
     * tableName must not be null. With no rows the result is "{}". Otherwise every value is turned
     * into a string, giving for example {"datas":[{"ID":"1"}],"Count":5}.
     */
    public final String toJson(String tableName) {
        DataNewDebug.assertArgumentNull(tableName, "tableName", this);
        if (datas == null || datas.size() == 0) {
            return "{}";
        }

        JSONObject obj = new JSONObject();
        JSONArray dataArr = new JSONArray();
        for (Map<String, Object> row : datas) {
            JSONObject rowObj = new JSONObject();
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                rowObj.put(entry.getKey(), ObjectUtil.toString(entry.getValue()));
            }

            dataArr.put(rowObj);
        }
        obj.put(tableName, dataArr);

        if (count > 0) {
            obj.put("Count", count);
        }

        return obj.toString();
    }

}
