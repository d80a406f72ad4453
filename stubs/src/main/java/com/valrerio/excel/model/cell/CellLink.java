/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** A link from a cell to another report (type REPORT) or to a URL (type URL). */
public class CellLink {

    public static final int URL = 0;
    public static final int REPORT = 1;

    private int type;
    private String fileName;

    public int getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public void read(Element ele) {
        type = ModelUtil.attrInt(ele, "type", URL);
        fileName = ele.attributeValue("fileName");
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("CellLink");
        ModelUtil.attr(ele, "type", type);
        ModelUtil.attr(ele, "fileName", fileName);
        return ele;
    }
}
