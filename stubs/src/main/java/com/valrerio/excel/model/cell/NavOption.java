/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

import org.dom4j.Element;

/** How a navigation cell lists its items: from the cell's own editor source. */
public class NavOption {

    void read(Element ele) {
    }

    void write(Element ele) {
    }
}
