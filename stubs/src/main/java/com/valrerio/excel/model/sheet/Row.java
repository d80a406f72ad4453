/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.sheet;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** A row of a report sheet: its 1-based index and whether a fill-in page may add or delete it. */
public class Row {

    private int index;
    private boolean addEnable;
    private boolean delEnable;

    public int getIndex() {
        return index;
    }

    public void setAddEnable(boolean addEnable) {
        this.addEnable = addEnable;
    }

    public void setDelEnable(boolean delEnable) {
        this.delEnable = delEnable;
    }

    void read(Element ele, int defIndex) {
        index = ModelUtil.attrInt(ele, "index", defIndex);
        addEnable = ModelUtil.attrBool(ele, "addEnable", false);
        delEnable = ModelUtil.attrBool(ele, "delEnable", false);
    }

    void write(Element ele) {
        ModelUtil.attr(ele, "index", index);
        if (addEnable) {
            ModelUtil.attr(ele, "addEnable", true);
        }
        if (delEnable) {
            ModelUtil.attr(ele, "delEnable", true);
        }
    }
}
