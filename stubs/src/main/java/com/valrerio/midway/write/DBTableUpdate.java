/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway.write;

/** A table update that names its table. */
public class DBTableUpdate extends DBUpdate {

    private final String tableName;

    public DBTableUpdate(String cellName, com.valrerio.excel.model.write.DBUpdate def) {
        super(cellName, def);
        this.tableName = def.getTable();
    }

    public String getTableName() {
        return tableName;
    }
}
