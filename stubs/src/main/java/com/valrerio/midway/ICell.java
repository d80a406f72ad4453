/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.util.List;

import com.valrerio.excel.model.write.Write;

/** A cell of a run report. */
public interface ICell {

    /** Its place in the run report, e.g. "B4". */
    String getName();

    /** The report cell it was made from, e.g. "B3" for a row added below row 3. */
    String getSrcCell();

    /** The cell this one was expanded under across, or null. */
    String getHParentItem();

    /** The cell this one was expanded under downwards, or null. */
    String getVParentItem();

    /** The names of the cells expanded under this one, or null. */
    List getChildItems();

    String getValue();

    /** The fill-in definition, or null when the cell cannot be filled in. */
    Write getWrite();
}
