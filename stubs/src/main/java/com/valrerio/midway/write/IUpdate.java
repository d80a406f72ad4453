/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway.write;

import com.valrerio.write.SortedValuesMap;

/** A table update of a run report. */
public interface IUpdate {

    /** The cell that holds the update. */
    String getCellName();

    String getName();

    /** The update's FieldMaps grouped by the value they take. */
    SortedValuesMap getFieldMaps();
}
