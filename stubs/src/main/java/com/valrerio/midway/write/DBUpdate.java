/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway.write;

import java.io.Serializable;

import com.valrerio.knowledge.object.ConnectionInfo;
import com.valrerio.write.SortedValuesMap;

/** A table update of a run report that writes through a business connection. */
public class DBUpdate implements IUpdate, Serializable {

    private final String cellName;
    private final String name;
    private final boolean writable;
    private final ConnectionInfo connInfo = new ConnectionInfo();
    private final SortedValuesMap fieldMaps = new SortedValuesMap();

    public DBUpdate(String cellName, com.valrerio.excel.model.write.DBUpdate def) {
        this.cellName = cellName;
        this.name = def.getName();
        this.writable = def.isWritable();
        connInfo.setName(def.getConn());
        for (Object o : def.getFieldMapList()) {
            com.valrerio.excel.model.write.FieldMap map = (com.valrerio.excel.model.write.FieldMap) o;
            fieldMaps.put(map.getUpdateValue(), new FieldMap(map));
        }
    }

    public String getCellName() {
        return cellName;
    }

    public String getName() {
        return name;
    }

    public boolean isWritable() {
        return writable;
    }

    /** The connection, by its name. */
    public ConnectionInfo getConnInfo() {
        return connInfo;
    }

    public SortedValuesMap getFieldMaps() {
        return fieldMaps;
    }
}
