/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway.write;

/** A column of a run report's table update. */
public class FieldMap extends com.valrerio.excel.model.write.FieldMap {

    public FieldMap(com.valrerio.excel.model.write.FieldMap def) {
        setField(def.getField());
        setUpdateValue(def.getUpdateValue());
        setAutoIncrease(def.isAutoIncrease());
        setPrimaryKey(def.isPrimaryKey());
    }
}
