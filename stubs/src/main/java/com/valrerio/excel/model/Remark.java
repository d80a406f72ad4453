/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** A note on a report or one of its parts: {@code <Remark type="0" subName="">text</Remark>}; type 0 describes the report. */
public class Remark {

    private int type;
    private String subName;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void read(Element ele) {
        type = ModelUtil.attrInt(ele, "type", 0);
        subName = ele.attributeValue("subName");
        text = ele.getText();
    }

    public Object write() {
        Element ele = DocumentHelper.createElement("Remark");
        ModelUtil.attr(ele, "type", type);
        ModelUtil.attr(ele, "subName", subName);
        if (text != null) {
            ele.addText(text);
        }
        return ele;
    }
}
