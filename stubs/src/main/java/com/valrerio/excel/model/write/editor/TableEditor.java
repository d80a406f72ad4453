/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** A drop-down table of adapter rows: briefCodeField and dispFields attributes. */
public class TableEditor extends AbstDataEditor {

    private String briefCodeField;
    private String dispFields;

    public String getBriefCodeField() {
        return briefCodeField;
    }

    public String getDispFields() {
        return dispFields;
    }

    protected String type() {
        return "table";
    }

    protected void readAttrs(Element ele) {
        super.readAttrs(ele);
        briefCodeField = ele.attributeValue("briefCodeField");
        dispFields = ele.attributeValue("dispFields");
    }

    protected void writeAttrs(Element ele) {
        super.writeAttrs(ele);
        ModelUtil.attr(ele, "briefCodeField", briefCodeField);
        ModelUtil.attr(ele, "dispFields", dispFields);
    }
}
