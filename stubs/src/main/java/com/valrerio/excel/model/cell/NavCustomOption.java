/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** A navigation that lists the items of a named data adapter. */
public class NavCustomOption extends NavOption {

    private String adapterName;
    private String codeField;
    private String nameField;
    private boolean groupBy;

    public String getAdapterName() {
        return adapterName;
    }

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public String getCodeField() {
        return codeField;
    }

    public String getNameField() {
        return nameField;
    }

    public boolean isGroupBy() {
        return groupBy;
    }

    void read(Element ele) {
        adapterName = ele.attributeValue("adapter");
        codeField = ele.attributeValue("codeField");
        nameField = ele.attributeValue("nameField");
        groupBy = ModelUtil.attrBool(ele, "groupBy", false);
    }

    void write(Element ele) {
        ModelUtil.attr(ele, "adapter", adapterName);
        ModelUtil.attr(ele, "codeField", codeField);
        ModelUtil.attr(ele, "nameField", nameField);
        ModelUtil.attr(ele, "groupBy", groupBy);
    }
}
