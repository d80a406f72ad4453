/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** A tree of adapter rows, linked by the parentField attribute. */
public class TreeEditor extends AbstDataEditor {

    private String parentField;

    public String getParentField() {
        return parentField;
    }

    protected String type() {
        return "tree";
    }

    protected void readAttrs(Element ele) {
        super.readAttrs(ele);
        parentField = ele.attributeValue("parentField");
    }

    protected void writeAttrs(Element ele) {
        super.writeAttrs(ele);
        ModelUtil.attr(ele, "parentField", parentField);
    }
}
