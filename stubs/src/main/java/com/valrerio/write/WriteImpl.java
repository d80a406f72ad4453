/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.valrerio.data.Field;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.excel.common.ParamUtil;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IRow;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.SheetImpl;
import com.valrerio.midway.write.DBTableUpdate;
import com.valrerio.midway.write.FieldMap;
import com.valrerio.midway.write.IUpdate;
import com.valrerio.write.result.WriteError;
import com.valrerio.write.result.WriteLogKit;
import com.valrerio.write.result.WriteResult;

/**
 * Writes the rows a posting changed, added or deleted to the tables of the report's updates,
 * one transaction an update, through the volume's business connection the update names. A column
 * takes the value of the row's cell made from the report cell its FieldMap names ("=B3"), a
 * parameter ("=@YEAR", from the posted params first), or the FieldMap's text. Changed rows are
 * updated by their key columns, added rows inserted, deleted rows deleted by their keys.
 */
public class WriteImpl implements IWrite {

    public WriteResult write(Header header, IWriteStruct struct, String params, boolean ignoreError, String cacheId) {
        WriteResult result = new WriteResult();
        if (!(struct instanceof MetaStructImpl)) {
            result.addGlobalError("The cached report cannot be written");
            return result;
        }
        MetaStructImpl ms = (MetaStructImpl) struct;
        Map paramMap = ParamUtil.getParmMap(params);
        int rowsWritten = 0;
        for (Object s : ms.getSheets()) {
            SheetImpl sheet = (SheetImpl) s;
            boolean sheetDone = true;
            for (Object u : sheet.getUpdates()) {
                IUpdate update = (IUpdate) u;
                List<String> logs = new ArrayList<String>();
                try {
                    rowsWritten += writeUpdate(header, ms, sheet, update, paramMap, logs);
                } catch (Exception e) {
                    sheetDone = false;
                    result.addError(update.getCellName(), new WriteError(0, 0, sheet.getName(), update.getCellName(),
                            "Update " + update.getName() + " failed: " + e.getMessage(), StringUtils.join(logs, "\n")));
                    if (!ignoreError) {
                        result.setStatus(1);
                        return result;
                    }
                    continue;
                }
                if (!logs.isEmpty()) {
                    result.addLog(new WriteLogKit(update.getCellName(), logs.toArray(new String[0])));
                }
            }
            if (sheetDone) {
                sheet.clearPending();
            }
        }
        result.setInfo(rowsWritten + " rows written");
        return result;
    }

    private int writeUpdate(Header header, MetaStructImpl ms, SheetImpl sheet, IUpdate update, Map paramMap, List<String> logs)
            throws Exception {
        List<FieldMap> maps = new ArrayList<FieldMap>();
        SortedValuesMap groups = update.getFieldMaps();
        for (int i = 0; i < groups.size(); i++) {
            for (Object m : (List) groups.get(i)) {
                maps.add((FieldMap) m);
            }
        }
        List<IRow> changed = new ArrayList<IRow>();
        for (Integer index : sheet.getChangedRows()) {
            if (!sheet.getInsertedRows().contains(index) && touches(sheet.getRow(index), maps)) {
                changed.add(sheet.getRow(index));
            }
        }
        List<IRow> inserted = new ArrayList<IRow>();
        for (Integer index : sheet.getInsertedRows()) {
            if (touches(sheet.getRow(index), maps)) {
                inserted.add(sheet.getRow(index));
            }
        }
        List<IRow> deleted = new ArrayList<IRow>();
        for (IRow row : sheet.getDeletedRows()) {
            if (touches(row, maps)) {
                deleted.add(row);
            }
        }
        if (changed.isEmpty() && inserted.isEmpty() && deleted.isEmpty()) {
            return 0;
        }
        if (!(update instanceof DBTableUpdate) || StringUtils.isBlank(((DBTableUpdate) update).getTableName())) {
            throw new IllegalStateException("it names no table");
        }
        DBTableUpdate tableUpdate = (DBTableUpdate) update;
        String table = tableUpdate.getTableName();
        List<FieldMap> keys = new ArrayList<FieldMap>();
        List<FieldMap> values = new ArrayList<FieldMap>();
        for (FieldMap map : maps) {
            if (map.isPrimaryKey()) {
                keys.add(map);
            }
            if (!map.isAutoIncrease()) {
                values.add(map);
            }
        }
        if (keys.isEmpty() && !(changed.isEmpty() && deleted.isEmpty())) {
            throw new IllegalStateException("it has no key fields to find the rows by");
        }
        String poolKey = DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), tableUpdate.getConnInfo().getName());
        DNJDBCConnector connector = (DNJDBCConnector) DBConnPoolManager.getInstance().getConnection(poolKey);
        Connection con = connector.getCon();
        boolean autoCommit = con.getAutoCommit();
        int count = 0;
        try {
            con.setAutoCommit(false);
            for (IRow row : deleted) {
                count += run(con, "DELETE FROM " + table + where(keys), keys, row, sheet, ms, paramMap);
                logs.add("Deleted row " + row.getIndex() + " from " + table);
            }
            List<FieldMap> setMaps = new ArrayList<FieldMap>(values);
            setMaps.removeAll(keys);
            for (IRow row : changed) {
                List<FieldMap> bound = new ArrayList<FieldMap>(setMaps);
                bound.addAll(keys);
                StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
                for (int i = 0; i < setMaps.size(); i++) {
                    sql.append(i > 0 ? ", " : "").append(setMaps.get(i).getField().getName()).append(" = ?");
                }
                count += run(con, sql + where(keys), bound, row, sheet, ms, paramMap);
                logs.add("Updated row " + row.getIndex() + " of " + table);
            }
            for (IRow row : inserted) {
                StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
                StringBuilder marks = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    sql.append(i > 0 ? ", " : "").append(values.get(i).getField().getName());
                    marks.append(i > 0 ? ", ?" : "?");
                }
                sql.append(") VALUES (").append(marks).append(')');
                count += run(con, sql.toString(), values, row, sheet, ms, paramMap);
                logs.add("Inserted row " + row.getIndex() + " into " + table);
            }
            con.commit();
        } catch (SQLException e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(autoCommit);
            connector.close();
        }
        return count;
    }

    private static String where(List<FieldMap> keys) {
        StringBuilder sql = new StringBuilder(" WHERE ");
        for (int i = 0; i < keys.size(); i++) {
            sql.append(i > 0 ? " AND " : "").append(keys.get(i).getField().getName()).append(" = ?");
        }
        return sql.toString();
    }

    private static int run(Connection con, String sql, List<FieldMap> bound, IRow row, SheetImpl sheet, MetaStructImpl ms,
            Map paramMap) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < bound.size(); i++) {
                FieldMap map = bound.get(i);
                String value = value(map.getUpdateValue(), row, sheet, ms, paramMap);
                int type = map.getField() == null ? Field.FIELD_TYPE_STRING : map.getField().getType();
                boolean numeric = type == Field.FIELD_TYPE_INT || type == Field.FIELD_TYPE_LONG || type == Field.FIELD_TYPE_FLOAT;
                if (value == null || value.length() == 0) {
                    ps.setNull(i + 1, numeric ? Types.NUMERIC : Types.VARCHAR);
                } else if (numeric) {
                    ps.setBigDecimal(i + 1, new BigDecimal(value.trim()));
                } else {
                    ps.setString(i + 1, value);
                }
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** Whether the row holds a cell made from one the update's columns name. */
    private static boolean touches(IRow row, List<FieldMap> maps) {
        if (row == null) {
            return false;
        }
        for (FieldMap map : maps) {
            String ref = cellRef(map.getUpdateValue());
            if (ref != null && cellOf(row, ref) != null) {
                return true;
            }
        }
        return false;
    }

    private static String cellRef(String updateValue) {
        if (updateValue == null || !updateValue.startsWith("=") || updateValue.startsWith("=@")) {
            return null;
        }
        return updateValue.substring(1).trim();
    }

    private static ICell cellOf(IRow row, String src) {
        for (Object c : row.getCells()) {
            ICell cell = (ICell) c;
            if (src.equalsIgnoreCase(cell.getSrcCell())) {
                return cell;
            }
        }
        return null;
    }

    private static String value(String updateValue, IRow row, SheetImpl sheet, MetaStructImpl ms, Map paramMap) {
        if (updateValue == null) {
            return null;
        }
        if (updateValue.startsWith("=@")) {
            String name = updateValue.substring(2).trim();
            for (Object k : paramMap.keySet()) {
                if (name.equalsIgnoreCase((String) k)) {
                    return (String) paramMap.get(k);
                }
            }
            return ms.getParamValue(name);
        }
        String ref = cellRef(updateValue);
        if (ref == null) {
            return updateValue;
        }
        ICell cell = cellOf(row, ref);
        if (cell == null) {
            cell = sheet.getCell(ref);
        }
        return cell == null ? null : cell.getValue();
    }
}
