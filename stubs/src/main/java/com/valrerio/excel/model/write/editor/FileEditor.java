/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** An uploaded file; storeType 1 keeps it on disk, 0 in the report cache. */
public class FileEditor extends Editor {

    private int storeType;

    public int getStoreType() {
        return storeType;
    }

    protected String type() {
        return "file";
    }

    protected void readAttrs(Element ele) {
        super.readAttrs(ele);
        storeType = ModelUtil.attrInt(ele, "storeType", 0);
    }

    protected void writeAttrs(Element ele) {
        super.writeAttrs(ele);
        ModelUtil.attr(ele, "storeType", storeType);
    }
}
